package com.elmenix.util;

import android.content.Context;

/**
 * Converts dp to pixels for the current screen density.
 */
public class PxUtil {
    public static int getPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
