/*
 * Covers registration against BackendStub. The full path is phone, SMS code with its resend
 * countdown, agreement link, register, login, setting a pay password, then home. The checks show
 * their messages in a fixed order, and two MyBeeConfig debug flags change how registration reacts.
 */
package com.privotra.ym.user;

import static com.privotra.ym.AppHarness.click;
import static com.privotra.ym.user.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.privotra.ym.AppHarness;
import com.privotra.ym.HomeActivity_;
import com.privotra.ym.MyBeeConfig;
import com.privotra.ym.ProxyYunMaoActivity;
import com.privotra.ym.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backendstub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * A phone the stub has not registered, used to create a new account; the password has 8
     * letters and digits, within the 8-15 rule.
     */
    static final String PHONE = "13911112222", PASSWORD = "abcd1234";

    @Test
    public void newUserRegistersLogsInSetsPayPasswordAndGoesHome() {
        BackendStub backend = AppHarness.startBackend();
        LoginActivity login = AppHarness.start(LoginActivity_.class, Ui.intent(LoginActivity_.class));
        click(login, "注册新用户");
        Reg1Activity reg = (Reg1Activity) AppHarness.next(login);

        type(reg, R.id.reg1_editText_user, PHONE);
        click(reg, "获取验证码");
        Ui.waitToast("短信验证码发送成功");
        Button vcode = reg.findViewById(R.id.reg1_btn_get_vcode);
        // One second after sending, the code button is disabled and counts down.
        AppHarness.idle(1000);
        assertFalse(vcode.isEnabled());
        assertTrue(vcode.getText().toString().endsWith("秒后重发"));
        // After another 61 seconds, 62 in all, the countdown is over and the button is enabled
        // again.
        AppHarness.idle(61000);
        assertTrue(vcode.isEnabled());

        click(reg, "《用户协议》");
        assertTrue(AppHarness.next(reg) instanceof ProxyYunMaoActivity);

        // The SMS code is read back from the stub for the phone it was sent to.
        type(reg, R.id.reg1_editText_vcode, backend.lastCode(PHONE));
        type(reg, R.id.reg1_editText_pwd, PASSWORD);
        click(reg, "我已阅读并同意");
        click(reg, "注册");
        LoginActivity login2 = (LoginActivity) AppHarness.waitNext(reg);
        type(login2, R.id.login_editText_user, PHONE);
        type(login2, R.id.login_editText_pwd, PASSWORD);
        click(login2, "登录");
        AppHarness.waitFor(login2::isFinishing);
        // The login screen was started for a result; handing that result back makes reg open
        // SetPayMMActivity.
        Ui.returnResult(reg, login2);

        SetPayMMActivity pay = (SetPayMMActivity) AppHarness.next(reg);
        type(pay, R.id.setbuymm_textView_mm, "pay98765");
        type(pay, R.id.setbuymm_textView_mm_02, "pay98765");
        click(pay, "确定");
        Ui.waitToast("支付密码设置成功");
        // The pay-password result sends reg to HomeActivity_ and finishes it.
        Ui.returnResult(reg, pay);
        assertEquals(HomeActivity_.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reg.isFinishing());
    }

    @Test
    public void registrationChecksShowTheirMessages() {
        AppHarness.startBackend();
        Reg1Activity reg = AppHarness.start(Reg1Activity_.class, Ui.intent(Reg1Activity_.class));
        // Ten digits starting with 2, so the phone check fails before any code is sent.
        type(reg, R.id.reg1_editText_user, "2391111222");
        click(reg, "获取验证码");
        assertEquals("请输入正确的11位手机号码", Ui.alert());
        // With a bad phone and no code, the empty-code message comes first. The checks run in this
        // order: code, phone, password, agreement.
        click(reg, "注册");
        assertEquals("验证码不可为空", Ui.alert());
        type(reg, R.id.reg1_editText_vcode, "123456");
        click(reg, "注册");
        assertEquals("请输入正确的11位手机号码", Ui.alert());
        type(reg, R.id.reg1_editText_user, PHONE);
        // Six characters is below the 8-15 length.
        type(reg, R.id.reg1_editText_pwd, "abc123");
        click(reg, "注册");
        assertEquals("密码须为8-15位字母或数字", Ui.alert());
        // The length is fine, but the underscore breaks the letters-or-digits rule.
        type(reg, R.id.reg1_editText_pwd, "abcd_1234");
        click(reg, "注册");
        assertEquals("密码须为8-15位字母或数字", Ui.alert());
        type(reg, R.id.reg1_editText_pwd, PASSWORD);
        click(reg, "注册");
        assertEquals("请先阅读并同意用户协议", Ui.alert());
        // None of the failed checks started another screen.
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void debugPanelFlagsBypassTheCodeCheckAndIgnoreRegisterErrors() {
        AppHarness.startBackend();
        Reg1Activity reg = AppHarness.start(Reg1Activity_.class, Ui.intent(Reg1Activity_.class));
        // The two MyBeeConfig flags are static, so the finally block turns them off even when an
        // assertion fails.
        try {
            click(reg, "Bee");
            type(reg, R.id.reg1_editText_user, PHONE);
            type(reg, R.id.reg1_editText_pwd, PASSWORD);
            click(reg, "我已阅读并同意");
            click(reg, "绕过短信验证码");
            click(reg, "注册");
            assertTrue(AppHarness.waitNext(reg) instanceof LoginActivity);
            // Registering the same phone again fails with the already-registered toast, and
            // registration stays on the screen. Once 忽略注册错误 is on, the same request moves on to
            // LoginActivity.
            click(reg, "注册");
            Ui.waitToast("该手机号已注册");
            assertNull(shadowOf(reg).getNextStartedActivity());
            click(reg, "忽略注册错误");
            click(reg, "注册");
            assertTrue(AppHarness.waitNext(reg) instanceof LoginActivity);
        } finally {
            MyBeeConfig.BYPASS_SMS_CODE = false;
            MyBeeConfig.IGNORE_REGISTER_ERROR = false;
        }
    }
}
