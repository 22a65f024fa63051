/*
 * Shows the user settings screen and picks which trade-password rows to display from a server
 * answer. onCreate hides all three rows and starts checkHasTradePasswordAsync, which calls the
 * server off the main thread. It then passes the JSON to checkHasTradePasswordCallback on the UI
 * thread, which shows either the set row or the forget and change rows. The remaining click
 * handlers open other screens, close this one, or offer a customer-service call through a confirm
 * dialog. check_input and username_click handle login fields whose hint texts count as empty.
 */
package com.privotra.ym.user;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.elmenix.buss.ServerOper;
import com.elmenix.util.MessageUtils;
import com.privotra.ym.BaseActivity;
import com.privotra.ym.HomeActivity_;
import com.privotra.ym.OnceActivity_;
import com.privotra.ym.R;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.json.JSONObject;

@EActivity
public class UserCfgActivity extends BaseActivity {
	/**
	 * Set to the newest instance in onCreate and cleared when that instance is destroyed.
	 */
	public static UserCfgActivity instance = null;
	
	@StringRes(R.string.tel)  String tel;
	@ViewById EditText login_editText_pwd;
	@ViewById EditText login_editText_user;
	
	private RelativeLayout rlSetTradePwd;
	private RelativeLayout rlForgetTradePwd;
	private RelativeLayout rlChangeTradePwd;

	/**
	 * Both dialog buttons share this listener, and only the positive button acts; the negative
	 * button reaches default and nothing happens.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which){
			case DialogInterface.BUTTON_POSITIVE: {
				Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel));
				
				// ACTION_CALL needs CALL_PHONE, so without the grant the tap is silently ignored
				// instead of starting the call.
				if (ActivityCompat.checkSelfPermission(UserCfgActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					startActivity(i);
				}
				}
			default:
				break;
			}
		}
	};
	
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usercfg);
        instance = this;
        rlSetTradePwd = (RelativeLayout)findViewById(R.id.rlSetTradePwd);
        rlForgetTradePwd = (RelativeLayout)findViewById(R.id.rlForgetTradePwd);
        rlChangeTradePwd = (RelativeLayout)findViewById(R.id.rlChangeTradePwd);
        
        // All rows stay hidden until the server answers, so neither state flashes before it is
        // known.
        rlSetTradePwd.setVisibility(View.GONE);
        rlForgetTradePwd.setVisibility(View.GONE);
        rlChangeTradePwd.setVisibility(View.GONE);
        
        if(first_run()){
			Intent intent=new Intent(this, OnceActivity_.class);
			startActivity(intent);
		}
        
        // Runs after the three rows are looked up, because the callback dereferences them.
        checkHasTradePasswordAsync();
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static reference, so it is cleared only
        // if it still points here.
        if (instance == this)
            instance = null;
        super.onDestroy();
    }
    
    @Background
    protected void checkHasTradePasswordAsync(){
    	// The network call blocks, so it runs on a background thread, and its result is handed to
    	// the UI-thread callback because views may only be changed there.
    	JSONObject jsonObject = ServerOper.call_server_func(this,"{}","/has/trade/password");
    	checkHasTradePasswordCallback(jsonObject);
    }
    
    @UiThread
    protected void checkHasTradePasswordCallback(JSONObject jsonObject){
    	// Stays false for a null response, a missing "data" key or a non-boolean value, so any
    	// failure shows the set-password row.
    	boolean hasTradePassword = false;
    	
    	if (jsonObject != null){
    		try {
    			hasTradePassword = jsonObject.getBoolean("data");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}

    	// For example, {"data":true} hides the set row and shows forget and change, while
    	// {"data":false} does the reverse.
    	if (hasTradePassword) {
    		rlSetTradePwd.setVisibility(View.GONE);
    		rlForgetTradePwd.setVisibility(View.VISIBLE);
    		rlChangeTradePwd.setVisibility(View.VISIBLE);
    	} else {
    		rlSetTradePwd.setVisibility(View.VISIBLE);
    		rlForgetTradePwd.setVisibility(View.GONE);
    		rlChangeTradePwd.setVisibility(View.GONE);
    	}
    }
    
    public void btn_boda_click(View v){
    	AlertDialog isExit = new AlertDialog.Builder(this).create();  
	    isExit.setTitle("");
	    isExit.setMessage("是否拨打客服电话："+tel);
	    isExit.setButton("拨打", listener);
	    isExit.setButton2("取消",listener);
	    isExit.show();
    }
    
    public void btn_set_paymm_click(View v){
    	Intent intent=new Intent(this, SetPayMMActivity_.class);
		// The result comes back through onActivityResult, which closes this screen on success.
		startActivityForResult(intent, 0);
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any child started for a result that returns
		// RESULT_OK finishes this screen.
		if (resultCode==RESULT_OK){
			finish();
		}
	}
    
    public void btn_guzhang_click(View v){
    	Intent intent=new Intent(this, GuZhangActivity_.class);
		startActivity(intent);
    }
    
    public void btn_modfiy_mm_click(View v){
    	Intent intent=new Intent(this, ModifyMMActivity_.class);
		startActivity(intent);
    }
    
    public void btn_modfiy_zfmm_click(View v){
    	Intent intent=new Intent(this, ModifyPayMMActivity_.class);
		startActivity(intent);
    }
    
    private boolean first_run(){
		return false;
	}
    
    public void btn_login_click(View v){
		Intent intent = new Intent(v.getContext(), HomeActivity_.class);
		v.getContext().startActivity(intent);
	}
	
	/**
	 * Checks the username first and alerts only for the first failing field; a value equal to its
	 * hint text counts as empty.
	 */
	public boolean check_input(){
		boolean valid = false;
		String s_username = login_editText_user.getText().toString();
		String s_password = login_editText_pwd.getText().toString();
		if(s_username.equals("") || s_username.equals("手机/用户名")){
			MessageUtils.showAlertDialog(this, "手机/用户名不可为空");
		}else if(s_password.equals("") || s_password.equals("密码")){
			MessageUtils.showAlertDialog(this, "密码不可为空");
		}else{
			valid = true;
		}
		
		return valid;
	}
	
	public void btn_cancel_click(View v){
		finish();
	}
	
	public void username_click(View v){
		String s_username = login_editText_user.getText().toString();
		String s_password = login_editText_pwd.getText().toString();
		
		// Removes the hint text wherever it occurs and keeps any typed text around it.
		s_username = s_username.replace("手机/用户名","");
		login_editText_user.setText(s_username);
		s_password = s_password.replace("密码","");
		login_editText_pwd.setText(s_password);
	}
	
	public void btn_reg_click(View v){
		Intent intent = new Intent(v.getContext(), Reg1Activity_.class);
		v.getContext().startActivity(intent);
	}
	
	public void btn_find_paymm_click(View v){
		Intent intent = new Intent(v.getContext(), FindPayMM01Activity_.class);
		v.getContext().startActivity(intent);
	}
	
	public void btn_about_click(View v){
		Intent intent = new Intent(v.getContext(), AboutActivity_.class);
		v.getContext().startActivity(intent);
	}
}
