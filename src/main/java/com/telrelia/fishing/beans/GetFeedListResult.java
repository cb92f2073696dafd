/*
 * Maps the feed reply: status and total_count at the top and the Feed entries in data. Each entry
 * holds plain public fields filled by fastjson, and only the entries are Serializable. A missing
 * key leaves a reference field null and an int field 0.
 */
package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /feed/getFeedList.php: {status, total_count, data:[what users did]}.
 */
public class GetFeedListResult {
    private int status;
    private int total_count;
    private List<Feed> data;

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

    public List<Feed> getData() {
        return data;
    }

    public void setData(List<Feed> data) {
        this.data = data;
    }

    /** One feed entry: who did what (feedtype_msg) on which item (itemtypeid, itemid). */
    public static class Feed implements Serializable {
        private static final long serialVersionUID = 1L;

        public int uid;
        public String nickname;
        public String avatar;
        public String feedtype_msg;
        public String title;
        public String content;
        /**
         * Text rather than a number, so it has to be parsed before it can be compared or
         * formatted.
         */
        public String dateline;
        /**
         * Null when the entry has no gallery key, so a reader must check it before looping over
         * it.
         */
        public List<String> gallery;
        /**
         * The pair is read together: itemtypeid tells what kind of item itemid refers to, so the
         * same itemid under two types means two different items.
         */
        public int itemtypeid;
        public int itemid;
    }
}
