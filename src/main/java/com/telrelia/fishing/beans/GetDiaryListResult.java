package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/** Reply of the old diary lists (/diary/getDiaryList.php, getUserDiaryList.php): {status, total_count, data: [Diary]}. */
public class GetDiaryListResult {
    private int status;
    private int total_count;
    private List<Diary> data;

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

    public List<Diary> getData() {
        return data;
    }

    public void setData(List<Diary> data) {
        this.data = data;
    }

    /** A diary of the old form writer: where, when (unix seconds as text), how long, the catch and the fee. */
    public class Diary implements Serializable {
        private static final long serialVersionUID = 1L;

        public int id;
        public int uid;
        public String nickname;
        public String address;
        public String cover;
        public String weights;
        public String fish_date;
        public String content;
        public String hours;
        public String price;
    }
}
