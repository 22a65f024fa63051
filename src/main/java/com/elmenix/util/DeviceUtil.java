/*
 * Static helpers that switch an activity's window in or out of full screen. set_not_full_screen
 * only clears the fullscreen flag and does not restore a title bar removed by set_full_screen.
 */
package com.elmenix.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window helpers; call them before super.onCreate and setContentView.
 */
public class DeviceUtil {
    public static void set_full_screen(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void set_not_full_screen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
