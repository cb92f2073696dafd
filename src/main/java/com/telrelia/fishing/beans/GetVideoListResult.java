/*
 * Holds a page of videos: status, total_count and the videos in data, each with title, thumbnail,
 * poster nickname, date and counts.
 */
package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/** Reply of /video/getVideoList.php: {status, total_count, data: [Video]}. */
public class GetVideoListResult {
    private int status;
    private int total_count;
    private List<Video> data;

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

    public List<Video> getData() {
        return data;
    }

    public void setData(List<Video> data) {
        this.data = data;
    }

    /** A video of a list; the counts come as text. */
    public static class Video implements Serializable {
        private static final long serialVersionUID = 1L;

        public int id;
        public String title;
        public String thumb;
        public String nickname;
        public String dateline;
        /**
         * clicks and count_comment are Strings, not ints, so they are shown as given and must be
         * parsed before any arithmetic.
         */
        public String clicks;
        public String count_comment;
    }
}
