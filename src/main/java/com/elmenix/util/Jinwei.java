/*
 * Mutable holder for a latitude and longitude pair, both starting at zero.
 */
package com.elmenix.util;

public class Jinwei {
	public double latitude = 0;
	public double longitude = 0;

}
