/*
 * Robolectric tests that fake a last-known GPS location and then walk the app from the
 * nearby-machine list to a machine's goods grid and on to a product's detail screen. Each test
 * runs against a BackendStub. machineList sets the location before it launches the app, so the
 * list is built from those coordinates. goodsOfMachine1 and detailOfCola do not start a backend
 * themselves, so their callers must start one first; PaymentTest reuses detailOfCola. In the
 * detail test, adding to the cart and buying now are each done while logged out, so both pass
 * through the login prompt.
 */
package com.privotra.ym.personOn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.ImageView;

import com.elmenix.buss.UserInfo;
import com.privotra.ym.AppHarness;
import com.privotra.ym.Main1Activity;
import com.privotra.ym.R;
import com.privotra.ym.canUtil.CanItem;
import com.privotra.ym.canUtil.CanItemOffView;
import com.privotra.ym.machineUtil.MachineItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import backendstub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class MachinesAndGoodsTest {
    /**
     * Static, and reassigned by machineList and by the detail test; the tests read it to check
     * cart and order state on the server side.
     */
    private static BackendStub backend;

    private static Activity machineList(double lat, double lng) {
        backend = AppHarness.startBackend();
        // The last-known location has to be set on the shadowed LocationManager before launch, or
        // the machine request would not see these coordinates.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // openCurrentTab on the launched home gives the Main1Activity of its current tab, which
        // holds the nearby-machines entry.
        Main1Activity main = (Main1Activity) AppHarness.openCurrentTab(AppHarness.launch());
        AppHarness.click(main, "附近售货机");
        // Returns the activity started by clicking the nearby-machines entry.
        return AppHarness.waitNext(main);
    }

    @Test
    public void nearbyMachinesAreListedByDistanceFromTheDeviceLocation() {
        // The device sits exactly on a machine, so the first row shows a distance of 0m.
        Activity list = machineList(31.2397, 121.4998); // at the 陆家嘴 machine
        ViewGroup rows = list.findViewById(R.id.salemachine_LinearLayout_client);
        // Rows arrive asynchronously; the stub answers with four machines.
        AppHarness.waitFor(() -> rows.getChildCount() == 4);
        List<String> first = AppHarness.texts(rows.getChildAt(0));
        assertEquals("陆家嘴站售卖机", first.get(0));
        assertEquals("上海市浦东新区陆家嘴环路1000号 距离：0m", first.get(1));
        ImageView pic = rows.getChildAt(0).findViewById(R.id.machineitem_imageview_pic);
        // The row picture also loads asynchronously, so the test waits for a drawable before
        // clicking.
        AppHarness.waitFor(() -> pic.getDrawable() != null);
        assertTrue(rows.getChildAt(0).performClick());
        // The nearest machine at these coordinates is id "2", and its row passes that id under the
        // key machineid.
        assertEquals("2", shadowOf(list).getNextStartedActivity().getStringExtra("machineid"));

        // Built by hand so that ShowInfo runs with an empty metroImg; the address is still the
        // first text shown.
        MachineItem bare = new MachineItem(list); // a machine without a metro picture
        bare.machineAddress01 = "某机";
        bare.metroImg = "";
        bare.ShowInfo();
        assertEquals("某机", AppHarness.texts(bare).get(0));
    }

    @Test
    public void noMachineNearShowsTheMessageAndClosesTheScreen() {
        // No machine is in range, so a dialog appears, and its positive button finishes the list
        // screen.
        Activity list = machineList(39.9042, 116.4074); // Beijing: no machine within reach
        AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("根据当前定位没有找到匹配的售卖机", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the button's click handler time to run before the finishing check.
        AppHarness.idle(10);
        assertTrue(list.isFinishing());
    }

    /** The goods screen of machine 1, opened as a machine row opens it, once its grid is filled. */
    static CanListActivity goodsOfMachine1() {
        // Starts the generated CanListActivity_ directly with the same machineid extra that a
        // machine row passes.
        CanListActivity list = (CanListActivity) AppHarness.start(CanListActivity_.class,
            new Intent(RuntimeEnvironment.getApplication(), CanListActivity_.class).putExtra("machineid", "1"));
        // Waits until the grid holds at least one row of goods.
        AppHarness.waitFor(() -> list.canlist_TableLayout_client.getChildCount() > 0);
        return list;
    }

    /** Product detail of the first goods of machine 1 (可乐 330ml, 3.00), opened from the grid. */
    static CanDetailActivity detailOfCola() {
        CanListActivity list = goodsOfMachine1();
        ViewGroup row = (ViewGroup) list.canlist_TableLayout_client.getChildAt(0);
        // The first cell of the first row is the cola; clicking its picture opens the detail
        // screen.
        assertTrue(row.getChildAt(0).findViewById(R.id.canitem_imageview_pic).performClick());
        return (CanDetailActivity) AppHarness.waitNext(list);
    }

    @Test
    public void machineRowOpensItsGoodsThreeToARowAndAProductOpensItsDetail() {
        // These are machine 1's coordinates, so machine 1 is the first row.
        Activity machines = machineList(31.2323, 121.4756); // at machine 1
        ViewGroup rows = machines.findViewById(R.id.salemachine_LinearLayout_client);
        AppHarness.waitFor(() -> rows.getChildCount() == 4);
        assertTrue(rows.getChildAt(0).performClick());
        CanListActivity list = (CanListActivity) AppHarness.waitNext(machines);
        AppHarness.waitFor(() -> list.canlist_TableLayout_client.getChildCount() > 0);
        TableLayout grid = list.canlist_TableLayout_client;
        // Goods are laid out three to a row: four goods need ceil(4/3) = 2 rows.
        assertEquals(2, grid.getChildCount()); // four goods: 3 + 1
        // Goods cells reached this way show neither detail label.
        assertTrue(!AppHarness.texts(list).contains("商品详情") && !AppHarness.texts(list).contains("更多详情"));
        assertEquals(Arrays.asList("可乐 330ml", "3.00"), AppHarness.texts(((ViewGroup) grid.getChildAt(0)).getChildAt(0)).subList(0, 2));
        assertEquals("红烧牛肉面", AppHarness.texts(((ViewGroup) grid.getChildAt(0)).getChildAt(2)).get(0));
        assertEquals("原味薯片 70g", AppHarness.texts(((ViewGroup) grid.getChildAt(1)).getChildAt(0)).get(0));
        // The second cell of the first row is goods 12 at 2.00. Note that the detail intent spells
        // the machine key machineId, while the list intent uses machineid.
        assertTrue(((ViewGroup) grid.getChildAt(0)).getChildAt(1).findViewById(R.id.canitem_imageview_pic).performClick());
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CanDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals("12", detail.getStringExtra("canid"));
        assertEquals("1", detail.getStringExtra("machineId"));
        assertEquals("2.00", detail.getStringExtra("canprice"));

        // A product with no picture address can still open its detail screen from the picture.
        CanItem bare = new CanItem(list); // a product without a picture address
        bare.cantitle = "无图商品";
        bare.ShowInfo();
        assertTrue(bare.findViewById(R.id.canitem_imageview_pic).performClick());
        assertEquals("无图商品", ((CanDetailActivity) AppHarness.next(list)).candetail_textView_title.getText().toString());
        CanItemOffView off = new CanItemOffView(list);
        off.cantitle = "无图商品";
        off.canprice = "2.00";
        off.ShowInfo();
        assertEquals("无图商品", AppHarness.texts(off).get(0));
        assertTrue(off.findViewById(R.id.canitem_imageview_pic).performClick());
        assertTrue(AppHarness.texts(AppHarness.next(list)).contains("无图商品"));
    }

    /**
     * The confirm layout is the login prompt shown to a logged-out user; after loginFor, the
     * action that raised the prompt goes on.
     */
    private static void logInFromPrompt(CanDetailActivity detail) {
        assertEquals(View.VISIBLE, detail.candetail_LineaLayout_confirm.getVisibility());
        AppHarness.click(detail, "请先登录");
        AppHarness.loginFor(detail);
    }

    @Test
    public void detailQuantityAndSubtotalThenCartAndBuyNowAfterLoggingIn() {
        // Has to come before detailOfCola, because goodsOfMachine1 does not start a backend.
        backend = AppHarness.startBackend();
        CanDetailActivity detail = detailOfCola();
        // With a count of 1, the subtotal equals the unit price of 3.00.
        assertEquals("3.00", detail.candetailoff_textView_xiaoji.getText().toString());
        AppHarness.click(detail, "增加");
        AppHarness.click(detail, "增加");
        assertEquals("3", detail.candetailoff_textView_count.getText().toString());
        assertEquals("9.00", detail.candetailoff_textView_xiaoji.getText().toString());
        // Three decreases starting from 3 stop at 1, not 0, so the count never drops below 1.
        for (int i = 0; i < 3; i++) {
            AppHarness.click(detail, "减少");
        }
        assertEquals("1", detail.candetailoff_textView_count.getText().toString());
        assertEquals("3.00", detail.candetailoff_textView_xiaoji.getText().toString());
        // The count is now 2, so both the cart and buy-now carry 2 × 3.00 = 6.00.
        AppHarness.click(detail, "增加");

        AppHarness.click(detail, "加入购物车"); // logged out: the login prompt, then on
        logInFromPrompt(detail);
        AppHarness.waitFor(() -> "商品已加入购物车".equals(AppHarness.toast()));
        // The cart holds one entry for the product, whatever its quantity.
        assertEquals(1, backend.cartSize(BackendStub.USER_PHONE));

        // Logs out again so that buy-now also has to pass through the login prompt.
        UserInfo.ExitLogin();
        AppHarness.click(detail, "立即购买");
        logInFromPrompt(detail);
        // Buying finishes the detail screen and starts OrderPayActivity_ for the new order.
        AppHarness.waitFor(detail::isFinishing);
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderPayActivity_.class.getName(), pay.getComponent().getClassName());
        assertEquals("6.00", pay.getStringExtra("amount"));
        // Status "3" is the stub's status for an order that has not been paid yet.
        assertEquals("3", backend.orderStatus(pay.getStringExtra("orderId")));
    }
}
