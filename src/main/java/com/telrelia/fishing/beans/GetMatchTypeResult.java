/*
 * Maps the match type reply: status and a list of id and name pairs. Each pair is a static,
 * Serializable class with public fields, so a type can be passed on by itself.
 */
package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/** Reply of /match/getMatchTypeList.php: {status, data: [{id, name}]}. */
public class GetMatchTypeResult {
    private int status;
    private List<MatchType> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<MatchType> getData() {
        return data;
    }

    public void setData(List<MatchType> data) {
        this.data = data;
    }

    /** A kind of match (one tab). */
    public static class MatchType implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The id is what tells the types apart; the name is only text for display.
         */
        public int id;
        public String name;
    }
}
