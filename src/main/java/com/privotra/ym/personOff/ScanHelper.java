/*
 * Process-wide flags; PayForScanActivity sets pay_type to "yue" for balance payments.
 */
package com.privotra.ym.personOff;

public class ScanHelper {
	public static boolean is_b2b = false;  
	public static String pay_type = "";  
}
