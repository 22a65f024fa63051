// Stand-in for the PGYer SDK: update check registration; checks nothing.
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {
    private PgyUpdateManager() {}

    public static void register(Activity activity) {}
}
