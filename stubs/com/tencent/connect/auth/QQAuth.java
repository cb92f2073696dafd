// Stand-in for the Tencent QQ open SDK (com.tencent.connect.auth): QQ sign-in. There is no QQ
// service here: when the QQ app is installed on the device, the login completes (on the main
// thread) for a QQ user made up from the app id and the calling app, with a new access token;
// without the QQ app the login answers as cancelled.
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class QQAuth {

    private static final int EXPIRES_IN = 90 * 24 * 3600;

    private final String appId;

    private QQAuth(String appId) {
        this.appId = appId;
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(appId);
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        boolean installed;
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        final boolean signedIn = installed;
        final String user = Integer.toHexString((appId + "/" + activity.getPackageName()).hashCode());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!signedIn) {
                    listener.onCancel();
                    return;
                }
                try {
                    JSONObject reply = new JSONObject();
                    reply.put("ret", 0);
                    reply.put("openid", "qq-" + user);
                    reply.put("access_token", UUID.randomUUID().toString().replace("-", ""));
                    reply.put("expires_in", EXPIRES_IN);
                    listener.onComplete(reply);
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }
}
