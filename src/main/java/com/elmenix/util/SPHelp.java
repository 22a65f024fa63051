/*
 * Each getInstance call returns a new wrapper, but all of them read and write the same private
 * preferences file named by NAME.
 */
package com.elmenix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small wrapper around the app's SharedPreferences; it keeps only the application context.
 */
public class SPHelp {
    private static final String NAME = "ym_config";
    private final SharedPreferences sp;

    private SPHelp(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SPHelp getInstance(Context context) {
        return new SPHelp(context.getApplicationContext());
    }

    public String getStringValue(String key) {
        // A missing key reads as an empty string.
        return sp.getString(key, "");
    }

    public void setStringValue(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background,
        // reporting no result.
        sp.edit().putString(key, value).apply();
    }
}
