/*
 * Drives the user-centre screen under Robolectric against the in-process backend stub, with the
 * seeded account logged in. The first test opens the user tab from the home screen, waits for the
 * balance to load, and checks the phone and account-type labels. It then toggles the info section,
 * follows each menu entry to the screen it opens, and logs out. The second test sets the static
 * user type before starting the screen directly, because the label depends on that value.
 */
package com.privotra.ym.user;

import static com.privotra.ym.AppHarness.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.elmenix.buss.UserInfo;
import com.privotra.ym.AppHarness;
import com.privotra.ym.HomeActivity;
import com.privotra.ym.R;
import com.privotra.ym.personOn.MyOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backendstub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Test
    public void userCentreShowsAccountOpensItsScreensAndLogsOut() {
        AppHarness.startBackend();
        AppHarness.login();
        HomeActivity home = AppHarness.launch();
        home.findViewById(R.id.btn04).performClick();
        UserCenterActivity center = (UserCenterActivity) AppHarness.openCurrentTab(home);
        TextView balance = center.findViewById(R.id.usercenter_textView_yue);
        // The balance comes back from the backend asynchronously, so the test polls until the
        // seeded 100.00 appears rather than reading the view at once.
        AppHarness.waitFor(() -> balance.getText().toString().equals("100.00"));
        assertTrue(AppHarness.texts(center).contains(BackendStub.USER_PHONE));
        assertTrue(AppHarness.texts(center).contains("个人用户"));
        assertFalse(AppHarness.texts(center).contains("测试：查看支付结果"));

        View info = center.findViewById(R.id.llMyInfo);
        // The first click hides the section and the second shows it again, so both directions of
        // the toggle are checked from the visible starting state.
        click(center, "展开/收起我的信息");
        assertEquals(View.GONE, info.getVisibility());
        click(center, "展开/收起我的信息");
        assertEquals(View.VISIBLE, info.getVisibility());

        click(center, "我的订单");
        assertTrue(AppHarness.next(center) instanceof MyOrderActivity);
        click(center, "账户充值");
        assertTrue(AppHarness.next(center) instanceof AccountFillActivity);
        click(center, "充值记录");
        assertTrue(AppHarness.next(center) instanceof FillLogActivity);
        click(center, "设置");
        assertTrue(AppHarness.next(center) instanceof UserCfgActivity);

        // Logout must clear the static login flag, open the login screen and switch the home tabs
        // back to the first tag, "01".
        click(center, "退出登录");
        assertFalse(UserInfo.is_login);
        assertTrue(AppHarness.next(center) instanceof LoginActivity);
        assertEquals("01", home.getTabHost().getCurrentTabTag());
    }

    @Test
    public void enterpriseAccountShowsItsType() {
        AppHarness.startBackend();
        AppHarness.login();
        // UserInfo fields are static and outlive this test, so the finally block resets the type
        // even when the assertion fails.
        UserInfo.userType = "1";
        try {
            UserCenterActivity center = AppHarness.start(UserCenterActivity_.class, Ui.intent(UserCenterActivity_.class));
            assertTrue(AppHarness.texts(center).contains("企业用户认证"));
        } finally {
            UserInfo.userType = "";
        }
    }
}
