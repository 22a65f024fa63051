/*
 * Handles the first step of recovering the login password: it proves the user owns a phone number
 * by means of an SMS code. Getting a code checks the number, asks ServerOper.vcode for code type
 * "1" on a background thread, and starts the button's countdown if the server accepts. The next
 * step copies the phone and code into tmp_phone and tmp_vcode on the UI thread, and only then
 * starts submitAsync, which reads those fields. The UI-thread callback passes the phone on to
 * FindMM02Activity_ on success, or shows the server's message.
 */
package com.privotra.ym.user;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.elmenix.buss.ServerOper;
import com.elmenix.util.CheckUtil;
import com.elmenix.util.MessageUtils;
import com.privotra.ym.BaseActivity;
import com.privotra.ym.HomeActivity_;
import com.privotra.ym.R;
import com.privotra.ym.VcodeButton;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_findmm01)
public class FindMM01Activity extends BaseActivity {
	@ViewById
	EditText findmm01_edittext_phone;
	@ViewById
	EditText findmm01_edittext_vcode;
	@ViewById
	VcodeButton btn_getvcode;
	private Handler handler;
	String tmp_phone = "";
	String tmp_vcode = "";

	public void btn_getvcode_click(View v) {
		String s_phone = findmm01_edittext_phone.getText().toString();
		if (!CheckUtil.isMobileNO(s_phone)) {
			MessageUtils.showAlertDialog(this, getString(R.string.check_error_mobile_no));
			return;
		}

		sendVcodeAsync(s_phone);
	}

	@Background
	protected void sendVcodeAsync(final String s_phone) {
		// A result of "0" is the only one that starts the countdown; any other result leaves the
		// button usable again at once.
		String result = ServerOper.vcode(this, s_phone, "1");
		if ("0".equals(result)) {
			btn_getvcode.startTimer();
		}
	}

	private boolean first_run() {
		return false;
	}

	/**
	 * Opens the home screen through the button's own context instead of this activity.
	 */
	public void btn_login_click(View v) {
		Intent intent = new Intent(v.getContext(), HomeActivity_.class);
		v.getContext().startActivity(intent);
	}

	public void btn_cancel_click(View v) {
		finish();
	}

	public void btn_next_click(View v) {
		// These fields hold the input for submitAsync and submitCallback, which run later and read
		// them instead of the views.
		tmp_phone = findmm01_edittext_phone.getText().toString();
		tmp_vcode = findmm01_edittext_vcode.getText().toString();

		if (!CheckUtil.isMobileNO(tmp_phone)) {
			MessageUtils.showAlertDialog(this, getString(R.string.check_error_mobile_no));
			return;
		}

		if (tmp_vcode.equals("")) {
			MessageUtils.showAlertDialog(this, "验证码不可为空");
			return;
		}

		submitAsync();
	}

	@Background
	protected void submitAsync() {
		// JSONObject.quote adds the quotes around the code and escapes it. The phone is placed
		// between literal quotes as typed, and it has already passed isMobileNO.
		JSONObject jsonObject = ServerOper.call_server_func(this,
				"{ \"phone\": \"" + tmp_phone + "\", " + "\"vcode\": " + JSONObject.quote(tmp_vcode) + "}", "/verify/login/password");

		submitCallback(jsonObject);
	}

	@UiThread
	protected void submitCallback(final JSONObject jsonObject) {
		try {
			String code = jsonObject.getString("code");
			final String message = jsonObject.getString("message");
			if (code.equals("0")) {
				Intent intent = new Intent(this, FindMM02Activity_.class);
				// The key "phone" fills the @Extra phone field of FindMM02Activity.
				intent.putExtra("phone", tmp_phone);
				startActivity(intent);
			} else {
				MessageUtils.showAlertDialog(this, message);
			}
		} catch (Exception e) {
		}
	}

}
