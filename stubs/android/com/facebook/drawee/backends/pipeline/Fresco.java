// Stand-in for Fresco: initialisation entry point; images are loaded by Picasso, so nothing to set up.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {
    private Fresco() {}

    public static void initialize(Context context) {}
}
