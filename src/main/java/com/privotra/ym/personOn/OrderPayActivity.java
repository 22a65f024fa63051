/*
 * Pays one order, passed in as "orderId" and "amount" extras, by whichever of three radio buttons
 * is checked. The wx choice opens WXPayActivity_ and shows a progress dialog that handler2
 * dismisses three seconds later. The zfb choice runs PayForAliPay, then check, then submitAsync;
 * the server reply is fed to the Alipay PayTask on a worker thread, and the result comes back to
 * mHandler. The yue choice reveals a password panel whose submit goes through balancePayAsync. A
 * successful Alipay or balance payment opens OrderPayResultActivity_ and finishes this screen, and
 * each resume refreshes the shown balance.
 */
package com.privotra.ym.personOn;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.json.JSONObject;

@EActivity
public class OrderPayActivity extends BaseActivity {
	private ProgressDialog dialog;
	/**
	 * Dismisses the wx progress dialog when the message delayed by 3000 ms in btn_zhifu_cilck
	 * arrives.
	 */
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			finish();
		}
	};

	LinearLayout orderpay_LinearLayout_inputmm;

	String orderId = "";
	String amount = "";
	/**
	 * These are the what-codes mHandler switches on; for SDK_PAY_FLAG, obj carries the raw PayTask
	 * result string.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	public static final String PARTNER = "";
	public static final String SELLER = "";
	public static final String RSA_PRIVATE = "";
	public static final String RSA_PUBLIC = "";
	RadioButton orderpay_radioButton_wx;
	RadioButton orderpay_radioButton_zfb;
	RadioButton orderpay_radioButton_yue;
	TextView tvMyMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderpay);
		orderId = this.getIntent().getStringExtra("orderId");
		amount = this.getIntent().getStringExtra("amount");
		((TextView) findViewById(R.id.orderpay_textview_orderid))
				.setText(orderId);
		((TextView) findViewById(R.id.orderpay_textview_amount))
				.setText(amount);
		((TextView) findViewById(R.id.orderpay_textview_total)).setText(amount);
		orderpay_radioButton_wx = (RadioButton) findViewById(R.id.orderpay_radioButton_wx);
		orderpay_radioButton_zfb = (RadioButton) findViewById(R.id.orderpay_radioButton_zfb);
		orderpay_radioButton_yue = (RadioButton) findViewById(R.id.orderpay_radioButton_yue);
		orderpay_LinearLayout_inputmm = (LinearLayout) findViewById(R.id.orderpay_LinearLayout_inputmm);
		orderpay_LinearLayout_inputmm.setVisibility(View.GONE);

	}

	/**
	 * Runs off the UI thread. A null reply or a missing "data" or "amount" key skips showBalance,
	 * so the old balance text stays.
	 */
	@Background
	protected void getBalanceAsync() {
		try {
			JSONObject jsonObject = ServerOper.call_server_func(this, "{}",
					"/balance");

			if (jsonObject != null) {
				JSONObject jsonObject_tmp = jsonObject.getJSONObject("data");
				String amount = jsonObject_tmp.getString("amount");
				showBalance(amount);
			}

		} catch (Exception e) {

		}
	}

	@UiThread
	protected void showBalance(String amount) {
		// The amount parameter here is the account balance and shadows the order amount field.
		TextView tvMyMoney = (TextView) findViewById(R.id.tvMyMoney);
		tvMyMoney.setText("￥" + amount);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getBalanceAsync();
	}

	public void btn_close_paymm_click(View view) {
		// Closing the panel also clears the typed password, so it is not there on the next
		// opening.
		orderpay_LinearLayout_inputmm.setVisibility(View.GONE);
		EditText orderpay_editText_paymm = (EditText) findViewById(R.id.orderpay_editText_paymm);
		orderpay_editText_paymm.setText("");
	}

	public void btn_zhifu_cilck(View view) {

		// The three checks are independent, so nothing happens if no button is checked.
		// orderpay_radioButton_click unchecks the other two, so only one branch runs after a
		// choice made through it.
		if (orderpay_radioButton_wx.isChecked()) {
			Intent intent = new Intent(view.getContext(), WXPayActivity_.class);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
			dialog = ProgressDialog.show(OrderPayActivity.this, "提示", "加载中，请稍候");
			dialog.show();
			handler2.sendEmptyMessageDelayed(0, 3000);
		}
		if (orderpay_radioButton_zfb.isChecked()) {
			PayForAliPay();
		}
		if (orderpay_radioButton_yue.isChecked()) {
			orderpay_LinearLayout_inputmm.setVisibility(View.VISIBLE);
		}
	}

	public void btn_cancel_click(View view) {
		this.finish();
	}

	public void btn_pay_yue_click(View view) {
		EditText orderpay_editText_paymm = (EditText) findViewById(R.id.orderpay_editText_paymm);
		String s_paymm = orderpay_editText_paymm.getText().toString();

		// Only an empty password is rejected here.
		if (s_paymm.equals("")) {
			MessageUtils.showAlertDialog(this, "支付密码不可为空");
		} else {
			balancePayAsync(s_paymm);
		}

	}

	@Background
	protected void balancePayAsync(String s_paymm) {
		// The password is sent only as its MD5.encrypt hash, next to the order id in a hand-built
		// JSON body.
		JSONObject jsonObject = ServerOper.call_server_func(this, "{ "
				+ "\"orderId\": \"" + orderId + "\", " + "\"password\":  \""
				+ MD5.encrypt(s_paymm) + "\" }", "/balance/pay");
		balancePayCallback(jsonObject);

	}

	@UiThread
	protected void balancePayCallback(JSONObject jsonObject) {
		// A null reply does nothing. A reply with "code" and "message" always hides the panel, but
		// only code "0" moves on; other codes close the panel without showing the server message.
		if (jsonObject != null) {

			try {
				String code = jsonObject.getString("code");
				String message = jsonObject.getString("message");

				orderpay_LinearLayout_inputmm.setVisibility(View.GONE);

				JSONObject jsonObject_tmp = jsonObject.optJSONObject("data");

				if (code.equals("0")) {
					Intent intent = new Intent(this, OrderPayResultActivity_.class);
					intent.putExtra("orderId", orderId);
					// Storing the data before startActivity matters: OrderPayResultActivity keeps
					// this value when its own order fetch returns a non-zero code.
					YuEHelper.data = jsonObject_tmp;
					startActivity(intent);
					finish();
				}
			} catch (Exception e) {

			}

		}
	}

	/**
	 * Unchecks all three buttons and checks the given one, so the buttons act as a single choice.
	 * The wrapper handlers below pass the matching field, so whichever view was tapped, the
	 * intended button is checked.
	 */
	public void orderpay_radioButton_click(View view) {
		orderpay_radioButton_wx.setChecked(false);
		orderpay_radioButton_zfb.setChecked(false);
		orderpay_radioButton_yue.setChecked(false);
		((RadioButton) view).setChecked(true);
	}

	public void orderpay_radioButton_click_wx(View view) {
		orderpay_radioButton_click(orderpay_radioButton_wx);
	}

	public void orderpay_radioButton_click_zfb(View view) {
		orderpay_radioButton_click(orderpay_radioButton_zfb);
	}

	public void orderpay_radioButton_click_yue(View view) {
		orderpay_radioButton_click(orderpay_radioButton_yue);
	}

	public void PayForAliPay() {
		check();
	}

	@Background
	protected void submitAsync() {
		// The request key is "orderNo", while the balance path sends "orderId".
		JSONObject jsonObject = ServerOper.call_server_func(this,
				"{\"orderNo\": \"" + orderId + "\"}", "/ali/pay");

		submitCallback(jsonObject);
	}

	@UiThread
	protected void submitCallback(JSONObject jsonObject) {
		try {

			String code = jsonObject.getString("code");
			String message = jsonObject.getString("message");

			// On code "0", the "data" string is passed unchanged to PayTask as the order info;
			// otherwise the server message is shown in an alert.
			if (code.equals("0")) {

				String payInfo = jsonObject.getString("data");

				Log.d("Alex:", payInfo);

				if (payInfo != null) {
					postForAliPay(payInfo);
				}
			} else {
				MessageUtils.showAlertDialog(this, message);
			}

		} catch (Exception e) {

		}
	}

	/**
	 * PayTask.pay returns only when the Alipay flow ends, so it runs on a new thread and posts its
	 * result to mHandler instead of touching views.
	 */
	private void postForAliPay(final String payInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(OrderPayActivity.this);
				// 调用支付接口，获取支付结果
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

	/**
	 * This handler is built by a field initialiser when the activity is created, so handleMessage
	 * runs on the UI thread, where the toasts and startActivity calls belong.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult splits the raw PayTask string into a status and a result text. Only
				// the success branch opens the result screen and finishes this one; the other two
				// only toast and leave this screen open.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(OrderPayActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();

					Intent i= new Intent(OrderPayActivity.this, OrderPayResultActivity_.class);
					i.putExtra("orderId", orderId);
					OrderPayActivity.this.startActivity(i);
					OrderPayActivity.this.finish();
				} else {
					// "8000"代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(OrderPayActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值视为支付失败
						Toast.makeText(OrderPayActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				boolean isInstall = (Boolean) msg.obj;
				if (isInstall) {
					submitAsync();
				} else {
					MessageUtils.showToast(OrderPayActivity.this, "请先安装支付宝");
				}
				break;

			}
			default:
				break;
			}
		}
	};

	/**
	 * Requests the Alipay order info from the server.
	 */
	public void check() {
		submitAsync();
	}

}
