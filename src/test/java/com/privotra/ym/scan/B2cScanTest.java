/*
 * Drives scan-to-pay for a useCode=b2c code against BackendStub. The scan is taken before login,
 * then the user logs in and lands on the pay screen that holds the order. Three pay methods are
 * tried in turn on that screen, and the third pays from the balance. A second test feeds two
 * malformed codes and checks their two format messages. Scans go through ScanSteps, which answers
 * the scanner request with the given text instead of using a camera.
 */
package com.privotra.ym.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.privotra.ym.AppHarness;
import com.privotra.ym.Main1Activity;
import com.privotra.ym.R;
import com.privotra.ym.WXPayActivity_;
import com.privotra.ym.personOff.PayForScanActivity_;
import com.privotra.ym.personOff.ScanHelper;
import com.privotra.ym.personOn.OrderPayResultActivity_;
import com.privotra.ym.personOn.YuEHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backendstub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class B2cScanTest {

    /**
     * The code carries goodsPrice=3.00. That value comes back as the amount extra and the total on
     * the pay screen, and the balance payment takes it off the stub balance.
     */
    static final String B2C = "http://qr.example/pay?useCode=b2c&machNo=YM0001&goodsNo=G011&subject=cola"
            + "&goodsPrice=3.00&orderNo=EXT-1&merchantNo=M1&payType=1";

    /**
     * ScanHelper.pay_type and YuEHelper.data are static, so they are reset after each test or
     * their values would carry into the next one.
     */
    @After
    public void reset() {
        ScanHelper.pay_type = "";
        YuEHelper.data = null;
    }

    @Test
    public void b2cCodeLogsInOrdersAndPays() {
        BackendStub backend = AppHarness.startBackend();
        Main1Activity main = ScanSteps.home();
        ScanSteps.scan(main, B2C);
        // The scan is taken while logged out. The test logs in afterwards and expects main's next
        // screen to be PayForScanActivity_ carrying the order.
        AppHarness.loginFor(main);
        PayForScanActivity_ pay = (PayForScanActivity_) AppHarness.waitNext(main);
        String orderId = pay.getIntent().getStringExtra("orderId");
        assertEquals("3.00", pay.getIntent().getStringExtra("amount"));
        assertEquals(orderId, text(pay, R.id.payforscan_textview_orderno));
        assertEquals("3.00", text(pay, R.id.payforscan_textview_total));
        // Waits for the starting balance of ￥100.00 to appear. The balance payment later brings it
        // to 100.00 − 3.00 = 97.00.
        AppHarness.waitFor(() -> text(pay, R.id.tvMyMoney).equals("￥100.00"));

        AppHarness.click(pay, "支付宝支付");
        AppHarness.click(pay, "立即支付");
        // The first method fails with a toast and the pay screen stays open, so the same screen is
        // reused for the next method.
        AppHarness.waitFor(() -> "支付失败".equals(AppHarness.toast()));
        AppHarness.click(pay, "微信支付");
        AppHarness.click(pay, "立即支付");
        Activity wx = AppHarness.next(pay);
        assertTrue(wx instanceof WXPayActivity_);
        AppHarness.waitFor(() -> "请先安装微信".equals(AppHarness.toast()));
        // Neither failed attempt moves the order on: the stub still reports "3" here, and it
        // reports "1" only after the balance payment.
        assertEquals("3", backend.orderStatus(orderId));

        AppHarness.click(pay, "余额支付");
        AppHarness.click(pay, "立即支付");
        ((TextView) pay.findViewById(R.id.payforscan_editText_paymm)).setText(BackendStub.USER_TRADE_PASSWORD);
        AppHarness.click(pay, "确认支付");
        AppHarness.waitFor(pay::isFinishing);
        Intent result = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderPayResultActivity_.class.getName(), result.getComponent().getClassName());
        assertEquals(orderId, result.getStringExtra("orderId"));
        assertEquals("1", backend.orderStatus(orderId));
        assertEquals(97.00, backend.balance(BackendStub.USER_PHONE), 0.001);
        // The same result intent is started twice. The first showing must hide tvSendSMS and the
        // second must show it, so the order of the two values matters.
        for (int sms : new int[] {View.GONE, View.VISIBLE}) {
            Activity shown = AppHarness.start(OrderPayResultActivity_.class, result);
            assertEquals(sms, shown.findViewById(R.id.tvSendSMS).getVisibility());
        }
        backend.stop();
    }

    @Test
    public void malformedCodesShowFormatErrors() {
        AppHarness.startBackend();
        AppHarness.login();
        Main1Activity main = ScanSteps.home();
        // Removing only goodsNo from an otherwise full b2c code must give the first format
        // message. A code with machNo alone must give the second.
        ScanSteps.scan(main, B2C.replace("&goodsNo=G011", ""));
        assertEquals(main.getString(R.string.check_error_qrcode_format), message());
        ScanSteps.scan(main, "http://qr.example/pay?machNo=YM0001");
        assertEquals(main.getString(R.string.check_error_qrcode_format2), message());
    }

    /**
     * Reads the message of the latest alert dialog; it throws if no dialog has been shown yet.
     */
    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
