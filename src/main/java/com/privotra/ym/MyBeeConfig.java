/*
 * Adds two checkbox options and one info entry to a Bee debug panel; each checkbox writes its
 * state into a public static flag that other code can read.
 */
package com.privotra.ym;

import android.util.Log;

import com.orhanobut.bee.BeeConfig;
import com.orhanobut.bee.widgets.CheckBox;
import com.orhanobut.bee.widgets.Title;

import java.util.Map;

public class MyBeeConfig extends BeeConfig {
    private static final String TAG = "MyBeeConfig";

	/**
	 * Both flags start false and change only through the checkbox callbacks below.
	 */
	public static boolean IGNORE_REGISTER_ERROR=false;
    public static boolean BYPASS_SMS_CODE=false;
    
    @Override
    public void onInfoContentCreated(Map<String, String> contentMap) {
        contentMap.put("Current End Point", "http://www.google.com");
    }

    @Override
    public void onClose() {
        super.onClose();
    };

    @CheckBox
    @Title("绕过短信验证码")
    public void bypassSmsCode(boolean isChecked) {
        Log.d(TAG, "bypassSmsCode");
        BYPASS_SMS_CODE=isChecked;
    }
    
    @CheckBox
    @Title("忽略注册错误")
    public void ignoreRegisterError(boolean isChecked) {
        Log.d(TAG, "ignoreRegisterError");
        IGNORE_REGISTER_ERROR=isChecked;
    }
    
}
