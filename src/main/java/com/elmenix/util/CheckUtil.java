/*
 * Static format checks on strings, each using String.matches, which must match the whole input.
 */
package com.elmenix.util;

import android.text.TextUtils;

/*
 * 验证类
 */

public class CheckUtil {
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits starting with 1; null or empty gives false.
		String telRegex = "1\\d{10}";// 以1开头，后面跟10位数字
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	public static boolean is_number(String str) {
		String telRegex = "\\d+";// 一位或多位数字
		return str.matches(telRegex);
	}
	
	public static boolean is_English(String charaString) {
		// The * also lets an empty string pass.
		return charaString.matches("^[a-zA-Z]*");
	}
	
	public static boolean checkPassword(String  password) {
		String telRegex = "[a-zA-Z0-9]{8,15}";//位数长度从8位到15位，英文字母大小写或是数字
		return password.matches(telRegex);
	}
}
