/*
 * Static helpers for views. Two of them build strips of small ColorButtons, one button per color
 * in the given array, laid out in a row or a column. The other two produce strings, one by
 * splitting text into fixed-length pieces and one at random.
 */
package com.dalvilor.smarttime.views.tools;

import com.dalvilor.smarttime.ui.components.ColorButton;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

public class NCTools {



        /**
         * Each color becomes a 7 px square, and spacing is off so the squares touch.
         */
        public static HorizontalLayout createMultiColorHorizontalLayout(String color[])

        {
            HorizontalLayout hl = new HorizontalLayout();
            hl.setSpacing(false);
            for (int i=0; i< color.length; i++) 
            {
                ColorButton colorbutton = new ColorButton(color[i], false, true);
                colorbutton.setHeight("7px");
                colorbutton.setWidth("7px");            
                hl.add(colorbutton);
            }

            return hl;
        }

        /**
         * Builds a 5 px wide column with no padding or spacing, in which the buttons share the
         * height.
         */
        public static VerticalLayout createMultiColorVerticalLayout(String color[])
        {
            VerticalLayout vl = new VerticalLayout();
            vl.setSpacing(false);
            vl.getStyle().set("padding-bottom", "0");
            vl.getStyle().set("padding-top","0");
            vl.getStyle().set("padding-left","0");
            vl.getStyle().set("padding-right","0");
            vl.setWidth("5px");


            for (int i=0; i< color.length; i++) 
            {
                ColorButton colorbutton = new ColorButton(color[i], false, true);
                String height = "100%";

                // Up to four colors divide the height evenly, for example three give 33% each.
                // With five or more colors, each button keeps 100%.
                switch (color.length) {
                    case 1:
                      
                      height = "100%";
                      break;
                    case 2:
                      
                      height = "50%";
                      break;
                    case 3: 

                      height = "33%";
                      break;
                    case 4: 

                      height = "25%";
                      break;

                }

                colorbutton.setHeight(height);
                colorbutton.setWidth("5px");            
                vl.add(colorbutton);

            }

            return vl;
        }

        /**
         * \G anchors at the end of the previous match, so the lookbehind splits after every length
         * characters: "abcdefg" with 3 gives "abc", "def" and "g". An empty string gives one empty
         * element.
         */
        public static String[] splitStringByLength(String str, Integer length) {
            String[] parts = str.split("(?<=\\G.{" + length + "})");
            return parts;
          }

        /**
         * Builds a string of i characters, each picked from theAlphaNumericS with Math.random. An
         * i of 0 gives an empty string.
         */
        public static String getRandomString(int i)

        {
     
            String theAlphaNumericS;
            StringBuilder builder;
     
            theAlphaNumericS
                = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
                    + "abcdefghijklmnopqrstuvz"
                    + "0123456789";
     
            builder = new StringBuilder(i);
     
            for (int m = 0; m < i; m++) {
     
                // The product lies in [0, length), so the cast always gives a valid index.
                int myindex
                    = (int)(theAlphaNumericS.length()
                            * Math.random());
     
                builder.append(theAlphaNumericS
                                   .charAt(myindex));
            }
     
            return builder.toString();
        }

    
        
}
