/*
 * Holds a page of the user's favourite ponds: status, total_count and a list of Pond. Each Pond
 * carries what a list row shows: id, name, address, cover image, price type name and score. Pond
 * is Serializable, so a chosen entry can be handed to another screen as an extra.
 */
package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /favorite/getPondFavoriteList.php: {status, total_count, data:[favourite ponds]}.
 */
public class GetPondFavoriteListResult {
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

    /** A favourite pond. */
    public static class Pond implements Serializable {
        /**
         * A fixed serialVersionUID keeps earlier serialized Pond objects readable after compatible
         * changes to the fields.
         */
        private static final long serialVersionUID = 1L;

        private int pond_id;

        public int getPond_id() {
            return pond_id;
        }

        public void setPond_id(int pond_id) {
            this.pond_id = pond_id;
        }

        private String pond_name;

        public String getPond_name() {
            return pond_name;
        }

        public void setPond_name(String pond_name) {
            this.pond_name = pond_name;
        }

        private String address;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * cover is kept exactly as the reply sends it, with no check that it is a usable image
         * address.
         */
        private String cover;

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        /**
         * Only the price type's display name comes here, not its id; list-level ponds from
         * getPondList carry price instead.
         */
        private String price_type_name;

        public String getPrice_type_name() {
            return price_type_name;
        }

        public void setPrice_type_name(String price_type_name) {
            this.price_type_name = price_type_name;
        }

        /**
         * score is a float and stays 0.0 when the reply omits it, so an unrated pond and a score
         * of zero look the same.
         */
        private float score;

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

    }
}
