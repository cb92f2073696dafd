/*
 * Maps the match list reply: status and total_count at the top and the matches in data. Its
 * MatchInfo is a separate class from GetMatchInfoResult.MatchInfo and holds fewer fields. Because
 * each is nested in its own reply, code that uses both must refer to them by their outer class
 * names.
 */
package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/** Reply of /match/getMatchList.php: {status, total_count, data: [MatchInfo]}. */
public class GetMatchListInfoResult {
    private int status;
    private int total_count;
    private List<MatchInfo> data;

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

    public List<MatchInfo> getData() {
        return data;
    }

    public void setData(List<MatchInfo> data) {
        this.data = data;
    }

    /** A match of a list; type 200 competition, 201 lure, 202 leisure. */
    public static class MatchInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public int id;
        /**
         * Stays 0 when the key is absent, which matches none of the three codes named above.
         */
        public int type;
        public String title;
        public String avatar;
        /**
         * Text, like the dates of the detail reply, so it needs parsing before any date use.
         */
        public String date_start;
        public String address;
        public String money;
        public String nickname;
    }
}
