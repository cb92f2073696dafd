package com.telrelia.fishing.beans;

import java.io.Serializable;

/** Reply of /diary/getDiaryInfo.php: {status, data: DiaryInfo}. */
public class GetDiaryInfoResult {
    private int status;
    private DiaryInfo data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DiaryInfo getData() {
        return data;
    }

    public void setData(DiaryInfo data) {
        this.data = data;
    }

    /** The fields of a diary that an update sends back. */
    public class DiaryInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String content;
        public String fish_date;
        public String hours;
        public String weights;
        public String price;
    }
}
