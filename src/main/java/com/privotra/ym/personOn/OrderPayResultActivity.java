/*
 * Shows the result screen after a payment. onCreate hides the SMS prompt for a "yue" payment and
 * starts getOrderInfoAsync, which refetches the order on a background thread and stores its data
 * in YuEHelper.data when the code is "0". getOrderInfoCallback then builds one OrderMachineView
 * per machine from that shared object. The buttons return home, open the order in
 * MyOrderDetailActivity_, or request the pickup code.
 */
package com.privotra.ym.personOn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.elmenix.buss.ServerOper;
import com.elmenix.util.MessageUtils;
import com.privotra.ym.BaseActivity;
import com.privotra.ym.HomeActivity;
import com.privotra.ym.HomeActivity_;
import com.privotra.ym.R;
import com.privotra.ym.orderUtil.OrderMachineView;
import com.privotra.ym.personOff.ScanHelper;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.json.JSONArray;
import org.json.JSONObject;

@EActivity
public class OrderPayResultActivity extends BaseActivity {

	String orderId;
	LinearLayout orderpayresult_Linearlayout_client;
	LinearLayout orderpayresult_Linearlayout_client_new;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderpayresult);
		// ScanHelper.pay_type must be non-null here. It is reset after use so that a later result
		// screen shows the SMS prompt again.
		if (ScanHelper.pay_type.equals("yue")) {
			findViewById(R.id.tvSendSMS).setVisibility(View.GONE);
			ScanHelper.pay_type = "";
		}

		orderpayresult_Linearlayout_client = (LinearLayout) findViewById(R.id.orderpayresult_Linearlayout_client);
		orderpayresult_Linearlayout_client_new = (LinearLayout) findViewById(R.id.orderpayresult_Linearlayout_client_new);
		getOrderInfoAsync();
	}

	@Background
	void getOrderInfoAsync() {
		try {
			// orderId is assigned only here on the background thread, so the send and view-order
			// buttons pass null until this has run.
			Bundle extras = this.getIntent().getExtras();
			orderId = extras.getString("orderId");
			JSONObject jsonObject = ServerOper.call_server_func(this, "{}",
					"/order/" + orderId);
			String code = jsonObject.getString("code");
			String message = jsonObject.getString("message");
			JSONObject jsonObject_order = jsonObject.getJSONObject("data");
			// On a non-zero code, YuEHelper.data keeps its earlier value, such as the one stored
			// by the balance payment, and the callback still renders it. A missing key throws
			// before the callback, and nothing is listed.
			if (code.equals("0")) {
				YuEHelper.data = jsonObject_order;
			}
			getOrderInfoCallback();
		} catch (Exception e) {

		}

	}

	public void btn_ok_click(View view) {
		Intent i = new Intent(this, HomeActivity_.class);
		// CLEAR_TOP brings an existing HomeActivity_ to the front and removes any activities
		// stacked above it.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(i);
		HomeActivity.setDefaultSelection();
		this.finish();
	}

	public void finishOrderPages() {
	}

	public void btn_send_msg_click(View view) {
		sendToPhoneAsync();
	}

	@Background
	protected void sendToPhoneAsync() {
		JSONObject jsonObject = ServerOper.call_server_func(this, "{}",
				"/pickupCode/" + orderId);
		sendToPhoneCallback(jsonObject);
	}

	@UiThread
	protected void sendToPhoneCallback(JSONObject jsonObject) {
		try {
			String code = jsonObject.getString("code");
			String message = jsonObject.getString("message");
			if (code.equals("0")) {
				MessageUtils.showToast(this, "发送成功！");
			}
		} catch (Exception e) {

		}
	}

	public void btn_view_order_click(View view) {
		Intent intent = new Intent(this, MyOrderDetailActivity_.class);
		intent.putExtra("orderId", orderId);
		this.startActivity(intent);
	}

	@UiThread
	void getOrderInfoCallback() {
		try {
			// A null YuEHelper.data or a missing "machines" array throws into the catch, leaving
			// the list empty.
			JSONArray jsonArray_machines = YuEHelper.data
					.getJSONArray("machines");
			for (int i = 0; i < jsonArray_machines.length(); i++) {
				OrderMachineView aOrderMachineView = new OrderMachineView(this);
				aOrderMachineView.jsonObject_machine = jsonArray_machines
						.getJSONObject(i);
				orderpayresult_Linearlayout_client_new
						.addView(aOrderMachineView);
				aOrderMachineView.ShowInfo();
			}
		} catch (Exception e) {

		}
	}

	public void btn_cancel_click(View view) {
		this.finish();
	}
}
