// Stand-in for the RongCloud IM SDK (io.rong.imlib.model): a received or sent message of one
// conversation (targetId = the peer).
package io.rong.imlib.model;

public class Message {

    private int messageId;
    private String targetId;
    private String senderUserId;
    private MessageContent content;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }
}
