// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.auth.sso): there is no Weibo app here, so a
// login answers as cancelled by the user (on the main thread).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    private final WeiboAuth weiboAuth;

    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
        this.weiboAuth = weiboAuth;
    }

    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
