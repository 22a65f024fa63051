/*
 * Tests the payment screen for an order of two colas bought now from the detail screen by a
 * logged-in user. WeChat payment starts WXPayActivity, which shows an install-WeChat toast and
 * finishes. Alipay fails and leaves the order at status "3". Balance payment with the right
 * password pays the order. The tests also cover refused passwords, a stopped backend, and the
 * result screen with its pickup code, SMS, order, map and done actions.
 */
package com.privotra.ym.personOn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;

import com.privotra.ym.AppHarness;
import com.privotra.ym.HomeActivity;
import com.privotra.ym.HomeActivity_;
import com.privotra.ym.PlaceSearchActivity;
import com.privotra.ym.R;
import com.privotra.ym.WXPayActivity;
import com.privotra.ym.orderUtil.OrderMachineView;
import com.privotra.ym.personOff.ScanHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import backendstub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Set by payScreen; orderId is read from the payment screen it opens.
     */
    private BackendStub backend;
    private String orderId;

    @After
    public void reset() {
        // pay_type is static, so it is cleared after each test so that one test's chosen payment
        // method does not carry into the next.
        ScanHelper.pay_type = "";
    }

    /** Logged in, 2 x cola bought now from its detail screen: the payment screen of that order. */
    private OrderPayActivity payScreen() {
        backend = AppHarness.startBackend();
        AppHarness.login();
        CanDetailActivity detail = MachinesAndGoodsTest.detailOfCola();
        // One increase makes the count 2, so the order totals 6.00.
        AppHarness.click(detail, "增加");
        AppHarness.click(detail, "立即购买");
        AppHarness.waitFor(detail::isFinishing);
        OrderPayActivity pay = (OrderPayActivity) AppHarness.waitNext(detail);
        orderId = pay.orderId;
        // ￥100.00 is the stub user's balance; waiting for it ensures the screen's data has loaded.
        AppHarness.waitFor(() -> AppHarness.texts(pay).contains("￥100.00"));
        return pay;
    }

    /**
     * Types the trade password into its field and confirms.
     */
    private static void password(OrderPayActivity pay, String text) {
        ((EditText) pay.findViewById(R.id.orderpay_editText_paymm)).setText(text);
        AppHarness.click(pay, "确认支付");
    }

    private OrderPayResultActivity paidByBalance() {
        OrderPayActivity pay = payScreen();
        AppHarness.click(pay, "余额支付");
        AppHarness.click(pay, "立即支付");
        password(pay, BackendStub.USER_TRADE_PASSWORD);
        AppHarness.waitFor(pay::isFinishing);
        return (OrderPayResultActivity) AppHarness.waitNext(pay);
    }

    @Test
    public void paymentShowsTheOrderAndPaysByBalanceButNotByAlipayOrWeChat() {
        OrderPayActivity pay = payScreen();
        List<String> shown = AppHarness.texts(pay);
        // On this screen, texts 2 and 3 are the order id and the amount.
        assertEquals(orderId, shown.get(2));
        assertEquals("6.00", shown.get(3));

        // WeChat is the checked method by default.
        AppHarness.click(pay, "立即支付"); // WeChat, checked by default
        WXPayActivity wx = (WXPayActivity) AppHarness.waitNext(pay);
        AppHarness.waitFor(() -> "请先安装微信".equals(AppHarness.toast()));
        assertTrue(wx.isFinishing());

        AppHarness.click(pay, "支付宝支付");
        AppHarness.click(pay, "立即支付");
        AppHarness.waitFor(() -> "支付失败".equals(AppHarness.toast()));
        // A failed Alipay leaves the order unpaid.
        assertEquals("3", backend.orderStatus(orderId));

        AppHarness.click(pay, "余额支付");
        AppHarness.click(pay, "立即支付");
        password(pay, BackendStub.USER_TRADE_PASSWORD);
        AppHarness.waitFor(pay::isFinishing);
        assertTrue(AppHarness.waitNext(pay) instanceof OrderPayResultActivity);
        assertEquals("1", backend.orderStatus(orderId));
        // 100.00 − 6.00 = 94.00.
        assertEquals(94.00, backend.balance(BackendStub.USER_PHONE), 0.001);
    }

    @Test
    public void balancePasswordEmptyOrWrongIsRefused() {
        OrderPayActivity pay = payScreen();
        AppHarness.click(pay, "余额支付");
        AppHarness.click(pay, "立即支付");
        // An empty password is refused by a dialog on the screen itself.
        password(pay, "");
        assertEquals("支付密码不可为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        password(pay, "wrong123");
        AppHarness.waitFor(() -> "支付密码错误".equals(AppHarness.toast()));
        // A wrong password neither pays the order nor touches the balance.
        assertEquals("3", backend.orderStatus(orderId));
        assertEquals(100.00, backend.balance(BackendStub.USER_PHONE), 0.001);
        // With the backend stopped, even the correct password ends in the network toast.
        backend.stop();
        password(pay, BackendStub.USER_TRADE_PASSWORD);
        AppHarness.waitFor(() -> "请检查网络是否畅通".equals(AppHarness.toast()));
    }

    @Test
    public void resultShowsPickupCodesSendsThemOpensOrderAndMapAndGoesHome() throws Exception {
        // The home activity is launched first, so the done button has a tab host to return to.
        HomeActivity home = AppHarness.launch();
        OrderPayResultActivity result = paidByBalance();
        ViewGroup machines = result.findViewById(R.id.orderpayresult_Linearlayout_client_new);
        AppHarness.waitFor(() -> machines.getChildCount() == 1);
        List<String> shown = AppHarness.texts(machines);
        assertEquals("上海市黄浦区人民大道120号地铁站B1层", shown.get(0));
        // The pickup code is eight digits.
        assertTrue(shown.get(1).matches("提货码：\\d{8}"));

        AppHarness.click(result, "发送提货码到手机");
        AppHarness.waitFor(() -> "发送成功！".equals(AppHarness.toast()));
        // substring(4) drops the four-character 提货码： prefix, leaving only the code.
        assertTrue(backend.outbox().get(0).contains(shown.get(1).substring(4)));

        AppHarness.click(result, "查看订单");
        assertEquals(orderId, shadowOf(result).getNextStartedActivity().getStringExtra("orderId"));

        assertTrue(machines.findViewById(R.id.ordermachine_imageView_map).performClick());
        PlaceSearchActivity map = (PlaceSearchActivity) AppHarness.waitNext(result);
        assertEquals("[上海市黄浦区人民大道120号地铁站B1层, 纬度 31.2323，经度 121.4756]", AppHarness.texts(map).subList(2, 4).toString());

        // Switching to btn02 first means the "01" check below proves that done switched the tab
        // back.
        assertTrue(home.findViewById(R.id.btn02).performClick());
        AppHarness.click(result, "完成");
        assertEquals(HomeActivity_.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertEquals("01", home.getTabHost().getCurrentTabTag());
        assertTrue(result.isFinishing());

        OrderMachineView bare = new OrderMachineView(result); // a machine and goods without pictures
        // A machine with coordinates 0,0 and goods with no imgUrl still render the address and the
        // pickup code.
        bare.jsonObject_machine = new JSONObject("{address:'某地',latitude:0,longitude:0,metroImg:'',goods:[{imgUrl:'',code:'123'}]}");
        bare.ShowInfo();
        assertEquals("[某地, 提货码：123]", AppHarness.texts(bare).toString());
    }
}
