/*
 * Robolectric tests for the home tab, run against the backend stub that AppHarness starts. They
 * cover the banner pager and its indicator, the activity rows and the detail screen each row
 * opens, the placeholder buttons, the network-error toast, and what the cart and user tabs do
 * after the login is lost. Each test opens the home activity through AppHarness, drives views by
 * id or visible text, and waits on AppHarness.waitFor for background loads before it asserts.
 * UserInfo's static token and is_login fields are shared state, so the login test changes them
 * directly.
 */
package com.privotra.ym.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elmenix.buss.UserInfo;
import com.privotra.ym.AppHarness;
import com.privotra.ym.HomeActivity;
import com.privotra.ym.HuodongDetailActivity_;
import com.privotra.ym.R;
import com.privotra.ym.user.LoginActivity_;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Matches two four-digit, two-digit, two-digit dates joined by a hyphen with two spaces on
     * each side; the activity rows and the detail screen must show their date range in this form.
     */
    public static final String DATES = "\\d{4}-\\d\\d-\\d\\d  -  \\d{4}-\\d\\d-\\d\\d";

    /** Waits until Picasso has put an image into the view. */
    public static void waitForImage(View image) {
        // The cast means only an ImageView may be passed; the wait ends once any drawable has been
        // set.
        AppHarness.waitFor(() -> ((ImageView) image).getDrawable() != null);
    }

    /** The centre x of each filled circle the indicator draws: the dots, then the current one. */
    private static List<Float> dots(CirclePageIndicator indicator) {
        List<Float> xs = new ArrayList<>();
        // The 1x1 bitmap only gives the canvas a target, because the overridden drawCircle records
        // the centre and draws nothing; stroked circles fail the FILL check and are skipped.
        indicator.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                if (paint.getStyle() == Paint.Style.FILL) {
                    xs.add(cx);
                }
            }
        });
        return xs;
    }

    private static Activity openHome() {
        AppHarness.startBackend();
        // The backend is started before launch so the home tab's first requests reach it.
        return AppHarness.openCurrentTab(AppHarness.launch());
    }

    @Test
    public void bannersShowImagesOneDotEachAndTurnEveryThreeSeconds() {
        Activity main = openHome();
        ViewPager pager = main.findViewById(R.id.viewPager);
        CirclePageIndicator indicator = main.findViewById(R.id.pageIndicator);
        // Banners arrive asynchronously, so the count is read only after the adapter has data; the
        // stub serves two.
        AppHarness.waitFor(() -> pager.getAdapter().getCount() > 0);
        assertEquals(2, pager.getAdapter().getCount());
        // The page order 0, 1, 0 checks that the pager turns after each 3000 ms idle and wraps
        // back to the first page. On each page the indicator draws three filled circles, two dots
        // and then the current marker, and the marker's x must equal the dot at the current page.
        for (int page : new int[] {0, 1, 0}) {
            assertEquals(page, pager.getCurrentItem());
            List<Float> d = dots(indicator);
            assertEquals(3, d.size());
            assertEquals(d.get(page), d.get(2));
            AppHarness.idle(3000);
        }
        // Both pages must be attached as children before their banner images can be checked.
        AppHarness.waitFor(() -> pager.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            waitForImage(pager.getChildAt(i).findViewById(R.id.bannerDraweeView));
        }

        // A second home activity is built and then destroyed once its banners have loaded; its
        // pager must still be on page 0 after 3000 ms, so the timer must not turn pages after
        // destroy.
        ActivityController<? extends Activity> closed = Robolectric.buildActivity(main.getClass(), main.getIntent()).setup();
        ViewPager left = closed.get().findViewById(R.id.viewPager);
        AppHarness.waitFor(() -> left.getAdapter().getCount() > 0);
        closed.pause().stop().destroy();
        AppHarness.idle(3000);
        assertEquals(0, left.getCurrentItem());
    }

    @Test
    public void activityRowsOpenTheirDetail() {
        Activity main = openHome();
        ViewGroup rows = main.findViewById(R.id.main1_LinearLayout_client);
        AppHarness.waitFor(() -> rows.getChildCount() > 0);
        // The stub serves three activities, and their titles must appear in this order as each
        // row's first text.
        assertEquals(3, rows.getChildCount());
        String[] titles = {"扫码支付立减1元", "新品拿铁买一送一", "饮料第二件半价"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], AppHarness.texts(rows.getChildAt(i)).get(0));
        }
        View row = rows.getChildAt(0);
        List<String> texts = AppHarness.texts(row);
        assertEquals("街角便利", texts.get(1));
        // The message argument shows the actual text if the date range does not match DATES.
        assertTrue(texts.get(2), texts.get(2).matches(DATES));
        waitForImage(row.findViewById(R.id.sellerdetailitem_imageview_pic));
        // The whole row and each of these four views inside it must open HuodongDetailActivity_
        // with the first row's title as "acttitle"; peekNextStartedActivity reads the queue
        // without removing the intent.
        int[] targets = {R.id.actitem_RelativeLayout_client, R.id.sellerdetailitem_imageview_pic,
                R.id.actitem_textview_bussname, R.id.actitem_textview_acttime, R.id.actitem_actnr};
        for (int id : targets) {
            row.findViewById(id).performClick();
            Intent intent = shadowOf(main).peekNextStartedActivity();
            assertEquals(HuodongDetailActivity_.class.getName(), intent.getComponent().getClassName());
            assertEquals(titles[0], intent.getStringExtra("acttitle"));
        }
        Activity detail = AppHarness.next(main);
        // On the detail screen, texts 2 to 5 must be the title, the seller, the same date range as
        // the row, and the description.
        assertEquals(Arrays.asList(titles[0], "街角便利", texts.get(2), "使用余额扫码支付，每单立减1元。"),
                AppHarness.texts(detail).subList(2, 6));
        waitForImage(detail.findViewById(R.id.huodongdetail_imageview_pic));
        AppHarness.click(detail, "返回");
        assertTrue(detail.isFinishing());
    }

    @Test
    public void placeholdersAndUnreachableServer() {
        // The backend is stopped as soon as it starts, so every request fails and the
        // network_error toast is expected.
        AppHarness.startBackend().stop();
        HomeActivity home = AppHarness.launch();
        Activity main = AppHarness.openCurrentTab(home);
        String error = main.getString(R.string.network_error);
        AppHarness.waitFor(() -> error.equals(AppHarness.toast()));
        for (String button : new String[] {"付款", "积分"}) {
            // Resetting before each click makes AppHarness.toast report this click's toast rather
            // than an earlier one.
            ShadowToast.reset();
            AppHarness.click(main, button);
            assertEquals("敬请期待", AppHarness.toast());
        }
        ShadowToast.reset();
        // Switching to tab 02 and opening it must raise the same network error.
        home.findViewById(R.id.btn02).performClick();
        AppHarness.openCurrentTab(home);
        AppHarness.waitFor(() -> error.equals(AppHarness.toast()));
    }

    @Test
    public void cartAndUserTabsOpenTheLoginScreenOnceAfterTheLoginIsLost() {
        AppHarness.startBackend();
        AppHarness.login();
        HomeActivity home = AppHarness.launch();
        home.findViewById(R.id.btn04).performClick();
        // An invalid token makes the request sent when the tab opens fail, which must clear
        // is_login.
        UserInfo.token = "expired";
        AppHarness.openCurrentTab(home);
        AppHarness.waitFor(() -> !UserInfo.is_login);
        // Clears the started-activity queue so that only the login screens started by the two tab
        // clicks are checked.
        shadowOf(home).clearNextStartedActivities();
        String[] callers = {"CartActivity", "UserCenterActivity"};
        int[] tabs = {R.id.btn03, R.id.rlLine04};
        // Each tab click must start LoginActivity_ for a result exactly once, naming its caller in
        // "caller", while the host stays on tab "04".
        for (int i = 0; i < 2; i++) {
            home.findViewById(tabs[i]).performClick();
            Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
            assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
            assertEquals(callers[i], login.getStringExtra("caller"));
            assertNull(shadowOf(home).getNextStartedActivityForResult());
            assertEquals("04", home.getTabHost().getCurrentTabTag());
        }
    }
}
