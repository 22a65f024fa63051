package com.privotra.ym.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.elmenix.buss.UserInfo;
import com.privotra.ym.AppHarness;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Small helpers for the account screens' tests. */
final class Ui {
    private Ui() {
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** The message of the latest alert dialog. */
    static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** Clicks a button of the latest alert dialog. */
    static void alertButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        AppHarness.idle(10);
    }

    /** Waits until the toast text equals s. */
    static void waitToast(String s) {
        AppHarness.waitFor(() -> s.equals(AppHarness.toast()));
    }

    static void waitAlert(String s) {
        AppHarness.waitFor(() -> s.equals(alert()));
    }

    /** Hands callee's result back to caller, which started it for a result. */
    static void returnResult(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
    }

    static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** What a new start of the process forgets: the in-memory login state. */
    static void forgetInMemoryLogin() {
        UserInfo.is_login = false;
        UserInfo.token = "";
        UserInfo.username = "";
        UserInfo.loginpwd = "";
        UserInfo.userType = "";
    }
}
