/*
 * Holds a page of ponds from the pond list: status, total_count and the ponds in data. Pond uses
 * public fields instead of accessors, so a parser fills them directly by field name.
 */
package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/** Reply of /diaodian/getPondList.php: {status, total_count, data: [Pond]}. */
public class GetPondListResult {
    private int status;
    private int total_count;
    private List<Pond> data;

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

    public List<Pond> getData() {
        return data;
    }

    public void setData(List<Pond> data) {
        this.data = data;
    }

    /** One pond of a list. */
    public static class Pond implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * pond_id is the key for asking about this pond again; any field that is absent stays 0 or
         * null.
         */
        public int pond_id;
        public String pond_name;
        public String address;
        public String cover;
        public float score;
        /**
         * price is text, not a number, so it may carry units or words, and sorting by it needs
         * parsing first.
         */
        public String price;
    }
}
