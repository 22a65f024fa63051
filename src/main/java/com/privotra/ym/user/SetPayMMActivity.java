/*
 * Sets the trade (payment) password. The value is entered twice and validated, and its MD5 hash is
 * sent to the server on a background thread. After a reply the screen returns RESULT_OK to its
 * caller. Cancel and back return RESULT_CANCELED; Reg1Activity goes home for either result.
 */
package com.privotra.ym.user;

import android.content.Intent;
import android.text.InputType;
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

@EActivity(R.layout.activity_setpaymm)
public class SetPayMMActivity extends BaseActivity {
  @ViewById
  EditText setbuymm_textView_mm, setbuymm_textView_mm_02;

  public void btn_ok_click(View v) {
    if (check_input()) {
      String s_mm = setbuymm_textView_mm.getText().toString();
      setPayPasswordAsync(s_mm);
    }
  }

  /**
   * Background thread; the body is {"password": md5(value)}, and the reply goes to onResponse on
   * the UI thread.
   */
  @Background
  protected void setPayPasswordAsync(String s_mm) {
    JSONObject jsonObject = ServerOper.call_server_func(this,
        "{\"password\" : \"" + MD5.encrypt(s_mm) + "\"}",
        "/set/trade/password");
    onResponse(jsonObject);
  }

  /**
   * Only a null reply keeps the screen open, with no message. Any other reply shows the toast and
   * returns RESULT_OK.
   */
  @UiThread
  protected void onResponse(JSONObject jsonObject) {
    if (jsonObject != null) {
      MessageUtils.showToast(this, "支付密码设置成功");
      this.setResult(RESULT_OK);
      this.finish();
    }
  }

  /**
   * Checks run in order and stop at the first failure: empty, rejected by CheckUtil.checkPassword,
   * then the second entry differing.
   */
  public boolean check_input() {
    boolean r = true;
    String s_mm = setbuymm_textView_mm.getText().toString();
    String s_mm_02 = setbuymm_textView_mm_02.getText().toString();

    if (s_mm.equals("")) {
      r = false;
      MessageUtils.showAlertDialog(this, "支付密码不可为空");
    } else if (!CheckUtil.checkPassword(s_mm)) {
      r = false;
      MessageUtils.showAlertDialog(this, getString(R.string.check_error_password));
    }else if (!s_mm.equals(s_mm_02)) {
      r = false;
      MessageUtils.showAlertDialog(this, getString(R.string.check_error_password2));
    }
    return r;
  }

  /**
   * RESULT_CANCELED tells a caller such as Reg1Activity that no password was set.
   */
  public void btn_cancel_click(View v) {
    this.setResult(RESULT_CANCELED);
    this.finish();

  }

  /**
   * Back ends the screen like the cancel button, and the caller receives RESULT_CANCELED.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    this.btn_cancel_click(null);
  }

  /**
   * Removes the hint texts from both fields and switches them to masked password input.
   */
  public void username_click(View v) {
    String s_mm = setbuymm_textView_mm.getText().toString();
    String s_mm_02 = setbuymm_textView_mm_02.getText().toString();

    s_mm = s_mm.replace("请设置交易密码", "");
    setbuymm_textView_mm.setText(s_mm);
    setbuymm_textView_mm.setInputType(InputType.TYPE_CLASS_TEXT
        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    s_mm_02 = s_mm_02.replace("请确认交易密码", "");
    setbuymm_textView_mm_02.setText(s_mm_02);
    setbuymm_textView_mm_02.setInputType(InputType.TYPE_CLASS_TEXT
        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
  }

  public void btn_find_pwd(View v) {
    Intent intent = new Intent(v.getContext(), FindPayMM01Activity_.class);
    v.getContext().startActivity(intent);
  }

}
