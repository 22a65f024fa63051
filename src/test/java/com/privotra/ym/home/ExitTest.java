/*
 * Checks the exit dialog from each of the four tabs in turn. All four tab screens and a screen
 * opened from the first list row are kept open. Back on tab i must show the exit question; its
 * negative button must leave every screen running, and its positive button must finish them all.
 */
package com.privotra.ym.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.privotra.ym.AppHarness;
import com.privotra.ym.HomeActivity;
import com.privotra.ym.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    /**
     * Sends only a key-down event, then checks and returns the newest alert dialog.
     */
    private static AlertDialog back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出吗", shadowOf(dialog).getMessage());
        return dialog;
    }

    @Test
    public void backOnEachTabAsksAndOnlyThePositiveButtonClosesEveryScreen() {
        AppHarness.startBackend();
        AppHarness.login();
        HomeActivity home = AppHarness.launch();
        for (int i = 0; i < 4; i++) {
            List<Activity> tabs = new ArrayList<>();
            for (int btn : new int[] {R.id.btn01, R.id.btn02, R.id.btn03, R.id.btn04}) {
                // Clicking a tab button makes that tab current, so openCurrentTab starts its
                // screen.
                home.findViewById(btn).performClick();
                tabs.add(AppHarness.openCurrentTab(home));
            }
            ViewGroup rows = tabs.get(0).findViewById(R.id.main1_LinearLayout_client);
            // The rows are not there as soon as the tab starts, so the test waits for the first
            // one before clicking it.
            AppHarness.waitFor(() -> rows.getChildCount() > 0);
            rows.getChildAt(0).findViewById(R.id.actitem_RelativeLayout_client).performClick();
            List<Activity> open = new ArrayList<>(tabs);
            // The row click only requests a screen; next starts it, so it is among the screens
            // that must stay open.
            open.add(AppHarness.next(tabs.get(0)));
            back(tabs.get(i)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            AppHarness.idle(10);
            for (Activity t : open) assertFalse(t.isFinishing());
            back(tabs.get(i)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppHarness.idle(10);
            // The class name is the failure message and names the screen that was left running.
            for (Activity t : open) assertTrue(t.getClass().getSimpleName(), t.isFinishing());
        }
    }
}
