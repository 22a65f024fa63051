package com.privotra.ym;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.elmenix.buss.ServerOper;
import com.elmenix.buss.UserInfo;
import com.privotra.ym.user.LoginActivity_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backendstub.BackendStub;

/**
 * Test helper: starts the backend stand-in and points the app at it, starts screens as the app
 * joins them, and runs the main looper while the app's background threads work.
 */
public final class AppHarness {

    private AppHarness() {
    }

    /** A fresh backend stand-in (plain HTTP on loopback), with the app pointed at it and logged out. */
    public static BackendStub startBackend() {
        BackendStub backend = BackendStub.start();
        ServerOper.HTTP = "http";
        ServerOper.SERVERIP = backend.address();
        UserInfo.ExitLogin();
        UserInfo.token = "";
        return backend;
    }

    /** Logs the stand-in's seeded account in through the app's own login call. */
    public static void login() {
        if (!ServerOper.login(RuntimeEnvironment.getApplication(), BackendStub.USER_PHONE, BackendStub.USER_PASSWORD)) {
            throw new AssertionError("login refused");
        }
    }

    /** Logs the seeded account in on the login screen caller asked for, and hands its result back. */
    public static void loginFor(Activity caller) {
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).clearNextStartedActivities();
        if (!request.getComponent().getClassName().equals(LoginActivity_.class.getName())) {
            throw new AssertionError("login screen expected: " + request);
        }
        Activity login = start(LoginActivity_.class, request);
        ((TextView) login.findViewById(R.id.login_editText_user)).setText(BackendStub.USER_PHONE);
        ((TextView) login.findViewById(R.id.login_editText_pwd)).setText(BackendStub.USER_PASSWORD);
        click(login, "登录");
        waitFor(login::isFinishing);
        shadowOf(caller).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    /** Runs the main looper, and lets its clock move, until cond holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle(10);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves the main looper's clock on by ms. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, MILLISECONDS);
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the screen that `from` asked for last, as Android would; null when it asked for none. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : start(activityClass(intent), intent);
    }

    /** Waits until `from` asks for a screen, then starts it as next does. */
    public static Activity waitNext(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** The launcher's path: Splash, its one second, HomeActivity_; returns HomeActivity_. */
    public static HomeActivity launch() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        idle(1000);
        return (HomeActivity) next(splash);
    }

    /** Robolectric does not embed a TabActivity's tabs: this starts the selected tab's screen. */
    public static Activity openCurrentTab(HomeActivity home) {
        TabHost host = home.getTabHost();
        Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
        return start(activityClass(intent), intent);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible TextViews (buttons and fields included) under view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String s = ((TextView) view).getText().toString().trim();
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Clicks the first visible view showing text (a clickable one first), or the clickable row holding it. */
    public static void click(Activity activity, String text) {
        List<TextView> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), text, found);
        if (found.isEmpty()) {
            throw new AssertionError("nothing shows \"" + text + "\" in " + texts(activity));
        }
        View view = found.get(0);
        for (TextView t : found) {
            if (t.isClickable()) {
                view = t;
                break;
            }
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void find(View view, String text, List<TextView> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            out.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), text, out);
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
