package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /message/getReceiveCommentList.php: {status, total_count, data:[comments others left on the user's items]}.
 */
public class GetReceiveCommentListResult {
    private int status;
    private int total_count;
    private List<ReceiveComment> data;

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

    public List<ReceiveComment> getData() {
        return data;
    }

    public void setData(List<ReceiveComment> data) {
        this.data = data;
    }

    /** A comment received: who wrote it, on which item (type, id, name). */
    public static class ReceiveComment implements Serializable {
        private static final long serialVersionUID = 1L;

        public int id;
        public int uid;
        public String nickname;
        public String avatar;
        public String content;
        public String dateline;
        public int itemtypeid;
        public int itemid;
        public String itemname;
    }
}
