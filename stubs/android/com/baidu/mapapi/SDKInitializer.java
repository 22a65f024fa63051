// Stand-in for the Baidu Map SDK: initialisation entry point; nothing needs initialising here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private SDKInitializer() {}

    public static void initialize(Context context) {}
}
