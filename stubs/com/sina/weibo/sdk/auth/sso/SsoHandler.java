// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.auth.sso): Weibo sign-in. There is no Weibo
// service here: when the Weibo app is installed on the device, the login completes (on the main
// thread) for a Weibo user made up from the app key and the calling app, with a new access token;
// without the Weibo app it answers as cancelled.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

    private static final int EXPIRES_IN = 30 * 24 * 3600;

    private final Activity activity;
    private final WeiboAuth weiboAuth;

    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
        this.activity = activity;
        this.weiboAuth = weiboAuth;
    }

    public void authorize(final WeiboAuthListener listener) {
        boolean installed;
        try {
            activity.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        final boolean signedIn = installed;
        final String user = String.valueOf(Math.abs((weiboAuth.getAppKey() + "/" + activity.getPackageName()).hashCode()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!signedIn) {
                    listener.onCancel();
                    return;
                }
                Bundle values = new Bundle();
                values.putString("uid", user);
                values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
                values.putString("expires_in", String.valueOf(EXPIRES_IN));
                listener.onComplete(values);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
