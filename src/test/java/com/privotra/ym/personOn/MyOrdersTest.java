/*
 * Tests the my-orders screen with orders created straight through ServerOper calls to the stub,
 * then opened from the user-centre tab. They check each status tab's row text and status colour,
 * paging when the list is scrolled to the end, opening order details, starting payment, sending
 * the pickup code and opening the map. They also check that a row view and a machine view render
 * when they have no pictures. buy leaves an order unpaid; bought also pays it from the balance.
 */
package com.privotra.ym.personOn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elmenix.buss.ServerOper;
import com.elmenix.util.MD5;
import com.privotra.ym.AppHarness;
import com.privotra.ym.HomeActivity;
import com.privotra.ym.PlaceSearchActivity_;
import com.privotra.ym.R;
import com.privotra.ym.myOrderListUtil.MyOrderListItemView;
import com.privotra.ym.myOrderListUtil.MyOrderListItemView_;
import com.privotra.ym.myOrderListUtil.MyOrderMachineView;
import com.privotra.ym.user.UserCenterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backendstub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
    /**
     * ARGB colours of the status text: unpaid and completed rows are red, and
     * paid-but-not-picked-up rows are green.
     */
    private static final int RED = 0xFFD93025, GREEN = 0xFF2E9E44;

    /**
     * The request body is built by concatenation with machineId and goodsId unquoted, so both must
     * be numeric strings; the method returns data.orderId.
     */
    private static String buy(String machineId, String goodsId) throws Exception {
        JSONObject r = ServerOper.call_server_func(RuntimeEnvironment.getApplication(),
            "{\"machineId\":" + machineId + ",\"goodsId\":" + goodsId + ",\"count\":1}", "/buynow");
        return r.getJSONObject("data").getString("orderId");
    }

    private static String bought(String machineId, String goodsId) throws Exception {
        String id = buy(machineId, goodsId);
        // The trade password is sent as its MD5.encrypt digest.
        ServerOper.call_server_func(RuntimeEnvironment.getApplication(), "{\"orderId\":\"" + id + "\",\"password\":\""
            + MD5.encrypt(BackendStub.USER_TRADE_PASSWORD) + "\"}", "/balance/pay");
        return id;
    }

    private static ViewGroup rows(MyOrderActivity orders) {
        return orders.findViewById(R.id.myorder_LinearLayout_client);
    }

    /**
     * The wait checks both the row count and the first row's status text, so rows left over from
     * the previous tab cannot satisfy it.
     */
    private static void show(MyOrderActivity orders, int tab, int rowCount, String status) {
        assertTrue(orders.findViewById(tab).performClick());
        AppHarness.waitFor(() -> rows(orders).getChildCount() == rowCount
            && AppHarness.texts(rows(orders).getChildAt(0)).get(1).equals(status));
    }

    @Test
    public void ordersOfEachStatusPageOnAndOpenTheirDetail() throws Exception {
        BackendStub backend = AppHarness.startBackend();
        AppHarness.login();
        // Together with the next order, this makes 12 unpaid orders, which is more than one page
        // of 10.
        for (int i = 0; i < 11; i++) {
            buy("1", "11");
        }
        String unpaid = buy("2", "15");
        String paid = bought("3", "13");
        // This order is paid and then marked picked up by the stub, so it appears under the
        // completed tab.
        backend.markPickedUp(bought("4", "14"));

        HomeActivity home = AppHarness.launch();
        // btn04 selects the user-centre tab.
        assertTrue(home.findViewById(R.id.btn04).performClick());
        UserCenterActivity centre = (UserCenterActivity) AppHarness.openCurrentTab(home);
        AppHarness.click(centre, "我的订单");
        MyOrderActivity orders = (MyOrderActivity) AppHarness.waitNext(centre);
        // The first page shows 10 rows.
        AppHarness.waitFor(() -> rows(orders).getChildCount() == 10);
        View first = rows(orders).getChildAt(0);
        // The first row is the most recently created unpaid order, which shows a pay button.
        assertEquals(Arrays.asList("订单号：" + unpaid, "未付款", "夹心饼干", "上海市浦东新区陆家嘴环路1000号", "金额：￥", "8.50", "付款"),
            AppHarness.texts(first));
        assertEquals(RED, ((TextView) first.findViewById(R.id.myorderlistone_textView_status)).getCurrentTextColor());
        ImageView pic = first.findViewById(R.id.myorderlistone_imageView_imgurl), metro = first.findViewById(R.id.imageView49);
        AppHarness.waitFor(() -> pic.getDrawable() != null && metro.getDrawable() != null);

        ScrollView scroll = orders.findViewById(R.id.myorder_scrollView);
        // Scrolls to the bottom of the content; the touch moves that follow trigger loading of
        // page 2.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10, 0));
        // The wait below expects exactly 12 rows, so this second move must not append another page
        // while page 2 is still loading.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 12, 0)); // page 2 still on its way
        AppHarness.waitFor(() -> rows(orders).getChildCount() == 12);
        assertEquals("2", orders.cur_pageno);
        assertTrue(rows(orders).getChildAt(11).performClick());
        assertTrue(AppHarness.waitNext(orders) instanceof MyOrderDetailActivity);
        // Resuming reloads from the first page, bringing the list back to 10 rows.
        orders.onResume();
        AppHarness.waitFor(() -> rows(orders).getChildCount() == 10);

        show(orders, R.id.myorder_imageView_02, 1, "未取货");
        View row = rows(orders).getChildAt(0);
        assertEquals(Arrays.asList("订单号：" + paid, "未取货", "红烧牛肉面", "上海市徐汇区虹桥路1号", "金额：￥", "5.50"), AppHarness.texts(row));
        assertEquals(GREEN, ((TextView) row.findViewById(R.id.myorderlistone_textView_status)).getCurrentTextColor());
        show(orders, R.id.myorder_imageView_03, 1, "已完成");
        assertEquals(RED, ((TextView) rows(orders).getChildAt(0).findViewById(R.id.myorderlistone_textView_status)).getCurrentTextColor());

        // Returning to the unpaid tab reloads its first page of 10.
        show(orders, R.id.myorder_imageView_01, 10, "未付款");
        assertTrue(rows(orders).getChildAt(0).performClick());
        MyOrderDetailActivity detail = (MyOrderDetailActivity) AppHarness.waitNext(orders);
        AppHarness.waitFor(() -> AppHarness.texts(detail).contains("去付款"));
        // The detail shows the status, order id, total, goods, unit price and count x1.
        assertTrue(AppHarness.texts(detail).containsAll(Arrays.asList("未付款", unpaid, "8.50", "夹心饼干", "￥8.50", "x1")));
        AppHarness.click(detail, "去付款");
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderPayActivity_.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid, pay.getStringExtra("orderId"));
        assertEquals("8.50", pay.getStringExtra("amount"));

        show(orders, R.id.myorder_imageView_02, 1, "未取货");
        assertTrue(rows(orders).getChildAt(0).performClick());
        MyOrderDetailActivity paidDetail = (MyOrderDetailActivity) AppHarness.waitNext(orders);
        AppHarness.waitFor(() -> AppHarness.texts(paidDetail).contains("发送提货码到手机"));
        AppHarness.click(paidDetail, "发送提货码到手机");
        AppHarness.waitFor(() -> "发送成功！".equals(AppHarness.toast()));
        // The stub's outbox records the text sent to the user's phone, naming the order.
        assertTrue(backend.outbox().get(0).startsWith("to " + BackendStub.USER_PHONE + ": 订单 " + paid + " 提货码"));
        assertTrue(paidDetail.findViewById(R.id.myordermachine_imageView_pos).performClick());
        Intent map = shadowOf(paidDetail).getNextStartedActivity();
        assertEquals(PlaceSearchActivity_.class.getName(), map.getComponent().getClassName());
        assertEquals("上海市徐汇区虹桥路1号", map.getStringExtra("address"));
        // The map intent carries the machine's address and latitude.
        assertEquals(31.1950, map.getDoubleExtra("latitude", 0), 1e-9);

        // Built through the generated build method; ShowInfo("1") renders the paid-not-picked-up
        // status with no pay button, so six texts are shown.
        MyOrderListItemView item = MyOrderListItemView_.build(orders); // an order and a machine without pictures
        item.jsonObject_results_one = new JSONObject("{id:'7',imgUrl:'',goodsName:'水',address:'某地',orderAmount:'2.00',metroImg:''}");
        item.ShowInfo("1");
        assertEquals(Arrays.asList("订单号：7", "未取货", "水", "某地", "金额：￥", "2.00"), AppHarness.texts(item));
        // Status "1" makes the machine view show each goods' code as a pickup code.
        MyOrderMachineView machine = new MyOrderMachineView(paidDetail);
        machine.status = "1";
        machine.jsonObject_machineone = new JSONObject("{address:'某地',code:'C9',metroImg:'',goods:[{imgUrl:'',goodsName:'水',code:'123'}]}");
        machine.ShowInfo();
        assertTrue(AppHarness.texts(machine).containsAll(Arrays.asList("水", "提货码：123")));
    }
}
