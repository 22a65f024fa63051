package com.privotra.ym.personOn;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.privotra.ym.AppHarness;


/** A step shared by this package's tests. */
final class Steps {
    private Steps() {
    }

    /** The screen a asked for last, started; fails when it asked for none. */
    static Activity next(Activity a) {
        Activity n = AppHarness.next(a);
        assertNotNull("no screen started by " + a.getClass().getSimpleName(), n);
        return n;
    }
}
