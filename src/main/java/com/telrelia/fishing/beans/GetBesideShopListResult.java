package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/** Reply of the LBS cloud nearby search over the tackle shops (geotable 31374): {status, total, contents: [Shop]}. */
public class GetBesideShopListResult {
    private int status;
    private int total;
    private List<Shop> contents;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Shop> getContents() {
        return contents;
    }

    public void setContents(List<Shop> contents) {
        this.contents = contents;
    }

    /** One place found: its title, address, picture, distance in metres and location [lng, lat]. */
    public static class Shop implements Serializable {
        private static final long serialVersionUID = 1L;

        public int shop_id;
        public String title;
        public String address;
        public String cover;
        public int distance;
        public double[] location;
    }
}
