package com.privotra.ym;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backendstub.BackendStub;

/**
 * The app's start under Robolectric, its host here: `mvn -q test -Dtest=StartApp`. Starts the
 * backend stand-in, then the launcher screen, and prints what each screen shows. Surefire's
 * default includes leave it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        BackendStub backend = AppHarness.startBackend();
        System.out.println("Backend stand-in on " + backend.address());
        HomeActivity home = AppHarness.launch();
        print(home);
        Activity tab = AppHarness.openCurrentTab(home);
        ViewGroup rows = tab.findViewById(R.id.main1_LinearLayout_client);
        ViewPager banners = tab.findViewById(R.id.viewPager);
        AppHarness.waitFor(() -> rows.getChildCount() > 0 && banners.getAdapter().getCount() > 0);
        AppHarness.idle(1000);
        print(tab);
        System.out.println("   (banner carousel: " + banners.getAdapter().getCount() + " pages)");
        System.out.println("== outbox of the backend stand-in: " + backend.outbox());
        backend.stop();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : AppHarness.texts(activity)) {
            System.out.println("   " + text);
        }
    }
}
