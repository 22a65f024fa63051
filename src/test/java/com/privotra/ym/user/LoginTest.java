/*
 * Covers login against BackendStub. A good login stores a token and a login file, opens the home
 * screen, and a later login screen is prefilled with the remembered phone. The field checks run in
 * order: phone length, then an empty password, then wrong credentials, then a stopped backend. The
 * back and 返回 buttons ask before leaving. A stored login is read back after in-memory state is
 * cleared, and a bad token sends the user center to the login screen. Tabs 03 and 04 need a login.
 */
package com.privotra.ym.user;

import static com.privotra.ym.AppHarness.click;
import static com.privotra.ym.user.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.elmenix.buss.UserInfo;
import com.privotra.ym.AppHarness;
import com.privotra.ym.HomeActivity;
import com.privotra.ym.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import backendstub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Each call starts a new login screen, so a screen after ExitLogin reads the stored phone
     * again.
     */
    private static LoginActivity loginScreen() {
        return AppHarness.start(LoginActivity_.class, Ui.intent(LoginActivity_.class));
    }

    @Test
    public void loginStoresTokenRemembersPhoneAndOpensHome() {
        AppHarness.startBackend();
        LoginActivity login = loginScreen();
        type(login, R.id.login_editText_user, BackendStub.USER_PHONE);
        type(login, R.id.login_editText_pwd, BackendStub.USER_PASSWORD);
        click(login, "登录");
        assertTrue(AppHarness.waitNext(login) instanceof HomeActivity);
        assertTrue(login.isFinishing());
        assertTrue(UserInfo.is_login);
        assertFalse(UserInfo.token.trim().isEmpty());
        assertTrue(new File(login.getFilesDir(), "dvd/p.txt").exists()); // private, not on shared storage

        // After logout, the new login screen's user field must hold the phone from the earlier
        // login.
        UserInfo.ExitLogin();
        assertEquals(BackendStub.USER_PHONE, AppHarness.texts(loginScreen().findViewById(R.id.login_editText_user)).get(0));
    }

    @Test
    public void loginChecksAndLeaving() {
        BackendStub backend = AppHarness.startBackend();
        LoginActivity login = loginScreen();
        // Ten digits, one short of the eleven the phone check needs.
        type(login, R.id.login_editText_user, "1380013800");
        click(login, "登录");
        assertEquals("请输入正确的11位手机号码", AppHarness.toast());
        type(login, R.id.login_editText_user, BackendStub.USER_PHONE);
        click(login, "登录");
        assertEquals("密码不可为空", AppHarness.toast());
        type(login, R.id.login_editText_pwd, "wrong1234");
        click(login, "登录");
        Ui.waitToast("手机号或密码错误");
        assertFalse(UserInfo.is_login);
        // With the backend stopped, a correct login must fail with the network message instead of
        // the credentials message.
        backend.stop();
        type(login, R.id.login_editText_pwd, BackendStub.USER_PASSWORD);
        click(login, "登录");
        Ui.waitToast("请检查网络是否畅通");

        // The negative button keeps the screen open and the positive one finishes it; back and 返回
        // show the same question.
        login.onBackPressed();
        assertEquals("您要放弃登录吗", Ui.alert());
        Ui.alertButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(login.isFinishing());
        click(login, "返回");
        assertEquals("您要放弃登录吗", Ui.alert());
        Ui.alertButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(login.isFinishing());
    }

    @Test
    public void savedLoginSurvivesRestartAndA401LogsOut() {
        AppHarness.startBackend();
        AppHarness.login();
        // Clearing the in-memory login imitates a process restart. The home launch must then
        // restore is_login from what was stored.
        Ui.forgetInMemoryLogin();
        HomeActivity home = AppHarness.launch();
        AppHarness.openCurrentTab(home);
        AppHarness.waitFor(() -> UserInfo.is_login);
        home.findViewById(R.id.btn03).performClick();
        assertEquals("03", home.getTabHost().getCurrentTabTag());
        home.findViewById(R.id.btn04).performClick();
        assertEquals("04", home.getTabHost().getCurrentTabTag());
        UserCenterActivity center = (UserCenterActivity) AppHarness.openCurrentTab(home);
        assertTrue(AppHarness.texts(center).contains(BackendStub.USER_PHONE));

        // Replacing the token with one the stub does not know makes the user center open
        // LoginActivity and clear is_login.
        UserInfo.token = "expired";
        center = (UserCenterActivity) AppHarness.openCurrentTab(home);
        assertTrue(AppHarness.waitNext(center) instanceof LoginActivity);
        assertFalse(UserInfo.is_login);
    }

    @Test
    public void loggedOutTabs03And04OpenTheLoginScreen() {
        AppHarness.startBackend();
        HomeActivity home = AppHarness.launch();
        // While logged out, each of tabs 03 and 04 starts LoginActivity and leaves the tab host on
        // 01.
        for (int tab : new int[] {R.id.btn03, R.id.btn04}) {
            home.findViewById(tab).performClick();
            Activity next = AppHarness.next(home);
            assertTrue(next instanceof LoginActivity);
            assertEquals("01", home.getTabHost().getCurrentTabTag());
        }
    }
}
