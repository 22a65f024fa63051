package com.privotra.ym.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Registers the app with WeChat under APP_ID on each broadcast.
		WXAPIFactory.createWXAPI(context, null).registerApp(APP_ID);
	}
}
