// Stand-in for the RongCloud IM SDK (io.rong.imlib.model): a received or sent message.
package io.rong.imlib.model;

public class Message {

    private String senderUserId;
    private MessageContent content;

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
