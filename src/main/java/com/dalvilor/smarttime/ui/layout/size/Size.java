/*
 * Describes a spacing size by its CSS variable, its margin and padding attribute names, and its
 * spacing class name.
 */
package com.dalvilor.smarttime.ui.layout.size;

public interface Size {
 
    String getVariable();
 
    String[] getMarginAttributes();
 
    String[] getPaddingAttributes();
 
    String getSpacingClassName();
}
