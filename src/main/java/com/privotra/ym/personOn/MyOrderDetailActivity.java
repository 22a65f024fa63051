/*
 * Shows one order fetched from the server and offers the actions that fit its status. onCreate
 * takes the order id from the launching intent. Every onResume binds the views and starts
 * getOrderDetailsAsync, whose background call hands its JSON to getOrderDetailsCallback on the UI
 * thread. That callback sets the status label and passes the "data" object to show_info, which
 * fills the amount, the button and panel visibility and the machine rows. Exceptions in these
 * callbacks are swallowed, so a malformed reply leaves the screen partly filled.
 */
package com.privotra.ym.personOn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmenix.buss.ServerOper;
import com.elmenix.util.MessageUtils;
import com.privotra.ym.BaseActivity;
import com.privotra.ym.R;
import com.privotra.ym.myOrderListUtil.MyOrderMachineView;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.ColorRes;
import org.json.JSONArray;
import org.json.JSONObject;

@EActivity
public class MyOrderDetailActivity extends BaseActivity {

	@ColorRes(R.color.acolor_font_green)
	int color_green;
	@ColorRes(R.color.acolor_font_red)
	int color_red;
	String orderId = "";
	String status = "";
	TextView myorderdetail_textview_orderid;
	TextView myorderdetail_textview_status;
	LinearLayout myorderdetail_LinearLayout_client;
	LinearLayout myorderdetail_Linearlayout_pay;
	TextView payforscan_textview_total;
	/**
	 * show_info overwrites this with the server amount, and btn_zhifu_cilck forwards whatever
	 * value it holds at the time.
	 */
	String amount = "0.01";
	Button myorderdetail_button_send_to_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorderdetail);
		Bundle extras = this.getIntent().getExtras();
		// The "orderId" string extra keys both server paths used below, "/order/" and
		// "/pickupCode/".
		orderId = extras.getString("orderId");

	}

	public void btn_send_msg_click(View view) {
		sendToPhoneAsync(orderId);
	}

	@Background
	protected void sendToPhoneAsync(String orderId) {
		JSONObject jsonObject = ServerOper.call_server_func(this, "{}",
				"/pickupCode/" + orderId);
		sendToPhoneCallback(jsonObject);
	}

	@UiThread
	protected void sendToPhoneCallback(JSONObject jsonObject) {
		try {
			String code = jsonObject.getString("code");
			String message = jsonObject.getString("message");
			// A null reply or a missing "code" or "message" key throws into the empty catch, so no
			// toast appears at all, not even on success.
			if (code.equals("0")) {
				MessageUtils.showToast(this, "发送成功！");
			} else {
				MessageUtils.showToast(this, "验证码发送失败,请稍候重试");
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The views are looked up again on every resume. The send button is hidden before the
		// fetch and reappears only if show_info sees status "1".
		myorderdetail_textview_status = (TextView) findViewById(R.id.myorderdetail_textview_status);
		myorderdetail_textview_orderid = (TextView) findViewById(R.id.myordermachine_textview_orderid);
		myorderdetail_button_send_to_phone = (Button) findViewById(R.id.myorderdetail_button_send_to_phone);

		myorderdetail_LinearLayout_client = (LinearLayout) findViewById(R.id.myorderdetail_LinearLayout_client);
		myorderdetail_Linearlayout_pay = (LinearLayout) findViewById(R.id.myorderdetail_Linearlayout_pay);
		payforscan_textview_total = (TextView) findViewById(R.id.payforscan_textview_total);

		myorderdetail_button_send_to_phone.setVisibility(View.GONE);
		// The order is refetched on each resume, so the status can change after the user returns
		// from another screen such as payment.
		getOrderDetailsAsync();
	}

	public void btn_zhifu_cilck(View view) {
		Intent intent = new Intent(this, OrderPayActivity_.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("amount", amount);
		startActivity(intent);
	}

	public void btn_cancel_click(View view) {
		this.finish();
	}

	@Background
	protected void getOrderDetailsAsync() {
		JSONObject jsonObject_order = ServerOper.call_server_func(this, "{}",
				"/order/" + orderId);
		getOrderDetailsCallback(jsonObject_order);
	}

	@UiThread
	protected void getOrderDetailsCallback(JSONObject jsonObject_order) {
		try {
			JSONObject jsonObject_tmp = jsonObject_order
					.getJSONObject("data");
			status = jsonObject_tmp.getString("status");
			myorderdetail_textview_orderid.setText(orderId);

			// Statuses "1", "2" and "3" get fixed labels, and only "1" is green. Any other value
			// turns the label red but keeps its previous text.
			if (status.equals("1")) {
				myorderdetail_textview_status.setText("未取货");
				myorderdetail_textview_status.setTextColor(color_green);
			} else {
				if (status.equals("2")) {
					myorderdetail_textview_status.setText("已完成");
					myorderdetail_textview_status.setTextColor(color_red);
				} else {
					if (status.equals("3")) {
						myorderdetail_textview_status.setText("未付款");
						myorderdetail_textview_status.setTextColor(color_red);
					} else {
						myorderdetail_textview_status.setTextColor(color_red);
					}
				}
			}

			show_info(jsonObject_tmp);
		} catch (Exception e) {

		}
	}

	public void show_info(JSONObject jsonObject_order) {
		try {
			// The getters run in order. If "machines" is missing, the amount is already shown when
			// the exception hits, but the button and panel visibility lines never run.
			status = jsonObject_order.getString("status");
			amount = jsonObject_order.getString("amount");
			payforscan_textview_total.setText(amount);
			JSONArray jsonArray_machines = jsonObject_order
					.getJSONArray("machines");
			myorderdetail_button_send_to_phone.setVisibility(View.GONE);

			// The send-code button is offered only for status "1" and the pay panel only for "3".
			// Both are hidden first, so a reload with a new status resets them.
			if (status.equals("1")) {
				myorderdetail_button_send_to_phone.setVisibility(View.VISIBLE);
			}

			myorderdetail_Linearlayout_pay.setVisibility(View.GONE);

			if (status.equals("3")) {
				myorderdetail_Linearlayout_pay.setVisibility(View.VISIBLE);
			}

			// Without this clear, each onResume reload would append another copy of every machine
			// row.
			myorderdetail_LinearLayout_client.removeAllViews();

			for (int i = 0; i < jsonArray_machines.length(); i++) {
				JSONObject jsonObject_machines_one = jsonArray_machines
						.getJSONObject(i);

				// Each row receives its entry, the order id, the status and this activity before
				// it is added, and only then is ShowInfo called.
				MyOrderMachineView aMyOrderMachineView = new MyOrderMachineView(
						this);
				aMyOrderMachineView.jsonObject_machineone = jsonObject_machines_one;
				aMyOrderMachineView.orderId = orderId;
				aMyOrderMachineView.status = status;
				aMyOrderMachineView.cur_context = this;
				myorderdetail_LinearLayout_client.addView(aMyOrderMachineView);
				aMyOrderMachineView.ShowInfo();
			}

		} catch (Exception e) {

		}

	}
}
