/**
 * Parameters and return values in this package are non-null by default.
 */
@NonNullApi
package com.dalvilor.smarttime.data;

import org.springframework.lang.NonNullApi;
