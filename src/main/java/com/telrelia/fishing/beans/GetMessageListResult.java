/*
 * Maps the private message reply: status and total_count at the top and the messages of one
 * conversation in data. Each Message is a static, Serializable class with public fields, and an
 * absent key leaves a field 0 or null.
 */
package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /message/getMessageList.php: {status, total_count, data:[messages of one conversation, newest first]}.
 */
public class GetMessageListResult {
    private int status;
    private int total_count;
    private List<Message> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public List<Message> getData() {
        return data;
    }

    public void setData(List<Message> data) {
        this.data = data;
    }

    /** One private message; dateline in unix seconds. */
    public static class Message implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The message's own id; uid is the sender's id, so one uid can appear on many pmids.
         */
        public int pmid;
        public int uid;
        public String nickname;
        public String avatar;
        public String content;
        /**
         * An int rather than text, unlike the notice list, so it needs no parsing to be compared.
         */
        public int dateline;
    }
}
