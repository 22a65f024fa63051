/*
 * Fetches the first page of merchants off the main thread and fills the list container with one
 * SellerItemView per result on the UI thread. onCreate starts the fetch; the @Background and
 * @UiThread methods take effect through the generated subclass of this activity. The back key asks
 * for confirmation before finishing and calling ExitApp.
 */
package com.privotra.ym.seller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.elmenix.buss.ServerOper;
import com.elmenix.util.MessageUtils;
import com.privotra.ym.BaseActivity;
import com.privotra.ym.R;
import com.privotra.ym.sellerUtil.SellerItemView;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
public class SellerListActivity extends BaseActivity {

	@UiThread
	protected void showNetWorkError() {
		MessageUtils.showToast(this, getString(R.string.network_error));
	}

	@Background
	public void getSellerListAsync() {
		JSONObject obj = ServerOper.call_server_func(this, "{}",
				"/merchant/list/1");

		// Starting with an empty array means the callback always runs and adds no rows when the
		// call returns null or the parsing throws.
		JSONArray jsonarr_result = new JSONArray();

		try {

			if (obj != null) {
				JSONObject jsonObject_data = obj.getJSONObject("data");
				jsonarr_result = jsonObject_data.getJSONArray("results");
			} else {
				Log.d("Rambo ==>", "请检查网络是否畅通");
				// A null reply means the server call gave no result; the toast is posted to the UI
				// thread.
				showNetWorkError();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		getSellerListCallback(jsonarr_result);
	}

	@UiThread
	public void getSellerListCallback(JSONArray jsonarr_result) {

		for (int i = 0; i < jsonarr_result.length(); i++) {
			JSONObject aObject = null;
			try {
				aObject = jsonarr_result.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			SellerItemView aSellerItemView = new SellerItemView(this);
			// The row needs its JSON set before ShowInfo, which reads it.
			aSellerItemView.jsonObject_seller = aObject;
			LinearLayout selleritem_LinearLayout_client = (LinearLayout) findViewById(R.id.selleritem_LinearLayout_client);
			selleritem_LinearLayout_client.addView(aSellerItemView);
			aSellerItemView.ShowInfo();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller);
		getSellerListAsync();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			AlertDialog isExit = new AlertDialog.Builder(this).create();
			isExit.setTitle("系统提示");
			isExit.setMessage("确定要退出吗");
			// setButton and setButton2 fill the positive and negative slots, both routed to the
			// listener below.
			isExit.setButton("确定", listener);
			isExit.setButton2("取消", listener);
			isExit.show();

		}
		// Returns false for every key, so no key event is reported as consumed.
		return false;
	}

	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button acts; the negative one just closes the dialog.
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				finish();
				ExitApp();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}
}
