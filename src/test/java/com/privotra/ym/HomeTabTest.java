package com.privotra.ym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Test
    public void homeTabShowsBannersAndActivitiesFromBackend() {
        AppHarness.startBackend();
        Main1Activity main = (Main1Activity) AppHarness.openCurrentTab(AppHarness.launch());
        ViewPager pager = main.findViewById(R.id.viewPager);
        ViewGroup rows = main.findViewById(R.id.main1_LinearLayout_client);
        AppHarness.waitFor(() -> pager.getAdapter().getCount() > 0 && rows.getChildCount() > 0);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(3, rows.getChildCount());
        assertTrue(AppHarness.texts(rows).size() >= 3);
    }
}
