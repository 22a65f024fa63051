/*
 * Payment screen for a scanned order, which receives orderId and amount as extras. The user picks
 * WeChat, Alipay or account balance, and the pay button dispatches on that choice. WeChat opens
 * WXPayActivity_. Alipay first fetches a signed order string from /ali/pay in the background and
 * then runs PayTask on its own thread, reporting the result through mHandler. Balance payment
 * opens a password panel, and that password is hashed and posted to /balance/pay. The displayed
 * balance is reloaded on every onResume. @Background methods run off the main thread and @UiThread
 * methods run on it, through the generated subclass.
 */
package com.privotra.ym.personOff;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.elmenix.buss.ServerOper;
import com.elmenix.util.MD5;
import com.elmenix.util.MessageUtils;
import com.privotra.ym.BaseActivity;
import com.privotra.ym.R;
import com.privotra.ym.WXPayActivity_;
import com.privotra.ym.personOn.OrderPayResultActivity_;
import com.privotra.ym.personOn.PayResult;
import com.privotra.ym.personOn.YuEHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_payforscan)
public class PayForScanActivity extends BaseActivity {
	@ViewById
	TextView payforscan_textview_orderno, payforscan_textview_price;
	@ViewById
    TextView payforscan_textview_total;
    @ViewById
    TextView tvMyMoney;
		
	@ViewById
	LinearLayout payforscan_LinearLayout_inputmm;
	@ViewById
	RadioButton payforscan_radioButton_wx, payforscan_radioButton_yue, payforscan_radioButton_zfb;

	@Extra
	String orderId;
	@Extra
	String amount;

    private static final int SDK_CHECK_FLAG = 2;
    private static final int SDK_PAY_FLAG = 1;
    private ProgressDialog dialog;
    /**
     * Dismisses the progress dialog when any message arrives. The WeChat branch of btn_zhifu_cilck
     * posts one after 3000 ms.
     */
    Handler handler2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog != null){
                dialog.dismiss();
            }
        }
    };

    @AfterViews
    void afterViews(){
    	// The password panel stays hidden until balance payment is chosen. The price and total
    	// both show the raw amount string.
    	payforscan_LinearLayout_inputmm.setVisibility(View.GONE);
        payforscan_textview_orderno.setText(orderId);
        payforscan_textview_price.setText(amount);
        payforscan_textview_total.setText(amount);
    }

    public void btn_close_paymm_click(View v){
        payforscan_LinearLayout_inputmm.setVisibility(View.GONE);
    }

    /**
	 * 选择支付方式
	 * @param v
	 */
	public void payforscan_radioButton_click(View v) {
        // The buttons are not grouped, so exclusivity is enforced here: all three are cleared,
        // then the tapped one is checked. Only these radio buttons may be wired to this handler,
        // because v is cast.
        payforscan_radioButton_wx.setChecked(false);
        payforscan_radioButton_zfb.setChecked(false);
        payforscan_radioButton_yue.setChecked(false);

        RadioButton mb_button = (RadioButton) v;
        mb_button.setChecked(true);
	}
	public void btn_zhifu_cilck(View v) {
        // The checks are independent, but the handler above keeps at most one button checked, so
        // at most one branch runs. With none checked, nothing happens.
        if (payforscan_radioButton_wx.isChecked()){

            Intent intent = new Intent(v.getContext(), WXPayActivity_.class);
            intent.putExtra("orderId",orderId);
            startActivity(intent);

            // ProgressDialog.show already displays the dialog. It covers the launch of the WeChat
            // screen and is closed by handler2 after three seconds.
            dialog =  ProgressDialog.show(this,"提示","加载中，请稍候");
            dialog.show();
            handler2.sendEmptyMessageDelayed(0,3000);
        }
        if (payforscan_radioButton_zfb.isChecked()){
            PayForAliPay();
        }
        if (payforscan_radioButton_yue.isChecked()){
            payforscan_LinearLayout_inputmm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The Alipay flow runs PayForAliPay, then check, then submitAsync, then submitCallback, then
     * postForAliPay.
     */
    public void PayForAliPay() {
        check();
    }

    public void check() {
        submitAsync();
    }
    @Background
    protected void submitAsync() {
        // Sends {"orderNo": orderId} and blocks until the server replies, which is why this runs
        // in the background.
        JSONObject jo = ServerOper.call_server_func(this,
                "{\"orderNo\": \"" + orderId + "\"}", "/ali/pay");
        submitCallback(jo);
    }
    @UiThread
    protected void submitCallback(JSONObject jo) {
        // On code "0", data is the order string handed to the Alipay SDK. Otherwise the server
        // message is shown in a dialog. A null reply throws, and nothing is shown.
        try {
            String code = jo.getString("code");
            String message = jo.getString("message");

            if (code.equals("0")) {
                final String data = jo.getString("data");
                Log.d("PayForScan:", data);

                if (data != null) {
                    postForAliPay(data);
                }
            } else
                MessageUtils.showAlertDialog(this, message);
        } catch (Exception ex) {
        }
    }
    /**
     * 在后台线程发起支付宝支付
     */
    private void postForAliPay(final String payInfo) {
        // PayTask.pay blocks until the user finishes, so it runs on a new thread. The raw result
        // goes back to the main thread as a message with what set to SDK_PAY_FLAG.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayForScanActivity.this);
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //支付
                case SDK_PAY_FLAG: {
                	
                    // PayResult splits the raw string. A status of 9000 shows success, 8000 shows
                    // that the result is being confirmed, and anything else shows failure. Each
                    // outcome only shows a toast; the screen stays open.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
	                    Toast.makeText(PayForScanActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
	
	                } else if (TextUtils.equals(resultStatus, "8000")) {
	                    Toast.makeText(PayForScanActivity.this, "支付结果确认中",Toast.LENGTH_SHORT).show();
	
	                } else {
	                    // 失败
	                    Toast.makeText(PayForScanActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
	
	                }
                    break;
                }
                default:
                    break;
            }
        };
    };


    public void btn_cancel_click(View v) {
        finish();
    }
    
    @Background
    protected void getBalanceAsync() {
        try {
            // Expects {"data": {"amount": ...}}. A null reply skips the update, and a missing
            // field is swallowed by the catch.
            JSONObject jo = ServerOper.call_server_func(this,
                    "{}", "/balance");
            if(jo!=null){
                String amount=jo.getJSONObject("data").getString("amount");
                showBalance(amount);
            }
        } catch (Exception ex) {
        }
    }
    @UiThread
    protected void  showBalance(String amount) {

        // For example, an amount of "12.50" is shown as "￥12.50".
        TextView tv = (TextView)findViewById(R.id.tvMyMoney);
        tv.setText("￥"+amount);
    }


    public void btn_pay_yue_click(View v) {
        // Set before validation, so it stays "yue" even when the password check below rejects the
        // input.
        ScanHelper.pay_type = "yue";

        EditText payforscan_editText_paymm = (EditText)findViewById(R.id.payforscan_editText_paymm);
        String s_paymm = payforscan_editText_paymm.getText().toString();
        if (s_paymm.equals("")){
            MessageUtils.showAlertDialog(this, "支付密码不可为空");
            return;
        }

        balancePayAsync(s_paymm);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshing on every resume updates the balance after returning from another screen, such
        // as the WeChat payment activity.
        getBalanceAsync();
    }

    @Background
    protected void balancePayAsync(String s_paymm) {
        JSONObject jo = ServerOper.call_server_func(this,
                "{ \"orderId\": \""+orderId+"\", \"password\":  \"" + MD5.encrypt(s_paymm) + "\" }", "/balance/pay");
        balancePayCallback(jo);
    }
    @UiThread
    protected void balancePayCallback(JSONObject jo) {
        try {
            String code = jo.getString("code");
            String message = jo.getString("message");
            // The server message is shown as a toast whatever the code. On failure this toast is
            // the only feedback, and the password panel stays open.
            MessageUtils.showToast(this, message);
            JSONObject data = jo.optJSONObject("data");

            // On success the reply's data is stored in YuEHelper.data for the result screen.
            // finish() removes this screen so Back does not return to a paid order.
            if (code.equals("0")) {
                Intent intent = new Intent(this, OrderPayResultActivity_.class);
                intent.putExtra("orderId", orderId);
                YuEHelper.data = data;
                startActivity(intent);
                finish();
            }
        } catch (Exception ex) {
        }
    }
}
