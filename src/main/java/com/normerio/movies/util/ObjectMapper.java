/*
 * Empty class with no fields, constructors or methods of its own.
 */
package com.normerio.movies.util;

public class ObjectMapper {

}
