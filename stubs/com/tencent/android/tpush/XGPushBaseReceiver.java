// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): base receiver of push events.
// There is no push service here: a delivery is a broadcast of ACTION to the app's receiver, with the
// extra "event" ("showed", "clicked" or "text"), "custom_content" (the key-values sent with the
// notification, JSON), "action_type" (clicked: 0 = tapped, 2 = cleared) and "content" (text).
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.tencent.android.tpush.action.STUB_EVENT";

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra("event");
        String customContent = intent.getStringExtra("custom_content");
        if ("showed".equals(event)) {
            onNotifactionShowedResult(context, new XGPushShowedResult(customContent));
        } else if ("clicked".equals(event)) {
            onNotifactionClickedResult(context, new XGPushClickedResult(customContent, intent.getLongExtra("action_type", 0L)));
        } else if ("text".equals(event)) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("content")));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
