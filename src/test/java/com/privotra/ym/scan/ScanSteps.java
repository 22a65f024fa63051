package com.privotra.ym.scan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.privotra.ym.AppHarness;
import com.privotra.ym.Main1Activity;
import com.privotra.ym.R;



/** Steps the scan tests share: the home tab and a scan result. */
final class ScanSteps {

    private ScanSteps() {
    }

    /** The home tab with its activity list loaded (the stored login is read back after it). */
    static Main1Activity home() {
        Main1Activity main = (Main1Activity) AppHarness.openCurrentTab(AppHarness.launch());
        ViewGroup rows = main.findViewById(R.id.main1_LinearLayout_client);
        AppHarness.waitFor(() -> rows.getChildCount() > 0);
        return main;
    }

    /** Taps 扫码购买 and answers the scanner's request with text, as CaptureActivity_ does. */
    static void scan(Main1Activity main, String text) {
        AppHarness.click(main, "扫码购买");
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("result", text));
    }
}
