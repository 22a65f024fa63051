/*
 * Shows the signed-in user's name, account type and balance, refreshing them on every resume while
 * UserInfo.is_login is set. The balance comes from the server on a background thread and is
 * written back on the UI thread. Logging out clears the shared static login state in UserInfo and
 * opens the login screen. The back key asks for confirmation before exiting the app. Most other
 * handlers start other screens, while check_input and username_click work on a pair of login
 * fields bound by name.
 */
package com.privotra.ym.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmenix.buss.ServerOper;
import com.elmenix.buss.UserInfo;
import com.elmenix.util.MessageUtils;
import com.privotra.ym.BaseActivity;
import com.privotra.ym.HomeActivity;
import com.privotra.ym.HomeActivity_;
import com.privotra.ym.R;
import com.privotra.ym.personOn.MyOrderActivity_;
import com.privotra.ym.personOn.OrderPayResultActivity_;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_usercenter)
public class UserCenterActivity extends BaseActivity {
    /**
     * Bound by field name to views of the same id; check_input and username_click read them.
     */
    @ViewById
    EditText login_editText_user, login_editText_pwd;
    @ViewById
    TextView tvUserType;
    @ViewById
    protected TextView usercenter_editText_username;

    public void btn_test_click(View v) {
        Intent intent = new Intent(this, OrderPayResultActivity_.class);
        intent.putExtra("orderId", "10313");
        startActivity(intent);
    }

    /**
     * Background thread. Posts an empty JSON object to "/balance" and shows data.amount. A null
     * reply shows nothing, and a reply missing those keys throws into the catch, so the previous
     * balance text stays.
     */
    @Background
    protected void getBalanceAsync() {
      try {
        JSONObject jsonObject = ServerOper.call_server_func(this, "{}", "/balance");
        if (jsonObject != null) {
          String amount = jsonObject.getJSONObject("data").getString("amount");
          String pointAmount = jsonObject.getJSONObject("data").getString("ponitAmount");
          this.showBalance(amount);
        }
      } catch (Exception e) {

      }
  }

    /**
     * Runs on the UI thread, the only thread allowed to change the TextView; the view is looked up
     * again on each call.
     */
    @UiThread
    protected void showBalance(String s_balance) {
        TextView usercenter_textView_yue = (TextView) this.findViewById(R.id.usercenter_textView_yue);
        usercenter_textView_yue.setText(s_balance);
    }

    /**
     * Order: clears the login flag and password, calls UserInfo.ExitLogin, opens the login screen,
     * and then resets the home screen's selection through a static call. This screen itself is not
     * finished here.
     */
    public void btn_exit_click(View v) {
        UserInfo.is_login = false;
        UserInfo.loginpwd = "";
        UserInfo.ExitLogin();
        Intent intent = new Intent(this, LoginActivity_.class);
        this.startActivity(intent);
        HomeActivity.setDefaultSelection();
    }

    public void btn_shezhi_click(View v) {
        Intent i = new Intent(this, UserCfgActivity_.class);
        this.startActivity(i);
    }

    /**
     * When not logged in, nothing is loaded, so the views keep what they last showed. init_data
     * fills in the name and type at once; the balance follows when the background call returns.
     */
    @Override
    protected void onResume() {
      super.onResume();
      if (UserInfo.is_login) {
        this.init_data();
        this.getBalanceAsync();
      }
    }

    /**
     * A userType of "1" shows the enterprise-verified label; any other value shows the
     * personal-user label.
     */
    public void init_data() {
        usercenter_editText_username.setText(UserInfo.username);
        if (UserInfo.userType.equals("1")) {
            tvUserType.setText("企业用户认证");
        } else {
            tvUserType.setText("个人用户");
        }

    }

    private boolean first_run() {
        return false;
    }

    /**
     * Shared by both buttons of the exit dialog. Positive finishes this screen and then calls
     * ExitApp; negative does nothing further.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    UserCenterActivity.this.finish();
                    UserCenterActivity.this.ExitApp();
                    break;
                case AlertDialog.BUTTON_NEGATIVE:

                    break;

            }

        }
    };

    /**
     * Only the back key opens the confirmation dialog. setButton and setButton2 fill the positive
     * and negative buttons that listener switches on. The method returns false for every key and
     * does not call super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog isExit = new AlertDialog.Builder(this).create();

            isExit.setTitle("系统提示");
            isExit.setMessage("确定要退出吗");

            isExit.setButton("确定", listener);
            isExit.setButton2("取消", listener);

            isExit.show();
        }
        return false;
    }

    public void btn_login_click(View v) {
        Intent intent = new Intent(v.getContext(), HomeActivity_.class);
        v.getContext().startActivity(intent);
    }

    /**
     * Rejects a field that is empty or still holds its hint text, checking the user name first.
     * For example, a user name of "手机/用户名" fails before the password is looked at.
     */
    public boolean check_input() {
        boolean r = true;
        String s_username = login_editText_user.getText().toString();
        String s_password = login_editText_pwd.getText().toString();

        if (s_username.equals("") || s_username.equals("手机/用户名")) {
            r = false;
            MessageUtils.showAlertDialog(this, "手机/用户名不可为空");
        } else if (s_password.equals("") || s_password.equals("密码")) {
            r = false;
            MessageUtils.showAlertDialog(this, "密码不可为空");
        }
        return r;
    }

    public void btn_cancel_click(View v) {
        this.finish();

    }

    /**
     * Removes the hint texts from both login fields, every occurrence wherever it appears.
     */
    public void username_click(View v) {
        String s_username = login_editText_user.getText().toString();
        String s_password = login_editText_pwd.getText().toString();

        s_username = s_username.replace("手机/用户名", "");
        login_editText_user.setText(s_username);
        s_password = s_password.replace("密码", "");
        login_editText_pwd.setText(s_password);
    }

    public void btn_reg_click(View v) {
        Intent intent = new Intent(v.getContext(), Reg1Activity_.class);
        v.getContext().startActivity(intent);
    }

    public void btn_find_pwd(View v) {
        Intent intent = new Intent(v.getContext(), FindMM01Activity_.class);
        v.getContext().startActivity(intent);
    }

    public void btn_recharge_log_click(View v) {
        Intent intent = new Intent(v.getContext(), FillLogActivity_.class);
        v.getContext().startActivity(intent);
    }

    public void btn_excharge_click(View v) {
        Intent intent = new Intent(v.getContext(), AccountFillActivity_.class);
        v.getContext().startActivity(intent);
    }

    public void btn_show_myorder_click(View view) {
        Intent intent = new Intent(view.getContext(), MyOrderActivity_.class);
        view.getContext().startActivity(intent);
    }

    /**
     * Each click switches the llMyInfo section between VISIBLE and GONE. If the layout has no such
     * view, the click does nothing.
     */
    public void click_rlUserInfo(View view) {
        LinearLayout llInfoMy = (LinearLayout) findViewById(R.id.llMyInfo);
        if(llInfoMy!= null){
            llInfoMy.setVisibility(llInfoMy.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
