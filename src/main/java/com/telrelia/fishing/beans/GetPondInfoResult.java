package com.telrelia.fishing.beans;

import java.io.Serializable;

/** Reply of /diaodian/getPondInfo.php: {status, data: PondInfo}. */
public class GetPondInfoResult {
    private int status;
    private PondInfo data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public PondInfo getData() {
        return data;
    }

    public void setData(PondInfo data) {
        this.data = data;
    }

    /**
     * A pond. gallery is the server's text of the picture list, e.g. ["u1","u2"]; the old writers
     * also keep their own comma-separated list of uploaded pictures in it.
     */
    public static class PondInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public int pond_id;
        public int uid;
        public int count_comment;
        public float score;
        public String pond_name;
        public String nickname;
        public String price;
        public String price_type;
        public String price_type_name;
        public String dateline;
        public String cover;
        public String gallery;
        public String address;
        public String content;
        public BdMap bdmap;
    }
}
