package com.telrelia.fishing.beans;

/**
 * Reply of /message/sendMessage.php and /other/sendFeedback.php: {status, data:{plid}}, plid being
 * the conversation the message went to.
 */
public class SendMessageResult {
    private int status;
    private Data data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        public int plid;
    }
}
