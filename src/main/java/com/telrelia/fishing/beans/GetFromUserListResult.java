package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /message/getFromUserList.php: {status, total_count, data:[the people one exchanged private messages with]}.
 */
public class GetFromUserListResult {
    private int status;
    private int total_count;
    private List<FromUser> data;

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

    public List<FromUser> getData() {
        return data;
    }

    public void setData(List<FromUser> data) {
        this.data = data;
    }

    /** One conversation: its partner, its unread count, its last message. */
    public static class FromUser implements Serializable {
        private static final long serialVersionUID = 1L;

        public int plid;
        public int from_uid;
        public String from_nickname;
        public String avatar;
        public int newcount;
        public int pmcount;
        public String lastdateline;
        public LastMessage lastmessage;
    }

    /** The last message of a conversation. */
    public static class LastMessage implements Serializable {
        private static final long serialVersionUID = 1L;

        public int lastuid;
        public String lastnickname;
        public String lastsummary;
    }
}
