// Stand-in for the PGYer SDK: crash reporting registration; reports nothing.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {
    private PgyCrashManager() {}

    public static void register(Context context) {}
}
