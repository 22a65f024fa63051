/*
 * Sets a new trade password in the last recovery step. The OK handler requires
 * CheckUtil.checkPassword to pass and the confirmation to match. It then sends the password's MD5
 * digest to "/find/trade/password" on a background thread. On a "0" reply it shows a toast and
 * closes; any other reply shows the server's message.
 */
package com.privotra.ym.user;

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
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_findpaymm02)
public class FindPayMM02Activity extends BaseActivity {
	@ViewById
	EditText findpaymm02_edittext_mm;
	@ViewById
	EditText findpaymm02_edittext_mm_02;
	private Handler handler;
	String tmp_mm = "";
	String tmp_mm_02 = "";
	private String phone = "";

	public void btn_cancel_click(View v) {
		finish();
	}

	public void mm_click(View v) {

	}

	public void btn_ok_click(View v) {
		tmp_mm = findpaymm02_edittext_mm.getText().toString();
		tmp_mm_02 = findpaymm02_edittext_mm_02.getText().toString();

		// There is no separate empty check, so an empty password is accepted or rejected by
		// checkPassword alone.
		if (!CheckUtil.checkPassword(tmp_mm)) {
			MessageUtils.showAlertDialog(this, getString(R.string.check_error_password));
			return;
		}
		if (!tmp_mm_02.equals(tmp_mm)) {
			MessageUtils.showAlertDialog(this, getString(R.string.check_error_password2));
			return;
		}

		submitAsync();
	}

	@Background
	protected void submitAsync() {
		// The body carries only the MD5 digest. No phone is sent, unlike the login-password
		// request.
		JSONObject jsonObject = ServerOper.call_server_func(this,
				"{\"password\": \"" + MD5.encrypt(tmp_mm) + "\"}", "/find/trade/password");

		submitCallback(jsonObject);
	}

	@UiThread
	protected void submitCallback(final JSONObject jsonObject) {
		try {
			String code = jsonObject.getString("code");
			final String message = jsonObject.getString("message");
			if (code.equals("0")) {
				MessageUtils.showToast(this, "密码设置成功");
				// FindPayMM01Activity has already finished itself, so closing here returns to
				// whatever screen came before it.
				finish();
			} else {
				MessageUtils.showAlertDialog(this, message);
			}
		} catch (Exception e) {
		}
	}
}
