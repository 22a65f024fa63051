/*
 * Checks that the launcher path ends on HomeActivity with four tabs tagged 01 to 04. Tab 01 must
 * be current with its button selected, and Main1Activity must be that tab's screen.
 */
package com.privotra.ym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensHomeWithFourTabsAndTab01Selected() {
        AppHarness.startBackend();
        HomeActivity home = AppHarness.launch();
        TabHost host = home.getTabHost();
        for (String tag : new String[] {"01", "02", "03", "04"}) {
            assertNotNull(shadowOf(host).getSpecByTag(tag));
        }
        assertEquals("01", host.getCurrentTabTag());
        assertTrue(home.findViewById(R.id.btn01).isSelected());
        assertTrue(AppHarness.openCurrentTab(home) instanceof Main1Activity);
    }
}
