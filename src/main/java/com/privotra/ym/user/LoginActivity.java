/*
 * Signs a user in with a mobile number and password. check_input validates the fields and copies
 * them into tmp_username and tmp_password; loginAsync then calls ServerOper.login off the UI
 * thread and passes the result to loginCallback on the UI thread. On success the screen either
 * opens the home screen or, when a caller extra was supplied, returns RESULT_OK with result
 * "true", and then saves the user name for prefilling. The screen closes itself whenever
 * UserInfo.is_login is already set on create or resume.
 */
package com.privotra.ym.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.elmenix.buss.GlobaInfo;
import com.elmenix.buss.ServerOper;
import com.elmenix.buss.UserInfo;
import com.elmenix.util.CheckUtil;
import com.elmenix.util.MessageUtils;
import com.elmenix.util.SPHelp;
import com.privotra.ym.BaseActivity;
import com.privotra.ym.HomeActivity_;
import com.privotra.ym.OnceActivity_;
import com.privotra.ym.R;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
	public static final int FLAG_EXIT_LOGIN = 100; // 标识登陆界面的RequestCode，主要用于其他界面进入登陆界面判断。

	@ViewById
	EditText login_editText_pwd, login_editText_user; // 登陆用户名和登陆密码
	private Handler handler;
	String tmp_username = "", tmp_password = ""; // 用户名和密码
	@Extra
	String caller = ""; // 调用登陆页面的页面，主要用于登陆后如果需要返回到原来的页面

	/**
	 * Set in onCreate and cleared on the first onResume, so the saved user name is filled in once
	 * per creation rather than on every return to the screen.
	 */
	boolean isFirstRun = false;
	boolean setDefault = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobaInfo.system_init(this);

		if (first_run()) {
			Intent intent = new Intent(this, OnceActivity_.class);
			startActivity(intent);
		}
		// An already logged-in user skips this screen; finish() doesn't end onCreate, so the flags
		// below are still set.
		if (UserInfo.is_login) {
			finish();
		}
		isFirstRun = true;
		setDefault = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (UserInfo.is_login) {
			finish();
		}

		if (isFirstRun) {
			isFirstRun = false;
			if (login_editText_user != null) {
				login_editText_user.setText(SPHelp.getInstance(this).getStringValue("user_name"));
				Editable etext = login_editText_user.getText();
				// Moves the cursor to the end of the prefilled name so typing appends to it.
				Selection.setSelection(etext, etext.length());
			}
		}
	}

	private boolean first_run() {
		return false;
	}

	public void btn_login_click(View v) {
		if (check_input()) {
			loginAsync();
		}
	}

	@Background
	protected void loginAsync() {
		// Reads the values stored by check_input, so it may only run after check_input has
		// returned true.
		boolean b_login = ServerOper.login(this, tmp_username, tmp_password);
		loginCallback(b_login);
	}

	@UiThread
	protected void loginCallback(boolean b_login) {
		// A failed login does nothing here and the screen stays open for another attempt.
		if (b_login) {
			// Without a caller the home screen is opened; with one, the result goes back to the
			// starting activity through setResult.
			if (TextUtils.isEmpty(caller)) {
				Intent i = new Intent(LoginActivity.this, HomeActivity_.class);
				startActivity(i);
			} else {
				Log.d("caller", caller);
				Intent mIntent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putString("result", "true");
				mIntent.putExtras(mBundle);
				setResult(RESULT_OK, mIntent);
			}
			saveLoginUserName();
			finish();

		}

	}

	public void saveLoginUserName() {
		// Stores UserInfo.username under user_name, the same key onResume reads for the prefill.
		SPHelp.getInstance(this).setStringValue("user_name", UserInfo.username);
	}

	/**
	 * 密码或者用户名是否为空进行验证
	 */
	public boolean check_input() {
		boolean check_result = false;

		String s_mobileno = login_editText_user.getText().toString();
		String s_password = login_editText_pwd.getText().toString();

		// The number must pass CheckUtil.isMobileNO, and the password may not be empty or equal
		// the literal "密码"; tmp_username and tmp_password are overwritten only when both checks
		// pass.
		if (!CheckUtil.isMobileNO(s_mobileno)) {
			MessageUtils.showToast(this, getString(R.string.check_error_mobile_no));
		} else if (s_password.equals("") || s_password.equals("密码")) {
			MessageUtils.showToast(this, "密码不可为空");
		} else {
			tmp_username = s_mobileno;
			tmp_password = s_password;
			check_result = true;
		}
		return check_result;
	}

	public void btn_cancel_click(View v) {
		cancelLogin();
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same confirmation as the cancel button instead of closing at once.
		cancelLogin();
	}

	private void cancelLogin() {
		{
			// 提示对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您要放弃登录吗");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Confirming closes the screen without setting a result.
					finish();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}

	public void btn_reg_click(View v) {
		Intent intent = new Intent(v.getContext(), Reg1Activity_.class);
		v.getContext().startActivity(intent);
	}

	public void btn_find_pwd(View v) {
		Intent intent = new Intent(v.getContext(), FindMM01Activity_.class);
		v.getContext().startActivity(intent);
	}

}
