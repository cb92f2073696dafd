// Stand-in for the RongCloud IM kit (io.rong.imkit): the client seen through RongIM, handing its
// calls to RongIMClient (sendMessage: stored and delivered, or RC_NET_UNAVAILABLE when not
// connected, answered on the main thread).
package io.rong.imkit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public class RongIMClientWrapper {

    RongIMClientWrapper() {
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, RongIMClient.SendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(type, targetId, content, callback);
    }
}
