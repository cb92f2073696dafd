/*
 * Maps the follow list reply: status and total_count at the top and the Follow entries in data.
 * Each entry is a set of public fields that fastjson fills by name. An absent key leaves the int
 * fields 0 and the strings null.
 */
package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /fisher/getFollowList.php: {status, total_count, data:[fishers]} (type_id 1 followed, 2 followers, 3 both ways).
 */
public class GetFollowListResult {
    private int status;
    private int total_count;
    private List<Follow> data;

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

    public List<Follow> getData() {
        return data;
    }

    public void setData(List<Follow> data) {
        this.data = data;
    }

    /** One fisher; fishing_status 1-4 tells whether they are out fishing. */
    public static class Follow implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The user id that identifies the fisher; it is 0 only when the reply leaves it out.
         */
        public int uid;
        public String nickname;
        public String avatar;
        public String bio;
        /**
         * Stays 0 when the reply leaves it out, which lies outside the 1 to 4 range the class
         * comment names.
         */
        public int fishing_status;
    }
}
