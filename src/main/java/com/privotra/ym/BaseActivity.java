package com.privotra.ym;

import android.app.Activity;
import android.os.Bundle;

import com.orhanobut.bee.Bee;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens. It keeps the open screens so that ExitApp can close them all.
 */
public class BaseActivity extends Activity {
    // 当前打开的页面，只在主线程中读写
    private static final List<Activity> openActivities = new ArrayList<Activity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openActivities.add(this);
        Bee.inject(this, MyBeeConfig.class);
    }

    @Override
    protected void onDestroy() {
        openActivities.remove(this);
        super.onDestroy();
    }

    /**
     * Finishes every screen that is still open.
     */
    public void ExitApp() {
        for (Activity activity : new ArrayList<Activity>(openActivities)) {
            activity.finish();
        }
    }
}
