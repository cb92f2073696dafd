package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /other/getFeedbackList.php: {status, total_count, data:[the user's feedback and the answers to it]}.
 */
public class GetFeedbackListResult {
    private int status;
    private int total_count;
    private List<Feedback> data;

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

    public List<Feedback> getData() {
        return data;
    }

    public void setData(List<Feedback> data) {
        this.data = data;
    }

    /** One feedback line: uid 0 is the service's answer. */
    public static class Feedback implements Serializable {
        private static final long serialVersionUID = 1L;

        public int uid;
        public String content;
        public String dateline;
    }
}
