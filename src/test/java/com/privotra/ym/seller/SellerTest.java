/*
 * Walks the merchant tab with BackendStub data. It checks the list rows, opens the first
 * merchant's detail and its introduction, then follows that merchant's activity to the activity
 * detail screen. It then opens the third merchant, whose activity button shows a no-activity
 * dialog instead of a new screen.
 */
package com.privotra.ym.seller;

import static com.privotra.ym.AppHarness.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.privotra.ym.AppHarness;
import com.privotra.ym.HomeActivity;
import com.privotra.ym.R;
import com.privotra.ym.home.HomeTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SellerTest {

    @Test
    public void merchantListDetailIntroductionAndLatestActivity() {
        AppHarness.startBackend();
        HomeActivity home = AppHarness.launch();
        // btn02 switches the home tab host to the merchant list before openCurrentTab reads it.
        home.findViewById(R.id.btn02).performClick();
        Activity list = AppHarness.openCurrentTab(home);
        ViewGroup rows = list.findViewById(R.id.selleritem_LinearLayout_client);
        AppHarness.waitFor(() -> rows.getChildCount() > 0);
        // The stub supplies three merchants, and the rows are checked by position 0 and 2.
        assertEquals(3, rows.getChildCount());
        List<String> row = AppHarness.texts(rows.getChildAt(0));
        assertEquals(Arrays.asList("街角便利", "扫码支付立减1元"), row.subList(0, 2));
        // The third text of a row must be a yyyy-MM-dd date.
        assertTrue(row.get(2), row.get(2).matches("\\d{4}-\\d\\d-\\d\\d"));
        assertEquals("小满零食", AppHarness.texts(rows.getChildAt(2)).get(0));
        HomeTabTest.waitForImage(rows.getChildAt(0).findViewById(R.id.sellerdetailitem_imageview_pic));

        rows.getChildAt(0).findViewById(R.id.selleritem_LinearLayout_item).performClick();
        Activity detail = AppHarness.next(list);
        assertTrue(AppHarness.texts(detail).containsAll(Arrays.asList("街角便利", "欢迎光临街角便利！")));
        click(detail, "商家介绍");
        assertTrue(AppHarness.texts(detail).contains("街角便利店，24小时营业，提供饮料、零食和鲜食。"));
        click(detail, "商家活动");
        click(detail, "查看活动详情");
        Activity act = AppHarness.next(detail);
        List<String> texts = AppHarness.texts(act);
        // On the activity detail screen, texts 2 and 3 are the activity title and the merchant
        // name. Text 4 is a date range matching HomeTabTest.DATES, and text 5 is the description.
        assertEquals(Arrays.asList("扫码支付立减1元", "街角便利"), texts.subList(2, 4));
        assertTrue(texts.get(4), texts.get(4).matches(HomeTabTest.DATES));
        assertEquals("使用余额扫码支付，每单立减1元。", texts.get(5));
        HomeTabTest.waitForImage(act.findViewById(R.id.huodongdetail_imageview_pic));

        // The third merchant is expected to have no activity.
        rows.getChildAt(2).findViewById(R.id.selleritem_LinearLayout_item).performClick();
        click(AppHarness.next(list), "商家活动");
        assertEquals("暂无活动", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
