// Stand-in for the RongCloud IM SDK (io.rong.imlib.model): conversation kinds, and one conversation
// of the conversation list (peer, latest message, unread count).
package io.rong.imlib.model;

public class Conversation {

    private final ConversationType conversationType;
    private final String targetId;
    private final Message latestMessage;
    private final int unreadMessageCount;

    public Conversation(ConversationType conversationType, String targetId, Message latestMessage, int unreadMessageCount) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.latestMessage = latestMessage;
        this.unreadMessageCount = unreadMessageCount;
    }

    public String getTargetId() {
        return targetId;
    }

    /** Null while the conversation holds no message. */
    public Message getLatestMessage() {
        return latestMessage;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public enum ConversationType {
        PRIVATE("private"),
        GROUP("group"),
        DISCUSSION("discussion"),
        SYSTEM("system");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
