// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): registration gives a token made
// from the package name on the main thread; no push service, activity tracking is inert.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class XGPushManager {

    private static XGBasicPushNotificationBuilder notificationBuilder;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        registerPush(context, null, callback);
    }

    /**
     * The account is not sent anywhere; "*" (unbind) is answered like any other account.
     */
    public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
        final String token = UUID.nameUUIDFromBytes(context.getPackageName().getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token, 0);
            }
        });
    }

    public static void setPushNotificationBuilder(Context context, int id, XGBasicPushNotificationBuilder builder) {
        notificationBuilder = builder;
    }

    public static void onActivityStarted(Activity activity) {
    }

    public static void onActivityStoped(Activity activity) {
    }
}
