/*
 * Holds static app-wide settings and runs database setup through MemDB.init.
 */
package com.elmenix.buss;

import android.content.Context;

public class GlobaInfo {
	public static int pic_play_time = 3 * 1000;
	public static boolean IS_ON_LINE = true;
	public static void system_init(Context c) {
		MemDB.init(c);
	}
}
