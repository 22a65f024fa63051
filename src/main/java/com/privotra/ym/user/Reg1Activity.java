/*
 * Signs up a new account by mobile number. A verification code is requested for the number, and
 * then the number, password and code are sent to the server. After that the user goes through
 * login and setting a payment password before landing on the home screen. Server calls run on
 * background threads, and their results return through @UiThread methods. The two request codes
 * tie each screen started for a result to its branch in onActivityResult. The MyBeeConfig flags
 * BYPASS_SMS_CODE and IGNORE_REGISTER_ERROR let registration go on without a code or after a
 * failed server call.
 */
package com.privotra.ym.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elmenix.buss.GlobaInfo;
import com.elmenix.buss.ServerOper;
import com.elmenix.util.CheckUtil;
import com.elmenix.util.MessageUtils;
import com.privotra.ym.BaseActivity;
import com.privotra.ym.HomeActivity_;
import com.privotra.ym.MyBeeConfig;
import com.privotra.ym.OnceActivity_;
import com.privotra.ym.ProxyYunMaoActivity;
import com.privotra.ym.R;
import com.privotra.ym.VcodeButton;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_reg1)
public class Reg1Activity extends BaseActivity {
  /**
   * Request codes passed to startActivityForResult; onActivityResult uses them to tell the login
   * result from the payment-password result.
   */
  private static final int REQUEST_CODE_LOGIN = 1;
  private static final int REQUEST_CODE_SET_PAY_PASSWORD = 2;
  @ViewById
  EditText reg1_editText_user, reg1_editText_pwd, reg1_editText_vcode;
  @ViewById
  VcodeButton reg1_btn_get_vcode;
  @ViewById
  CheckBox cbProxy;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (this.first_run()) {
      Intent intent = new Intent(this, OnceActivity_.class);
      this.startActivity(intent);
    }
  }

  /**
   * Full check before registering, in this order: mobile number format, password rule, then the
   * agreement checkbox being ticked. Only the first failure is reported.
   */
  public boolean checkInput() {
    boolean r = true;
    String s_username = reg1_editText_user.getText().toString();
    String s_password = reg1_editText_pwd.getText().toString();

    if (!CheckUtil.isMobileNO(s_username)) {
      r = false;
      MessageUtils.showAlertDialog(this, getString(R.string.check_error_mobile_no));
    } else if (!CheckUtil.checkPassword(s_password)) {
      r = false;
      MessageUtils.showAlertDialog(this, getString(R.string.check_error_password));
    } else if (!cbProxy.isChecked()) {
      r = false;
      MessageUtils.showAlertDialog(this, getString(R.string.check_error_read_proxy));
    }
    return r;
  }

  /**
   * Requesting a code needs only the mobile number, so the password and checkbox are not checked
   * here.
   */
  public boolean checkInput2() {
    boolean r = true;
    String s_username = reg1_editText_user.getText().toString();
    String s_password = reg1_editText_pwd.getText().toString();

    if (!CheckUtil.isMobileNO(s_username)) {
      r = false;
      MessageUtils.showAlertDialog(this, getString(R.string.check_error_mobile_no));
    }
    return r;
  }

  public void btn_getvcode_click(View v) {
    if (checkInput2()) {
      String s_username = reg1_editText_user.getText().toString();
      sendVcodeAsync(s_username);
    }
  }

  /**
   * Background thread. The button's countdown starts only when ServerOper.vcode returns exactly
   * "0"; any other value, including null, leaves the button as it was.
   */
  @Background
  protected void sendVcodeAsync(String s_username) {
    String r = ServerOper.vcode(this, s_username, "0");
    if ("0".equals(r)) {
      reg1_btn_get_vcode.startTimer();
    }
  }

  private boolean first_run() {
    return false;
  }

  public void btn_cancel_click(View v) {
    this.finish();

  }

  /**
   * Strips the hint texts from the three fields, masks the password field, and closes the notice
   * shown in R.id.reg1_button_msg.
   */
  public void username_click(View v) {
    String s_username = reg1_editText_user.getText().toString();
    String s_password = reg1_editText_pwd.getText().toString();
    String s_vcode = reg1_editText_vcode.getText().toString();

    s_username = s_username.replace("手机/用户名", "");
    reg1_editText_user.setText(s_username);
    s_password = s_password.replace("密码", "");
    reg1_editText_pwd.setText(s_password);
    s_vcode = s_vcode.replace("请输入您的手机验证码", "");
    reg1_editText_vcode.setText(s_vcode);
    ((EditText) this.findViewById(R.id.reg1_editText_pwd)).setInputType(InputType.TYPE_CLASS_TEXT
        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    MessageUtils.closeNotice(this, R.id.reg1_button_msg);

  }

  public void readProxy(View v) {
    Intent intent = new Intent(this, ProxyYunMaoActivity.class);
    this.startActivity(intent);
  }

  /**
   * Order matters: an empty code is rejected first unless BYPASS_SMS_CODE is set. For example,
   * code "" with the flag off shows "code cannot be empty" without checking the rest. Once
   * checkInput passes, registration is sent only while GlobaInfo.IS_ON_LINE is true; otherwise the
   * click does nothing and shows nothing.
   */
  public void btn_reg_click(View v) {
    String s_username = reg1_editText_user.getText().toString();
    String s_password = reg1_editText_pwd.getText().toString();
    String s_vcode = reg1_editText_vcode.getText().toString();

    if (s_vcode.equals("") && !MyBeeConfig.BYPASS_SMS_CODE) {
      MessageUtils.showAlertDialog(this, "验证码不可为空");
    } else if (checkInput()) {
      if (GlobaInfo.IS_ON_LINE) {
        registerAsync(s_username, s_password, s_vcode);
      }
    }
  }

  /**
   * Background thread; the boolean from ServerOper.user goes to registerCallback on the UI thread.
   */
  @Background
  protected void registerAsync(String s_username, String s_password, String s_vcode) {
    boolean r = ServerOper.user(this, s_username, s_password, s_vcode);
    registerCallback(r);
  }

  /**
   * Opens the login screen for a result, with extra caller="Reg1Activity". If registration failed
   * and IGNORE_REGISTER_ERROR is off, nothing happens here.
   */
  @UiThread
  protected void registerCallback(boolean r) {
    if (r || MyBeeConfig.IGNORE_REGISTER_ERROR) {
      Intent intent = new Intent(this, LoginActivity_.class);
      intent.putExtra("caller", "Reg1Activity");
      this.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }
  }

  /**
   * A login ending in RESULT_OK must carry a "result" extra: "true" moves on to setting the
   * payment password, and any other value keeps this screen. A login ending with any other code
   * goes home and closes this screen. The payment-password step goes home whatever its result, so
   * cancelling it still ends registration.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_CODE_LOGIN) {
      if (resultCode == RESULT_OK) {
        String r = data.getExtras().getString("result");

        if (r.equals("true")) {

          Intent intent = new Intent(this, SetPayMMActivity_.class);

          this.startActivityForResult(intent, REQUEST_CODE_SET_PAY_PASSWORD);

        }
      } else {
        Intent intent = new Intent(this, HomeActivity_.class);
        this.startActivity(intent);
        this.finish();
      }
    } else if (requestCode == REQUEST_CODE_SET_PAY_PASSWORD) {
      Intent intent = new Intent(this, HomeActivity_.class);
      this.startActivity(intent);
      this.finish();

    }
  }

  public void btn_find_pwd(View v) {
    Intent intent = new Intent(v.getContext(), FindMM01Activity_.class);
    v.getContext().startActivity(intent);
  }

}
