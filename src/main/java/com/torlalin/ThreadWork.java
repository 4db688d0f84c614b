/*
 * Holds one static method that always returns an empty string.
 */
package com.torlalin;

public class ThreadWork {

	public static String getTitle() {
		return "";
	}
}
