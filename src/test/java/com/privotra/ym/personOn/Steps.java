package com.privotra.ym.personOn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privotra.ym.AppHarness;

import java.util.ArrayList;
import java.util.List;

/** Small steps shared by this package's tests: find a view by its text and tap it. */
final class Steps {
    private Steps() {
    }

    /** The visible views under root showing exactly text, in order. */
    static List<TextView> find(View root, String text) {
        List<TextView> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text)) {
            out.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(find(g.getChildAt(i), text));
            }
        }
        return out;
    }

    /** Taps the first clickable view showing text, or else the clickable row holding such a view. */
    static void tap(Activity a, String text) {
        List<TextView> found = find(a.getWindow().getDecorView(), text);
        assertFalse("no view showing " + text, found.isEmpty());
        View v = found.get(0);
        for (TextView t : found) {
            if (t.isClickable()) {
                v = t;
                break;
            }
        }
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        assertTrue(v.performClick());
    }

    /** The screen a asked for last, started; fails when it asked for none. */
    static Activity next(Activity a) {
        Activity n = AppHarness.next(a);
        assertNotNull("no screen started by " + a.getClass().getSimpleName(), n);
        return n;
    }
}
