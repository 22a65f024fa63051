/*
 * Checks that a WeChat refresh broadcast makes the app send a registration broadcast to the WeChat
 * package carrying AppRegister.APP_ID.
 */
package com.privotra.ym.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.privotra.ym.AppHarness;
import com.privotra.ym.wxapi.AppRegister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppRegisterTest {

    @Test
    public void weChatRefreshRegistersTheAppId() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The package is installed in the shadow package manager before the refresh broadcast is
        // sent.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Idles so that the registered receiver runs and sends its own broadcast.
        AppHarness.idle(10);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The registration must be the last broadcast sent, addressed to the WeChat package with
        // the app id in "appId".
        Intent register = sent.get(sent.size() - 1);
        assertEquals("com.tencent.mm", register.getPackage());
        assertEquals(AppRegister.APP_ID, register.getStringExtra("appId"));
    }
}
