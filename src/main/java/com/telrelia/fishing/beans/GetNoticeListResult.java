/*
 * Maps the notice list reply: status and total_count at the top and the notices in data. Each
 * Notice is static, Serializable and has public fields that fastjson fills by name.
 */
package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /message/getNoticeList.php: {status, total_count, data:[system notices]}.
 */
public class GetNoticeListResult {
    private int status;
    private int total_count;
    private List<Notice> data;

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

    public List<Notice> getData() {
        return data;
    }

    public void setData(List<Notice> data) {
        this.data = data;
    }

    /** One system notice. */
    public static class Notice implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Stays 0 when the reply leaves it out.
         */
        public int id;
        public String title;
        public String content;
        /**
         * Text, so it must be parsed before it can be compared with a number.
         */
        public String dateline;
    }
}
