/*
 * Lets a logged-in user change the password. check_input compares the old password with the cached
 * UserInfo.loginpwd and validates the new password and its repetition. modifyPasswordAsync then
 * posts MD5 hashes of both passwords as JSON from a background thread, and modifyPasswordCallback
 * shows the server's message on the UI thread. After a parsed response the cached credentials are
 * updated, the login state is cleared, and the user is sent to the login screen.
 */
package com.privotra.ym.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elmenix.buss.ServerOper;
import com.elmenix.buss.UserInfo;
import com.elmenix.util.CheckUtil;
import com.elmenix.util.MD5;
import com.elmenix.util.MessageUtils;
import com.privotra.ym.BaseActivity;
import com.privotra.ym.R;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.json.JSONObject;

@EActivity
public class ModifyMMActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifymm);
	}
	
	public void btn_ok_click(View v) {
		String s_oldmm = ((EditText)findViewById(R.id.modifymm_editText_oldmm)).getText().toString();
		String s_newmm = ((EditText)findViewById(R.id.modifymm_editText_newmm)).getText().toString();
		String s_newmm02 = ((EditText)findViewById(R.id.modifymm_editText_newmm02)).getText().toString();
	    // check_input reads the three fields again itself; the values read here serve only as
	    // arguments for the request.
	    if (check_input()) {
			modifyPasswordAsync(s_oldmm, s_newmm);
		}
	}
	@Background
    protected void modifyPasswordAsync(String s_oldmm, String s_newmm) {
    	    // Both passwords leave the device only as MD5.encrypt results, concatenated into the
    	    // JSON text.
    	    String param = "{\"oldPassword\" : \"" +MD5.encrypt(s_oldmm) + "\"," + 
    	    	             "\"newPassword\" : \"" + MD5.encrypt(s_newmm) + "\"}";
    		JSONObject json_obj = ServerOper.call_server_func(this, param, "/modify/login/password");
		    modifyPasswordCallback(json_obj, s_newmm);
    }
	@UiThread
	protected void modifyPasswordCallback(JSONObject json_obj, String s_newmm) {
		try {
		    // A null response, or one missing code or message, throws here; the catch below
		    // swallows it and leaves the screen open with no message.
		    String code = json_obj.getString("code");
		    String message = json_obj.getString("message");
		    MessageUtils.showAlertDialog(this, message);
		    if (code.equals("0")) {
		    	MessageUtils.showToast(this, "密码修改成功！");
		    	// An exception from closing the settings screen, e.g. when instance is null, is
		    	// ignored so the logout steps below still run.
		    	try {
		    		UserCfgActivity.instance.finish();
		    	} catch (Exception ex) {
		    		
		    	}
		    }
		    // These steps run for any code once code and message have parsed, not only for 0: the
		    // cached password becomes the new one, the login flag and token are cleared, and the
		    // login screen opens.
		    UserInfo.loginpwd = s_newmm;
		    UserInfo.is_login = false;
		    UserInfo.token = "";
		    Intent intent = new Intent(this, LoginActivity_.class);
		    startActivity(intent);
		    finish();
		} catch (Exception ex) {
			
		}
	}
	
	/** 
	 * 验证输入 
	 */
	public boolean check_input() {
		boolean check_result = false;
	
		String s_oldmm = ((EditText)findViewById(R.id.modifymm_editText_oldmm)).getText().toString();
		String s_newmm = ((EditText)findViewById(R.id.modifymm_editText_newmm)).getText().toString();
		String s_newmm02 = ((EditText)findViewById(R.id.modifymm_editText_newmm02)).getText().toString();

		// Checks stop at the first failure in this order: old password empty, old password not
		// equal to the cached UserInfo.loginpwd, new password empty, new password failing
		// CheckUtil.checkPassword, repetition different; all of this happens locally before any
		// request.
		if (s_oldmm.equals("")) {
		    MessageUtils.showAlertDialog(this, "原密码不可为空");
		    return false;
		}
		
		if (!s_oldmm.equals(UserInfo.loginpwd)) {
			MessageUtils.showAlertDialog(this, "原密码不正确");
		    return false;
		}
		
		if (s_newmm.equals("")) {
			MessageUtils.showAlertDialog(this, "新密码不可为空");
		    return false;
		}
		
		if (!CheckUtil.checkPassword(s_newmm)) {
			MessageUtils.showAlertDialog(this, getString(R.string.check_error_password));
			return false;
		}
		
		if (!s_newmm.equals(s_newmm02)) {
			MessageUtils.showAlertDialog(this, "两次输入的新密码不一致");
			return false;
		}
        
		check_result = true;
		
		return check_result;
	}

	public void btn_cancel_click(View v) {
		this.finish();
	}
}
