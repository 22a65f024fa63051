/*
 * Takes an orderId from the starting intent, then fetches WeChat pay parameters from the server on
 * a worker thread. It builds a PayReq from them and hands it to the WeChat app on the UI thread.
 * onCreate calls finish() right after starting the fetch, so the request is sent while the screen
 * is already closing.
 */
package com.privotra.ym;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.elmenix.buss.ServerOper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.privotra.ym.personOn.OrderPayResultActivity_;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
public class WXPayActivity extends Activity{

	public String orderId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// orderId must be present in the intent's extras.
		orderId = getIntent().getExtras().getString("orderId");
		getPayWxInfoAsync();
		finish();
	}
	
	@Background
	void getPayWxInfoAsync(){
		JSONObject jsonOut = ServerOper.get_paywx_info(this,orderId);
		// A null response from the server call ends the flow here without a message.
		if(jsonOut != null){
			PayReq request = new PayReq();
			try {
				request.appId = jsonOut.getString("appid");
				request.partnerId = jsonOut.getString("partnerid");
				request.prepayId = jsonOut.getString("prepayid");
				request.nonceStr = jsonOut.getString("noncestr");
				request.timeStamp = jsonOut.getString("timestamp");
				// packageValue is fixed rather than read from the server, and extData carries
				// orderId along with the request.
				request.packageValue = "Sign=WXPay";
				request.sign = jsonOut.getString("sign");
				request.extData = orderId; 
			} catch (JSONException e) {
				Log.e("PAY_GET", "支付异常：" + e.getMessage());
				showToast("支付出现错误");
				return;
			}

			sendPayReq(request);
		}
	}
	
	@UiThread
	void sendPayReq(PayReq req){
		// IWXAPI 是第三方app和微信通信的openapi接口
		IWXAPI api = WXAPIFactory.createWXAPI(WXPayActivity.this, null);
		// Registration and sending happen only when WeChat is installed; otherwise the user is
		// asked to install it.
		if(api.isWXAppInstalled()){
			api.registerApp(req.appId);
			boolean sent = api.sendReq(req);
			Log.d("WXPayActivity", "sent: " + sent);
		}
		else{
			showToast("请先安装微信");
		}
	}
	
	@UiThread
    protected void showToast(String message) {
        Toast.makeText(WXPayActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the result screen for the same orderId that this payment used.
     */
    public void btn_view_pay_result_click(View v){
        Intent i = new Intent(WXPayActivity.this, OrderPayResultActivity_.class);
        i.putExtra("orderId", orderId);
        startActivity(i);
    }
	
}
