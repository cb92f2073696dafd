// Stand-in for the Youzan shop SDK (com.youzan.sdk): keeps the client id and the registered user in
// memory; registration succeeds locally (on the main thread), nothing is sent to a shop server.
package com.youzan.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.youzan.sdk.http.engine.OnRegister;

public class YouzanSDK {

    private static String clientId;
    private static YouzanUser currentUser;

    public static void init(Context context, String id) {
        clientId = id;
    }

    public static void asyncRegisterUser(final YouzanUser user, final OnRegister callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                currentUser = user;
                callback.onSuccess();
            }
        });
    }

    public static void userLogout(Context context) {
        currentUser = null;
    }
}
