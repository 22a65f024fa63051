/*
 * Tests the b2b path: scanning a code with useCode=b2b opens a delivery order form for the scanned
 * machNo. On that form, goods are picked through the goods list and an off-line detail screen with
 * unit, quantity and subtotal; the cart works after login, and picked goods are added to the form.
 * Then come the delivery time picker, which accepts only hours 8 to 18, and the contact checks.
 * Submitting posts a shop order to the stub. The picked goods and machine live in static
 * agentHelper fields, and the b2b mode in ScanHelper.is_b2b, which @After clears between tests.
 */
package com.privotra.ym.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.privotra.ym.AppHarness;
import com.privotra.ym.HomeActivity_;
import com.privotra.ym.Main1Activity;
import com.privotra.ym.R;
import com.privotra.ym.agentOff.CanDetailOffActivity_;
import com.privotra.ym.agentOff.agentHelper;
import com.privotra.ym.canUtil.CanItemOffView;
import com.privotra.ym.personOff.ScanHelper;
import com.privotra.ym.personOn.CartActivity_;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import backendstub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class B2bScanTest {

    /**
     * The scanned text; its useCode and machNo parameters select the b2b form and its machine.
     */
    static final String B2B = "http://qr.example/shop?useCode=b2b&machNo=YM0001";

    @After
    public void reset() {
        agentHelper.goods = "";
        agentHelper.goods_show = "";
        agentHelper.machineId = "";
        ScanHelper.is_b2b = false;
    }

    @Test
    public void b2bCodeCollectsGoodsAndSendsTheDeliveryOrder() throws Exception {
        BackendStub backend = AppHarness.startBackend();
        // Keeps the controller so that the form can be paused and resumed after goods are added.
        ActivityController<?> form = openForm(ScanSteps.home());
        Activity tijiao = form.get();

        AppHarness.click(tijiao, "添加商品");
        Activity list = AppHarness.next(tijiao);
        ViewGroup table = list.findViewById(R.id.canlist_TableLayout_client);
        AppHarness.waitFor(() -> table.getChildCount() > 0);
        assertTrue(!AppHarness.texts(list).contains("商品详情") && !AppHarness.texts(list).contains("更多详情"));
        // In this flow, the grid cells are CanItemOffView instances.
        CanItemOffView item = (CanItemOffView) ((ViewGroup) table.getChildAt(0)).getChildAt(0);
        item.findViewById(R.id.canitem_imageview_pic).performClick();
        CanDetailOffActivity_ detail = (CanDetailOffActivity_) AppHarness.next(list);
        assertEquals("可乐 330ml×24罐", text(detail, R.id.candetailoff_textView_title));

        // Clicking the current unit label opens the unit choices; picking 袋 and then 瓶 relabels it
        // each time.
        AppHarness.click(detail, "购买规格:  瓶");
        AppHarness.click(detail, "袋");
        assertEquals("购买规格:  袋", text(detail, R.id.candetailoff_textView_danwei));
        AppHarness.click(detail, "瓶");
        assertEquals("购买规格:  瓶", text(detail, R.id.candetailoff_textView_danwei));
        AppHarness.click(detail, "箱");
        AppHarness.click(detail, "增加");
        AppHarness.click(detail, "增加");
        AppHarness.click(detail, "减少");
        // Starting at 1, two increases and one decrease give 2; 120.00 / 2 makes the box price
        // 60.00.
        assertEquals("2", text(detail, R.id.candetailoff_textView_count));
        assertEquals("120.00", text(detail, R.id.candetailoff_textView_xiaoji));

        AppHarness.click(detail, "加入购物车");
        AppHarness.click(detail, "请先登录");
        AppHarness.loginFor(detail);
        // The cart activity starts asynchronously once login completes.
        AppHarness.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(CartActivity_.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, backend.cartSize(BackendStub.USER_PHONE));

        // Adding to the order finishes the detail screen; the form shows the goods only after the
        // pause and resume below.
        AppHarness.click(detail, "加入订单");
        assertTrue(detail.isFinishing());
        AppHarness.click(list, "返回");
        form.pause().resume();
        // The form shows the title, the count and the unit together.
        assertEquals("可乐 330ml×24罐2箱", text(tijiao, R.id.scantijiao_textView_goods));

        tijiao.findViewById(R.id.scantijiao_editText_sdsj).performClick();
        ((DatePicker) tijiao.findViewById(R.id.scantijiao_datePicker)).updateDate(2030, 2, 5);
        ((TextView) tijiao.findViewById(R.id.etHour)).setText("9");
        AppHarness.click(tijiao, "确定时间");
        assertEquals("2030-3-5 09:00:00", text(tijiao, R.id.scantijiao_editText_sdsj));
        fill(tijiao, "张三", "13900001111", "上海市黄浦区1号");
        AppHarness.click(tijiao, "提交订单");
        AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(done).getMessage().toString().startsWith("订单已提交"));
        JSONObject order = backend.shopOrders().get(0);
        // The order item carries the goods id and the chosen unit as BOX.
        assertEquals("101", order.getJSONArray("items").getJSONObject(0).getString("goodsId"));
        assertEquals("BOX", order.getJSONArray("items").getJSONObject(0).getString("unit"));
        assertEquals("2030-3-5 09:00:00", order.getString("deliveryTime"));
        assertEquals("1", order.getString("machineId"));
        // Confirming the success dialog starts HomeActivity_ and finishes the form.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle(10);
        assertEquals(HomeActivity_.class.getName(), shadowOf(tijiao).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tijiao.isFinishing());
        backend.stop();
    }

    @Test
    public void orderFormChecksShowTheirMessages() {
        BackendStub backend = AppHarness.startBackend();
        Activity tijiao = openForm(ScanSteps.home()).get();
        assertEquals("您尚未添加商品", submit(tijiao));
        // Sets the goods string directly so the goods check passes without picking goods.
        agentHelper.goods = "101=1=BOX,";
        assertEquals("联系人不可为空", submit(tijiao));
        fill(tijiao, "张三", "", "");
        assertEquals("联系方式不可为空", submit(tijiao));
        fill(tijiao, "张三", "12345", "");
        // 12345 fails the mobile-number check, whose message comes from a string resource.
        assertEquals(tijiao.getString(R.string.check_error_mobile_no), submit(tijiao));
        fill(tijiao, "张三", "13900001111", "");
        assertEquals("配送地址不可为空", submit(tijiao));
        fill(tijiao, "张三", "13900001111", "上海");
        assertEquals("配送时间不可为空", submit(tijiao));

        tijiao.findViewById(R.id.scantijiao_editText_sdsj).performClick();
        // Confirming the time with no hour raises a dialog.
        assertEquals("小时不可为空", alert(tijiao, "确定时间"));
        ((TextView) tijiao.findViewById(R.id.etHour)).setText("19");
        // Both 19 and 7 fall outside 8 to 18.
        assertEquals("仅支持早上8点到晚上18点进行配送", alert(tijiao, "确定时间"));
        ((TextView) tijiao.findViewById(R.id.etHour)).setText("7");
        assertEquals("仅支持早上8点到晚上18点进行配送", alert(tijiao, "确定时间"));
        // After a refused hour, the picker stays open and the time field stays empty.
        assertEquals(View.VISIBLE, tijiao.findViewById(R.id.scantijiao_relativelayout_rq).getVisibility());
        assertEquals("", text(tijiao, R.id.scantijiao_editText_sdsj));

        ((TextView) tijiao.findViewById(R.id.scantijiao_editText_sdsj)).setText("2030-3-5 09:00:00");
        backend.stop();
        AppHarness.click(tijiao, "提交订单");
        // On this form, a network failure is shown in a dialog, not a toast.
        AppHarness.waitFor(() -> "请检查网络是否畅通".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    /** Scans the b2b code on the home tab and opens the order form it asks for. */
    private static ActivityController<?> openForm(Main1Activity main) {
        ScanSteps.scan(main, B2B);
        // The scan starts the form activity, and its intent carries the machNo.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("YM0001", intent.getStringExtra("machNo"));
        try {
            // Builds whatever activity class the intent names, handing it the same intent and
            // taking it through setup.
            ActivityController<? extends Activity> form = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            // Robolectric's getCurrentFocus answers only what it is told: the focus the layout gave
            shadowOf(form.get()).setCurrentFocus(form.get().getWindow().getDecorView().findFocus());
            return form;
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded fails the test.
            throw new AssertionError(e);
        }
    }

    /**
     * Fills the contact name, phone and delivery address fields.
     */
    private static void fill(Activity tijiao, String name, String phone, String address) {
        ((TextView) tijiao.findViewById(R.id.scantijiao_editText_lxrxm)).setText(name);
        ((TextView) tijiao.findViewById(R.id.scantijiao_editText_lxrdh)).setText(phone);
        ((TextView) tijiao.findViewById(R.id.scantijiao_editText_psdz)).setText(address);
    }

    private static String submit(Activity tijiao) {
        return alert(tijiao, "提交订单");
    }

    /**
     * Reads the latest dialog, so each check depends on the click raising a new dialog.
     */
    private static String alert(Activity activity, String button) {
        AppHarness.click(activity, button);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
