/*
 * Robolectric tests of the cart tab against the backend stub. The fixture logs in, adds goods for
 * two machines through /bag/add, opens tab 03 and waits for two machine views and a spacer. The
 * tests then check the listing, selection totals, count changes, swipe-to-delete and checkout, and
 * compare the on-screen state with the server's cart read through /cart or the stub. The second
 * test covers select-all before any cart loads, a failed reload, and a goods row whose image URL
 * is empty.
 */
package com.privotra.ym.personOn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmenix.buss.ServerOper;
import com.privotra.ym.AppHarness;
import com.privotra.ym.HomeActivity;
import com.privotra.ym.R;
import com.privotra.ym.cartUtil.GoodsView;
import com.privotra.ym.cartUtil.MachineInfo;
import com.privotra.ym.cartUtil.MachineView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backendstub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class CartTest {
    /**
     * Set by each test when the stub starts and used to read the stored cart size.
     */
    private BackendStub backend;

    /** Logged in with 2 x cola and 1 x water at machine 1 and 1 x biscuits at machine 2 in the cart; tab 03 opened. */
    private CartActivity cart() {
        backend = AppHarness.startBackend();
        AppHarness.login();
        add("1", "11", 2);
        add("1", "12", 1);
        add("2", "15", 1);
        HomeActivity home = AppHarness.launch();
        // btn03 selects the cart tab, which the harness then opens.
        assertTrue(home.findViewById(R.id.btn03).performClick());
        CartActivity cart = (CartActivity) AppHarness.openCurrentTab(home);
        AppHarness.waitFor(() -> machines(cart).getChildCount() == 3); // two machines and the spacer
        return cart;
    }

    private static void add(String machineId, String goodsId, int count) {
        // Builds the JSON body with unquoted numeric ids and posts it to /bag/add for the
        // logged-in user.
        ServerOper.call_server_func(RuntimeEnvironment.getApplication(),
            "{\"machineId\":" + machineId + ",\"goodsId\":" + goodsId + ",\"count\":" + count + "}", "/bag/add");
    }

    private static ViewGroup machines(CartActivity cart) {
        return cart.findViewById(R.id.cart_LinearLayout_client);
    }

    private static MachineView machine(CartActivity cart, int i) {
        return (MachineView) machines(cart).getChildAt(i);
    }

    private static String total(CartActivity cart) {
        return ((TextView) cart.findViewById(R.id.cart_textView_heji)).getText().toString();
    }

    private static int count(String mateDetailId) {
        // Fetches /cart and returns the count of the first goods entry whose mateDetailId matches,
        // or 0 when none does; a JSON error fails the test.
        JSONObject cart = ServerOper.call_server_func(RuntimeEnvironment.getApplication(), "{}", "/cart");
        try {
            for (int i = 0; i < cart.getJSONObject("data").getJSONArray("machines").length(); i++) {
                org.json.JSONArray goods = cart.getJSONObject("data").getJSONArray("machines").getJSONObject(i).getJSONArray("goods");
                for (int j = 0; j < goods.length(); j++) {
                    if (goods.getJSONObject(j).getString("mateDetailId").equals(mateDetailId)) {
                        return goods.getJSONObject(j).getInt("count");
                    }
                }
            }
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        return 0;
    }

    private static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        // Three events 20 ms apart drag from x 300 to 50 at y 20, a 250 px leftward swipe.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 20, 0));
    }

    @Test
    public void cartListsBySelectsTotalsChangesDeletesAndChecksOut() {
        CartActivity cart = cart();
        MachineView m1 = machine(cart, 0);
        assertEquals("上海市黄浦区人民大道120号地铁站B1层", AppHarness.texts(m1).get(0));
        assertEquals(2, m1.listGoodsView.size());
        GoodsView cola = m1.listGoodsView.get(0);
        // Two cola at 6.00 means 3.00 each, which the later totals rely on.
        assertEquals("[可乐 330ml, 2, 6.00]", AppHarness.texts(cola).toString());
        ViewGroup rows = m1.findViewById(R.id.goodmachine_LinearLayout);
        // The last child of the goods list must have the grey background 0xFF999999.
        assertEquals(0xFF999999, ((ColorDrawable) rows.getChildAt(rows.getChildCount() - 1).getBackground()).getColor());
        assertEquals("0.00", total(cart));

        // Checkout with nothing selected is refused.
        AppHarness.click(cart, "结算");
        assertEquals("请选择商品后，再进行结算", AppHarness.toast());

        // Select all gives 16.50; selecting machine 1 alone gives 8.00, so water is 2.00 and the
        // biscuits 8.50. Deselecting water leaves 6.00 + 8.50 = 14.50.
        assertTrue(cart.findViewById(R.id.cart_imageView_select_all).performClick());
        assertEquals("16.50", total(cart));
        assertTrue(cart.findViewById(R.id.cart_imageView_select_all).performClick());
        assertEquals("0.00", total(cart));
        assertTrue(m1.imageview_sel.performClick());
        assertEquals("8.00", total(cart));
        GoodsView biscuits = machine(cart, 1).listGoodsView.get(0);
        assertTrue(biscuits.findViewById(R.id.gooditem_imageview_sel).performClick());
        assertEquals("16.50", total(cart));
        assertTrue(m1.listGoodsView.get(1).findViewById(R.id.gooditem_imageview_sel).performClick());
        assertEquals("14.50", total(cart));

        View plus = cola.findViewById(R.id.gooditem_imageview_jia);
        // Plus updates the row and the total at once (9.00 + 8.50 = 17.50); the server's count is
        // read only after the button is enabled again.
        assertTrue(plus.performClick());
        assertEquals("[可乐 330ml, 3, 9.00]", AppHarness.texts(cola).toString());
        assertEquals("17.50", total(cart));
        AppHarness.waitFor(plus::isEnabled);
        assertEquals(3, count("1011"));
        View minus = cola.findViewById(R.id.gooditem_imageview_jian);
        assertTrue(minus.performClick());
        AppHarness.waitFor(minus::isEnabled);
        assertEquals(2, count("1011"));
        assertTrue(minus.performClick());
        AppHarness.waitFor(minus::isEnabled);
        assertTrue(minus.performClick()); // at 1: stays 1, nothing sent
        assertEquals("[可乐 330ml, 1, 3.00]", AppHarness.texts(cola).toString());
        assertEquals(1, count("1011"));
        // A local count of 99 makes plus show the limit dialog and leaves the count at 99; it is
        // set back to 1 afterwards.
        cola.goodsInfo.count = "99";
        assertTrue(plus.performClick());
        assertEquals("最多购买99", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("99", cola.goodsInfo.count);
        cola.goodsInfo.count = "1";

        View water = m1.listGoodsView.get(1);
        // A left swipe on the water row reveals its delete button; deleting it leaves one goods
        // row on machine 1 and two entries in the stub.
        swipeLeft(water.findViewById(R.id.gooditem_RelativeLayout_client));
        assertEquals(View.VISIBLE, water.findViewById(R.id.gooditem_btn_del).getVisibility());
        assertTrue(water.findViewById(R.id.gooditem_btn_del).performClick());
        AppHarness.waitFor(() -> m1.listGoodsView.size() == 1);
        assertEquals(2, backend.cartSize(BackendStub.USER_PHONE));
        // Tapping the biscuits' picture also reveals delete; removing the only goods of machine 2
        // removes its whole view, leaving one machine and the spacer.
        assertTrue(biscuits.findViewById(R.id.myordergoods_imageview_goodpic).performClick());
        assertEquals(View.VISIBLE, biscuits.findViewById(R.id.gooditem_btn_del).getVisibility());
        assertTrue(biscuits.findViewById(R.id.gooditem_btn_del).performClick());
        AppHarness.waitFor(() -> machines(cart).getChildCount() == 2);
        assertEquals(1, backend.cartSize(BackendStub.USER_PHONE));

        // Only the single cola remains selected, at 3.00; checkout starts OrderPayActivity_ with
        // that amount and empties the stub's cart.
        assertTrue(m1.imageview_sel.performClick());
        assertEquals("3.00", total(cart));
        AppHarness.click(cart, "结算");
        AppHarness.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent pay = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderPayActivity_.class.getName(), pay.getComponent().getClassName());
        assertEquals("3.00", pay.getStringExtra("amount"));
        assertEquals(0, backend.cartSize(BackendStub.USER_PHONE));
    }

    @Test
    public void selectAllBeforeTheCartArrivesAFailedReloadAndPicturelessRows() throws Exception {
        backend = AppHarness.startBackend();
        // Started directly while logged out, so select all runs before any cart has loaded.
        CartActivity cart = AppHarness.start(CartActivity_.class, new Intent(RuntimeEnvironment.getApplication(), CartActivity_.class));
        assertTrue(cart.findViewById(R.id.cart_imageView_select_all).performClick()); // logged out: no cart fetched
        AppHarness.login();
        add("1", "11", 2);
        // After login and an add, calling onResume again reloads the cart, which shows one machine
        // and the spacer.
        cart.onResume();
        AppHarness.waitFor(() -> machines(cart).getChildCount() == 2);

        backend.stop();
        cart.onResume();
        AppHarness.waitFor(() -> "请检查网络是否畅通".equals(AppHarness.toast()));
        Thread.sleep(200); // the failed reload reaches the screen
        AppHarness.idle(10);
        // After the failed reload the earlier cart is still shown, and select all totals its two
        // cola at 6.00.
        assertTrue(cart.findViewById(R.id.cart_imageView_select_all).performClick());
        assertEquals("6.00", total(cart));

        // A MachineView bound by hand with a goods item whose imgUrl is empty must still show the
        // name, count and price.
        MachineView bare = new MachineView(cart);
        bare.bind(new MachineInfo("1", "某地", "9", "C9", "机", new JSONArray(
            "[{id:'1',mateDetailId:'9011',goodsName:'水',imgUrl:'',code:'G',count:'1',salePrice:'2.00'}]"), ""));
        bare.ShowInfo();
        assertEquals("[水, 1, 2.00]", AppHarness.texts(bare.listGoodsView.get(0)).toString());
    }
}
