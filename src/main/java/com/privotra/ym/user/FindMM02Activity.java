/*
 * Sets a new login password in the second recovery step, for the phone handed over by
 * FindMM01Activity. The OK handler checks, in this order, that the password is not empty, that it
 * meets CheckUtil.checkPassword, and that the confirmation matches. It stops at the first failure
 * and shows its alert. Only when all three pass does it start the background request. On a "0"
 * reply the UI-thread callback closes this screen and opens the login screen.
 */
package com.privotra.ym.user;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.elmenix.buss.ServerOper;
import com.elmenix.util.CheckUtil;
import com.elmenix.util.MD5;
import com.elmenix.util.MessageUtils;
import com.privotra.ym.BaseActivity;
import com.privotra.ym.R;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_findmm02)
public class FindMM02Activity extends BaseActivity {
	@ViewById
	EditText findmm02_edittext_mm;
	@ViewById
	EditText findmm02_edittext_mm_02;

	/**
	 * AndroidAnnotations fills this from the intent extra whose key is "phone".
	 */
	@Extra
	String phone;

	private Handler handler;
	String tmp_mm = "";
	String tmp_mm_02 = "";

	public void btn_cancel_click(View v) {
		finish();
	}

	public void mm_click(View v) {

	}

	public void btn_ok_click(View v) {
		tmp_mm = findmm02_edittext_mm.getText().toString();
		tmp_mm_02 = findmm02_edittext_mm_02.getText().toString();

		// Testing for an empty password first gives its own message before the general password
		// rule is checked.
		if (tmp_mm.equals("")) {
			MessageUtils.showAlertDialog(this, "密码不可为空");
			return;
		}

		if (!CheckUtil.checkPassword(tmp_mm)) {
			MessageUtils.showAlertDialog(this, getString(R.string.check_error_password));
			return;
		}
		if (!tmp_mm_02.equals(tmp_mm)) {
			MessageUtils.showAlertDialog(this, getString(R.string.check_error_password2));
			return;
		}

		findPasswordAsync();
	}

	@Background
	protected void findPasswordAsync() {
		// The server receives only the MD5 digest of the new password, never the password as
		// typed.
		JSONObject jsonObject = ServerOper.call_server_func(this,
				"{ \"phone\": \"" + phone + "\", " + "\"password\": \"" + MD5.encrypt(tmp_mm) + "\"}",
				"/find/login/password");

		showResult(jsonObject);
	}

	@UiThread
	protected void showResult(final JSONObject jsonObject) {
		try {
			String code = jsonObject.getString("code");
			final String message = jsonObject.getString("message");
			if (code.equals("0")) {
				MessageUtils.showToast(this, "密码设置成功");
				// finish() only marks the activity to be closed, so the login screen below is
				// still started. The user then lands on login with no way back to this form.
				finish();
				// 登录界面
				Intent intent = new Intent(this, LoginActivity_.class);
				startActivity(intent);
			} else {
				MessageUtils.showAlertDialog(this, message);
			}
		} catch (Exception e) {
		}
	}

}
