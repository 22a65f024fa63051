/*
 * Lets a signed-in user change the trade (payment) password. A click handler reads the old
 * password and the new one entered twice, and check_input validates them. The old and new values
 * are then sent as MD5 hashes to the server on a background thread. The reply comes back on the UI
 * thread, which shows a toast on code "0" or the server's message otherwise, and then closes the
 * screen. The remaining handlers strip hint text from the fields or open other screens.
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
import com.privotra.ym.HomeActivity_;
import com.privotra.ym.R;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_modifypaymm)
public class ModifyPayMMActivity extends BaseActivity {
  /**
   * Bound by field name to the views with ids R.id.modifymm_editText_oldmm, newmm and newmm02.
   * check_input reads the same three views again through findViewById.
   */
  @ViewById
  EditText modifymm_editText_oldmm, modifymm_editText_newmm, modifymm_editText_newmm02;

  /**
   * Nothing is sent unless check_input passes, so empty or mismatched entries never reach the
   * server.
   */
  public void btn_ok_click(View v) {
    String s_oldmm = modifymm_editText_oldmm.getText().toString();
    String s_newmm = modifymm_editText_newmm.getText().toString();
    String s_newmm02 = modifymm_editText_newmm02.getText().toString();
    if (check_input()) {
      modifyPayPasswordAsync(s_oldmm, s_newmm);
    }
  }

  /**
   * Runs off the UI thread so the network call does not block the screen; it hands the reply to
   * modifyPayPasswordCallback instead of touching views.
   */
  @Background
  protected void modifyPayPasswordAsync(String s_oldmm, String s_newmm) {
    // Only hashes leave the device; the body is {"oldPassword": md5(old), "newPassword":
    // md5(new)}.
    JSONObject jsonObject = ServerOper.call_server_func(this,
        "{\"oldPassword\" : \"" + MD5.encrypt(s_oldmm) + "\",\"newPassword\" : \"" + MD5.encrypt(s_newmm) + "\"}",
        "/modify/trade/password");
    modifyPayPasswordCallback(jsonObject, s_newmm);
  }

  @UiThread
  protected void modifyPayPasswordCallback(JSONObject jsonObject, String s_newmm) {
    // A null reply, or one without "code" or "message", throws inside the try; the catch then
    // skips finish(), so the screen stays open with what was typed.
    try {
      String code = jsonObject.getString("code");
      String message = jsonObject.getString("message");
      if (code.equals("0")) {
        MessageUtils.showToast(this, "密码修改成功");
      } else {
        MessageUtils.showAlertDialog(this, message);
      }
      // Runs for both outcomes, so an error reply also closes the screen after its dialog is
      // shown.
      finish();
    } catch (Exception e) {

    }
  }

  private boolean first_run() {
    return false;
  }

  public void btn_login_click(View v) {
    Intent intent = new Intent(v.getContext(), HomeActivity_.class);
    v.getContext().startActivity(intent);
  }

  /**
   * Checks run in order and stop at the first failure, which alone is reported: old password
   * empty, new password empty, new password rejected by CheckUtil.checkPassword, then the two new
   * entries differing. For example, old "a1" with new "" shows only the "new password cannot be
   * empty" alert. The old password is checked only for being non-empty.
   */
  public boolean check_input() {
    boolean r = true;
    String s_oldmm = ((EditText) this.findViewById(R.id.modifymm_editText_oldmm)).getText().toString();
    String s_newmm = ((EditText) this.findViewById(R.id.modifymm_editText_newmm)).getText().toString();
    String s_newmm02 = ((EditText) this.findViewById(R.id.modifymm_editText_newmm02)).getText().toString();

    if (s_oldmm.equals("")) {
      r = false;
      MessageUtils.showAlertDialog(this, "原密码不可为空");
    } else if (s_newmm.equals("")) {
      r = false;
      MessageUtils.showAlertDialog(this, "新密码不可为空");
    } else if (!CheckUtil.checkPassword(s_newmm)) {
      r = false;
      MessageUtils.showAlertDialog(this, getString(R.string.check_error_password));
    } else if (!s_newmm.equals(s_newmm02)) {
      r = false;
      MessageUtils.showAlertDialog(this, "两次输入的新密码不一致");
    }
    return r;
  }

  public void btn_cancel_click(View v) {
    finish();
  }

  /**
   * Removes the hint texts from each field, every occurrence wherever it appears, and switches all
   * three fields to masked password input.
   */
  public void username_click(View v) {
    String s_oldmm = modifymm_editText_oldmm.getText().toString();
    String s_newmm = modifymm_editText_newmm.getText().toString();
    String s_newmm02 = modifymm_editText_newmm02.getText().toString();

    s_oldmm = s_oldmm.replace("请输入原登录密码", "");
    modifymm_editText_oldmm.setText(s_oldmm);
    s_newmm = s_newmm.replace("请输入新密码", "");
    modifymm_editText_newmm.setText(s_newmm);
    s_newmm02 = s_newmm02.replace("再次输入新密码", "");
    modifymm_editText_newmm02.setText(s_newmm02);
    ((EditText) this.findViewById(R.id.modifymm_editText_oldmm)).setInputType(InputType.TYPE_CLASS_TEXT
        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    ((EditText) this.findViewById(R.id.modifymm_editText_newmm)).setInputType(InputType.TYPE_CLASS_TEXT
        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    ((EditText) this.findViewById(R.id.modifymm_editText_newmm02)).setInputType(InputType.TYPE_CLASS_TEXT
        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
  }

  public void btn_reg_click(View v) {
    Intent intent = new Intent(v.getContext(), Reg1Activity_.class);
    v.getContext().startActivity(intent);
  }

  public void btn_find_pwd(View v) {
    Intent intent = new Intent(v.getContext(), FindPayMM01Activity_.class);
    v.getContext().startActivity(intent);
  }

}
