/*
 * Maps the match detail reply: status at the top and one MatchInfo under data. The nested classes
 * are static and Serializable, so the whole match, with its winners and videos, can be written as
 * one object. The lists stay null when their keys are absent.
 */
package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/** Reply of /match/getMatchInfo.php: {status, data: MatchInfo}. */
public class GetMatchInfoResult {
    private int status;
    private MatchInfo data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public MatchInfo getData() {
        return data;
    }

    public void setData(MatchInfo data) {
        this.data = data;
    }

    /** A match with its times (unix seconds as text), rules, winners, photos and videos. */
    public static class MatchInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public int id;
        public String title;
        /**
         * The three dates are text, so each must be parsed to a number before it can be compared
         * or shown as a date.
         */
        public String date_start;
        public String date_stop;
        public String date_end;
        public String money;
        public String address;
        public String bonus;
        public String rule;
        public String summarize;
        public int count_comment;
        public String share_url;
        public String filepath;
        /**
         * Plain strings, one per photo; null when the reply has no photos key.
         */
        public List<String> photos;
        /**
         * Holds the winners in reply order; null or shorter when the reply gives fewer.
         */
        public List<Winner> winner;
        public List<Videos> videos;

        /** One of the three winners. */
        public static class Winner implements Serializable {
            private static final long serialVersionUID = 1L;

            public String img;
            public String name;
        }

        /** A video of the match. */
        public static class Videos implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * Stays 0 if absent, so a video without an id cannot be told apart from one with id 0.
             */
            public int id;
            public String thumb;
        }
    }
}
