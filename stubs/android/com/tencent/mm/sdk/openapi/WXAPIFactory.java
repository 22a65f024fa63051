// Stand-in for the WeChat SDK (billing is not rebuilt): the IWXAPI it makes checks whether the
// WeChat app (com.tencent.mm) is installed and, if so, registers an app id by a broadcast to it
// carrying "appId", but never dispatches a request, so nothing is paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    private WXAPIFactory() {}

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp(String id) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                context.sendBroadcast(new Intent("com.tencent.mm.stub.REGISTER")
                        .setPackage("com.tencent.mm").putExtra("appId", id));
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
