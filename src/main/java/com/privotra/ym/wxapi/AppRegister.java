package com.privotra.ym.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Builds an API object with a null app id on each broadcast. The result is discarded.
		WXAPIFactory.createWXAPI(context, null);
	}
}
