/*
 * Marker annotation with no elements for methods, kept at runtime so reflection can find it.
 */
package com.normerio.movies.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonAnySetter {

}
