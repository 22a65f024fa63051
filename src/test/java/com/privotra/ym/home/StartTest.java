/*
 * Tests the start-up path: the splash screen shows a background bitmap and starts HomeActivity
 * after one second, and the bottom buttons and their surrounding rows then switch the tab host
 * between tabs 01 and 02. Time is advanced with AppHarness.idle, measured from just before the
 * splash is built.
 */
package com.privotra.ym.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.widget.TabHost;

import com.privotra.ym.AppHarness;
import com.privotra.ym.HomeActivity;
import com.privotra.ym.R;
import com.privotra.ym.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashForOneSecondThenBottomButtonsSwitchTabs() {
        AppHarness.startBackend();
        long t0 = SystemClock.uptimeMillis();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertNotNull(((BitmapDrawable) splash.findViewById(R.id.rlbg).getBackground()).getBitmap());
        // Idles to 10 ms short of one second after t0, so the splash must not have started
        // anything yet; the next 10 ms must reach the hand-over.
        AppHarness.idle(t0 + 990 - SystemClock.uptimeMillis());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        AppHarness.idle(10);
        HomeActivity home = (HomeActivity) AppHarness.next(splash);
        assertTrue(splash.isFinishing());
        TabHost host = home.getTabHost();
        // Each pair is a clicked view id and the tab number it must select; a button and its row
        // (rlLine) select the same tab, and only the matching button is marked selected.
        int[][] clicks = {{R.id.rlLine02, 2}, {R.id.btn01, 1}, {R.id.btn02, 2}, {R.id.rlLine01, 1}};
        for (int[] c : clicks) {
            home.findViewById(c[0]).performClick();
            assertEquals("0" + c[1], host.getCurrentTabTag());
            assertTrue(home.findViewById(c[1] == 1 ? R.id.btn01 : R.id.btn02).isSelected());
            assertFalse(home.findViewById(c[1] == 1 ? R.id.btn02 : R.id.btn01).isSelected());
        }
    }
}
