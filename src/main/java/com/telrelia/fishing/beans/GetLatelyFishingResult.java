package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/** Reply of /diaodian/getLatelyFishing.php: the latest diaries written at a pond. */
public class GetLatelyFishingResult {
    private int status;
    private int total_count;
    private List<LatelyFishing> data;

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

    public List<LatelyFishing> getData() {
        return data;
    }

    public void setData(List<LatelyFishing> data) {
        this.data = data;
    }

    /** One diary: its id, writer, the fishing date (unix seconds as text) and the catch. */
    public class LatelyFishing implements Serializable {
        private static final long serialVersionUID = 1L;

        public int id;
        public int uid;
        public String nickname;
        public String avatar;
        public String fish_date;
        public String weights;

        public int getId() {
            return id;
        }
    }
}
