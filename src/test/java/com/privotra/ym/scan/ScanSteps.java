package com.privotra.ym.scan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privotra.ym.AppHarness;
import com.privotra.ym.Main1Activity;
import com.privotra.ym.R;
import com.privotra.ym.user.LoginActivity_;

import org.robolectric.Robolectric;

import backendstub.BackendStub;

/** Steps the scan tests share: the home tab, a click by a view's text, a scan result, a login. */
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

    /** Logs the seeded account in on the login screen caller asked for, and hands its result back. */
    static void loginFor(Activity caller) {
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).clearNextStartedActivities();
        if (!request.getComponent().getClassName().equals(LoginActivity_.class.getName())) {
            throw new AssertionError("login screen expected: " + request);
        }
        Activity login = Robolectric.buildActivity(LoginActivity_.class, request).setup().get();
        ((TextView) login.findViewById(R.id.login_editText_user)).setText(BackendStub.USER_PHONE);
        ((TextView) login.findViewById(R.id.login_editText_pwd)).setText(BackendStub.USER_PASSWORD);
        AppHarness.click(login, "登录");
        AppHarness.waitFor(login::isFinishing);
        shadowOf(caller).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }
}
