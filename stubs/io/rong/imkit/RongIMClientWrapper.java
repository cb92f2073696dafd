// Stand-in for the RongCloud IM kit (io.rong.imkit): the client seen through RongIM. With no chat
// server a send reports RC_NET_UNAVAILABLE (on the main thread); the status listener is kept but
// the status never changes.
package io.rong.imkit;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public class RongIMClientWrapper {

    private static RongIMClient.ConnectionStatusListener connectionStatusListener;

    RongIMClientWrapper() {
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, final RongIMClient.SendMessageCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(-1, RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
            }
        });
    }
}
