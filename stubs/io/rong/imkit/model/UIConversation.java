// Stand-in for the RongCloud IM kit (io.rong.imkit.model): a row of the conversation list.
package io.rong.imkit.model;

public class UIConversation {

    private final String conversationTargetId;

    public UIConversation(String conversationTargetId) {
        this.conversationTargetId = conversationTargetId;
    }

    public String getConversationTargetId() {
        return conversationTargetId;
    }
}
