// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi). There is no WeChat service here:
// WeChat counts as installed when its app (com.tencent.mm) is on the device. A login request is then
// answered as WeChat answers it, by starting the calling app's wxapi.WXEntryActivity with a one-time
// code that names a WeChat user made up from the app id and the calling app (the code is exchanged
// on the OAuth host, which the stub server replaces). Share requests are not sent.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {

    private static final String EXTRA_CODE = "com.tencent.mm.stub.auth_code";
    private static final String EXTRA_STATE = "com.tencent.mm.stub.auth_state";
    private static final int SUPPORTED_API = 0x21020001;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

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
            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }

            @Override
            public int getWXAppSupportAPI() {
                return isWXAppInstalled() ? SUPPORTED_API : 0;
            }

            @Override
            public boolean sendReq(SendAuth.Req req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                String user = Integer.toHexString((appId + "/" + context.getPackageName()).hashCode());
                Intent answer = new Intent();
                answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
                answer.putExtra(EXTRA_CODE, "wxcode." + user + "." + UUID.randomUUID().toString().substring(0, 8));
                answer.putExtra(EXTRA_STATE, req.state);
                if (!(context instanceof Activity)) {
                    answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getStringExtra(EXTRA_CODE) == null) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.code = intent.getStringExtra(EXTRA_CODE);
                resp.state = intent.getStringExtra(EXTRA_STATE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
