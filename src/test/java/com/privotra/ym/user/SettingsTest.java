/*
 * Covers the account settings screens against BackendStub. The server decides which trade-password
 * rows show, and setting a pay password switches them. Forgotten trade and login passwords are
 * found again with an SMS code and then changed, and the new login password must be used to log
 * in. Each 忘记密码 link opens a find screen, the password screens check format and repeat, and the
 * find screens check phone and code. The customer-service call needs CALL_PHONE, and the about
 * screen can be opened. Helpers type into fields and submit with 确定.
 */
package com.privotra.ym.user;

import static com.privotra.ym.AppHarness.click;
import static com.privotra.ym.user.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.elmenix.buss.ServerOper;
import com.privotra.ym.AppHarness;
import com.privotra.ym.HomeActivity;
import com.privotra.ym.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import backendstub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final String PHONE = BackendStub.USER_PHONE;

    /** The settings screen, once the server has said which trade-password rows to show. */
    private static UserCfgActivity settings() {
        // The rows are hidden until the server answers, so the helper waits until either the set
        // row or the change row shows.
        UserCfgActivity cfg = AppHarness.start(UserCfgActivity_.class, Ui.intent(UserCfgActivity_.class));
        AppHarness.waitFor(() -> shown(cfg, R.id.rlSetTradePwd) || shown(cfg, R.id.rlChangeTradePwd));
        return cfg;
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Types a new password and its repeat into the two given fields and presses 确定.
     */
    private static void typePasswords(Activity a, int first, int second, String p1, String p2) {
        type(a, first, p1);
        type(a, second, p2);
        click(a, "确定");
    }

    @Test
    public void tradePasswordRowsFollowTheServerAndSettingItSwitchesThem() {
        BackendStub backend = AppHarness.startBackend();
        Context app = RuntimeEnvironment.getApplication();
        // Creates a new account through ServerOper, which skips the screens: first a code, then
        // the user with the code the stub recorded, then a login. The account has no trade
        // password yet.
        ServerOper.vcode(app, "13922223333", "0");
        ServerOper.user(app, "13922223333", "abcd1234", backend.lastCode("13922223333"));
        ServerOper.login(app, "13922223333", "abcd1234");
        UserCfgActivity cfg = settings();
        assertTrue(shown(cfg, R.id.rlSetTradePwd));
        assertTrue(!shown(cfg, R.id.rlForgetTradePwd) && !shown(cfg, R.id.rlChangeTradePwd));

        click(cfg, "设置支付密码");
        SetPayMMActivity pay = (SetPayMMActivity) AppHarness.next(cfg);
        typePasswords(pay, R.id.setbuymm_textView_mm, R.id.setbuymm_textView_mm_02, "pay24680", "pay24680");
        Ui.waitToast("支付密码设置成功");
        // Handing the pay screen's result back finishes the settings screen, so a new one is
        // opened to see the rows change.
        Ui.returnResult(cfg, pay);
        assertTrue(cfg.isFinishing());

        cfg = settings();
        assertTrue(!shown(cfg, R.id.rlSetTradePwd));
        assertTrue(shown(cfg, R.id.rlForgetTradePwd) && shown(cfg, R.id.rlChangeTradePwd));
    }

    @Test
    public void tradePasswordFoundAgainWithSmsCodeThenChanged() {
        BackendStub backend = AppHarness.startBackend();
        AppHarness.login();
        UserCfgActivity cfg = settings();
        click(cfg, "忘记支付密码");
        Activity find1 = AppHarness.next(cfg);
        click(find1, "获取验证码");
        Ui.waitToast("短信验证码发送成功");
        type(find1, R.id.findpaymm01_edittext_vcode, backend.lastCode(PHONE));
        click(find1, "下一步");
        Activity find2 = AppHarness.waitNext(find1);
        typePasswords(find2, R.id.findpaymm02_edittext_mm, R.id.findpaymm02_edittext_mm_02, "found123", "found123");
        Ui.waitToast("密码设置成功");

        click(cfg, "修改支付密码");
        Activity modify = AppHarness.next(cfg);
        type(modify, R.id.modifymm_editText_oldmm, "found123");
        typePasswords(modify, R.id.modifymm_editText_newmm, R.id.modifymm_editText_newmm02, "change12", "change12");
        Ui.waitToast("密码修改成功");
        // After the change, the trade password that was found again is now refused.
        type(modify, R.id.modifymm_editText_oldmm, "found123");
        click(modify, "确定");
        Ui.waitToast("原支付密码错误");
    }

    @Test
    public void loginPasswordFoundAgainThenChangedEachNeedingTheNewOneToLogIn() {
        BackendStub backend = AppHarness.startBackend();
        LoginActivity login = AppHarness.start(LoginActivity_.class, Ui.intent(LoginActivity_.class));
        click(login, "忘记密码");
        Activity find1 = AppHarness.next(login);
        type(find1, R.id.findmm01_edittext_phone, PHONE);
        click(find1, "获取验证码");
        Ui.waitToast("短信验证码发送成功");
        type(find1, R.id.findmm01_edittext_vcode, backend.lastCode(PHONE));
        click(find1, "下一步");
        Activity find2 = AppHarness.waitNext(find1);
        typePasswords(find2, R.id.findmm02_edittext_mm, R.id.findmm02_edittext_mm_02, "found123", "found123");
        // Setting the found password ends on a login screen, where the new password must work.
        login = (LoginActivity) AppHarness.waitNext(find2);
        type(login, R.id.login_editText_user, PHONE);
        type(login, R.id.login_editText_pwd, "found123");
        click(login, "登录");
        assertTrue(AppHarness.waitNext(login) instanceof HomeActivity);

        UserCfgActivity cfg = settings();
        click(cfg, "修改登录密码");
        Activity modify = AppHarness.next(cfg);
        type(modify, R.id.modifymm_editText_oldmm, "found123");
        typePasswords(modify, R.id.modifymm_editText_newmm, R.id.modifymm_editText_newmm02, "change12", "change12");
        // Changing the login password sends the user to log in again, shows the alert, and
        // finishes the settings screen.
        login = (LoginActivity) AppHarness.waitNext(modify);
        assertEquals("密码修改成功，请重新登录", Ui.alert());
        assertTrue(cfg.isFinishing());
        type(login, R.id.login_editText_user, PHONE);
        type(login, R.id.login_editText_pwd, "change12");
        click(login, "登录");
        assertTrue(AppHarness.waitNext(login) instanceof HomeActivity);
    }

    @Test
    public void forgotPasswordLinksOpenTheFindScreens() {
        AppHarness.startBackend();
        AppHarness.login();
        // The first two screens lead to the login-password find screen, and the last two lead to
        // the trade-password one.
        List<Class<? extends Activity>> screens = Arrays.asList(UserCenterActivity_.class, Reg1Activity_.class,
            SetPayMMActivity_.class, ModifyPayMMActivity_.class);
        for (int i = 0; i < 4; i++) {
            Activity a = AppHarness.start(screens.get(i), Ui.intent(screens.get(i)));
            click(a, "忘记密码");
            Class<?> find = i < 2 ? FindMM01Activity_.class : FindPayMM01Activity_.class;
            assertEquals(find.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void passwordScreensCheckTheNewPasswordAndItsRepeat() {
        BackendStub backend = AppHarness.startBackend();
        AppHarness.login();
        // The modify screens share these three field ids.
        int old = R.id.modifymm_editText_oldmm, n1 = R.id.modifymm_editText_newmm, n2 = R.id.modifymm_editText_newmm02;
        check(SetPayMMActivity_.class, R.id.setbuymm_textView_mm, R.id.setbuymm_textView_mm_02, "两次输入的密码不一致");
        check(ModifyPayMMActivity_.class, n1, n2, "两次输入的新密码不一致");
        // ModifyMMActivity_ is also checked against a wrong old password, after its repeat check.
        Activity mm = check(ModifyMMActivity_.class, n1, n2, "两次输入的新密码不一致");
        type(mm, old, "wrong123");
        click(mm, "确定");
        assertEquals("原密码不正确", Ui.alert());
        check(FindMM02Activity_.class, R.id.findmm02_edittext_mm, R.id.findmm02_edittext_mm_02, "两次输入的密码不一致");
        Activity pay2 = check(FindPayMM02Activity_.class, R.id.findpaymm02_edittext_mm, R.id.findpaymm02_edittext_mm_02, "两次输入的密码不一致");
        // With the backend stopped, a valid pair that matches its repeat reaches the server call
        // and gets the network message.
        backend.stop();
        typePasswords(pay2, R.id.findpaymm02_edittext_mm, R.id.findpaymm02_edittext_mm_02, "abcd1234", "abcd1234");
        Ui.waitToast("请检查网络是否畅通");
    }

    /**
     * Screens with an old-password field get the stub user's password first, so only the
     * new-password rules can fail. Each screen must reject abc_1234 for its underscore and then
     * reject a repeat that differs in its last digit. The class name labels any failure.
     */
    private static Activity check(Class<? extends Activity> cls, int first, int second, String differ) {
        Activity a = AppHarness.start(cls, Ui.intent(cls));
        if (a.findViewById(R.id.modifymm_editText_oldmm) != null) {
            type(a, R.id.modifymm_editText_oldmm, BackendStub.USER_PASSWORD);
        }
        typePasswords(a, first, second, "abc_1234", "abc_1234");
        assertEquals(cls.getName(), "密码须为8-15位字母或数字", Ui.alert());
        typePasswords(a, first, second, "abcd1234", "abcd1235");
        assertEquals(cls.getName(), differ, Ui.alert());
        return a;
    }

    @Test
    public void findScreensCheckPhoneAndSmsCode() {
        AppHarness.startBackend();
        AppHarness.login();
        Activity pay1 = AppHarness.start(FindPayMM01Activity_.class, Ui.intent(FindPayMM01Activity_.class));
        click(pay1, "下一步");
        assertEquals("验证码不可为空", Ui.alert());
        type(pay1, R.id.findpaymm01_edittext_vcode, "000000");
        click(pay1, "下一步");
        // FindPayMM01Activity_ reports a wrong code as an alert, while FindMM01Activity_ reports
        // it as a toast.
        Ui.waitAlert("验证码错误或已过期");

        Activity find1 = AppHarness.start(FindMM01Activity_.class, Ui.intent(FindMM01Activity_.class));
        // Five digits fails the 11-digit phone check before any code is sent.
        type(find1, R.id.findmm01_edittext_phone, "12345");
        click(find1, "获取验证码");
        assertEquals("请输入正确的11位手机号码", Ui.alert());
        type(find1, R.id.findmm01_edittext_phone, PHONE);
        click(find1, "下一步");
        assertEquals("验证码不可为空", Ui.alert());
        type(find1, R.id.findmm01_edittext_vcode, "000000");
        click(find1, "下一步");
        Ui.waitToast("验证码错误或已过期");
        assertNull(shadowOf(find1).getNextStartedActivity());
    }

    @Test
    public void customerServiceCallAsksAndNeedsCallPhoneAndAboutOpens() {
        AppHarness.startBackend();
        AppHarness.login();
        UserCfgActivity cfg = settings();
        click(cfg, "拨打客服电话");
        assertEquals("是否拨打客服电话：4000000000", Ui.alert());
        Ui.alertButton(DialogInterface.BUTTON_POSITIVE);
        // Without CALL_PHONE granted, confirming the dialog starts nothing.
        assertNull(shadowOf(cfg).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(cfg, "拨打客服电话");
        Ui.alertButton(DialogInterface.BUTTON_POSITIVE);
        // Once the permission is granted, confirming starts ACTION_CALL to the number shown in the
        // dialog.
        Intent call = shadowOf(cfg).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        click(cfg, "关于我们");
        assertTrue(AppHarness.next(cfg) instanceof AboutActivity);
    }
}
