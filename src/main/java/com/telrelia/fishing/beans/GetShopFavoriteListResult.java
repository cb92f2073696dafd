/*
 * Holds a page of the user's favourite tackle shops: status, total_count and a list of Shop. Shop
 * has public fields for the parser to fill and is Serializable, so a single shop can be passed on
 * as an extra.
 */
package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /favorite/getShopFavoriteList.php: {status, total_count, data:[favourite tackle shops]}.
 */
public class GetShopFavoriteListResult {
    private int status;
    private int total_count;
    private List<Shop> data;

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

    public List<Shop> getData() {
        return data;
    }

    public void setData(List<Shop> data) {
        this.data = data;
    }

    /** A favourite shop. */
    public static class Shop implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * shop_id identifies the shop; score is a float that stays 0.0 if absent.
         */
        public int shop_id;
        public String shop_name;
        public String address;
        public String cover;
        public float score;
    }
}
