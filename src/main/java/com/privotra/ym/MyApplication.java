package com.privotra.ym;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.elmenix.util.sdcard_oper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.pgyersdk.crash.PgyCrashManager;

/**
 * Process-wide setup: the saved login's folder, crash reporting, a default exception handler, then
 * the Baidu map SDK and Fresco, before any activity runs.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The saved login (token and password) stays in the app's private folder.
        sdcard_oper.SDPATH = getFilesDir() + "/";
        PgyCrashManager.register(this);
        // Replaces the handler for every thread. An uncaught exception is logged, the starting
        // activity is asked for, and the process exits with status 0.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Log.e("Application", "uncaughtException", ex);
                 //Re-direct to the starting activity.
                Intent intent = new Intent(MyApplication.this, HomeActivity_.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                System.exit(0);
            }
        });
		//init Baidu map SDK and Fresco
        SDKInitializer.initialize(getApplicationContext());
        Fresco.initialize(getApplicationContext());
    }
}
