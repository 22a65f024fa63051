/*
 * Tests two image pagers. The intro screen runs without a title and full screen, shows logo1.jpg
 * to logo3.jpg, moves only when swiped, and closes on a tap on the third page. The lab carousel
 * shows three assets and advances on its own every GlobaInfo.pic_play_time ms. Helpers find the
 * pager and its pages by layout position, compare the shown bitmap with the decoded asset, and
 * simulate a swipe with touch events.
 */
package com.privotra.ym.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elmenix.buss.GlobaInfo;
import com.elmenix.lab.PicPlayActivity_;
import com.privotra.ym.AppHarness;
import com.privotra.ym.OnceActivity_;
import com.privotra.ym.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;

/** The intro screen and the lab's image carousel. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @After
    public void resetPlayTime() {
        // pic_play_time is static, so it is restored to 3000 ms after each test.
        GlobaInfo.pic_play_time = 3 * 1000;
    }

    @Test
    public void introShowsThreeLogosFullScreenSwipedByHandAndTheThirdTapCloses() throws IOException {
        Activity once = Robolectric.buildActivity(OnceActivity_.class).setup().get();
        assertTrue(once.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((once.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ViewPager pager = pager(once, R.id.once_main_ad_view);
        assertEquals(3, pager.getAdapter().getCount());
        // Idling a full minute must leave the intro on page 0, so it has no timer; a tap on the
        // first page must not close it.
        AppHarness.idle(60 * 1000);
        assertEquals(0, pager.getCurrentItem());
        page(pager, 0).performClick();
        assertFalse(once.isFinishing());
        for (int i = 0; i < 3; i++) {
            if (i > 0) swipeLeft(pager);
            assertEquals(i, pager.getCurrentItem());
            assertShows(pager, "logo" + (i + 1) + ".jpg");
        }
        page(pager, 2).performClick();
        assertTrue(once.isFinishing());
    }

    @Test
    public void labCarouselShowsThreeAssetsAndMovesOnEveryPlayTime() throws IOException {
        Activity lab = Robolectric.buildActivity(PicPlayActivity_.class).setup().get();
        ViewPager pager = pager(lab, R.id.ad_view);
        assertEquals(3, pager.getAdapter().getCount());
        String[] names = {"a.png", "b.jpg", "c.jpg", "a.png"};
        // Starting half a period in puts each check midway between turns; after each full period
        // the item advances, and the fourth check wraps back to item 0 showing a.png.
        AppHarness.idle(GlobaInfo.pic_play_time / 2);
        for (int i = 0; i < names.length; i++) {
            if (i > 0) AppHarness.idle(GlobaInfo.pic_play_time);
            assertEquals(i % 3, pager.getCurrentItem());
            assertShows(pager, names[i]);
        }
    }

    private static ViewPager pager(Activity a, int id) {
        // Idles briefly so the pager is created, then takes it as the first child of the
        // container.
        AppHarness.idle(10);
        return (ViewPager) ((ViewGroup) a.findViewById(id)).getChildAt(0);
    }

    /** The page at position pos: the pager lays its pages out side by side. */
    private static View page(ViewPager pager, int pos) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages sit side by side, so the page at pos has its left edge at pos times the pager
            // width; with a width of 480, page 2 starts at 960.
            if (pager.getChildAt(i).getLeft() == pos * pager.getWidth()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page " + pos);
    }

    private static void assertShows(ViewPager pager, String asset) throws IOException {
        Bitmap shown = ((BitmapDrawable) ((ImageView) page(pager, pager.getCurrentItem())).getDrawable()).getBitmap();
        try (InputStream in = pager.getContext().getAssets().open(asset)) {
            // sameAs compares pixels, so the shown bitmap must decode to the same image as the
            // asset.
            assertTrue(asset, shown.sameAs(BitmapFactory.decodeStream(in)));
        }
    }

    private static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        // Drags from 90% of the width to 10% in ten moves of 8%, idling 10 ms between moves so the
        // event times advance; with a width of 480 it starts at 432, steps by 38.4 and ends at 48.
        float y = v.getHeight() / 2f, x = v.getWidth() * 0.9f, step = v.getWidth() * 0.08f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            AppHarness.idle(10);
            v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x - i * step, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x - 10 * step, y, 0));
        AppHarness.idle(10);
    }
}
