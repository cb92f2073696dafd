package com.telrelia.fishing.beans;

import java.io.Serializable;

/** Reply of /diary/getUserDiaryCount.php: a user's totals over the diaries. */
public class GetUserDiaryCountResult {
    private int status;
    private DiaryCount data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DiaryCount getData() {
        return data;
    }

    public void setData(DiaryCount data) {
        this.data = data;
    }

    /** Total catch, total fees and total hours. */
    public static class DiaryCount implements Serializable {
        private static final long serialVersionUID = 1L;

        public String weight_count;
        public String price_count;
        public String time_count;
    }
}
