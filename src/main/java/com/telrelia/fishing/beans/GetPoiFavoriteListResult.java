/*
 * Holds a page of the user's favourite places: status, total_count and a list of Poi. Each Poi is
 * a Serializable bean of id, title, address and coordinates held as text, so a single Poi can be
 * passed in an Intent extra or a Bundle without the enclosing reply.
 */
package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /favorite/getFavoritePoiLIst.php: {status, total_count, data:[favourite places]}.
 */
public class GetPoiFavoriteListResult {
    private int status;
    private int total_count;
    private List<Poi> data;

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

    /**
     * Returns null if the reply had no data key, since nothing else sets the field; an empty list
     * needs no such check.
     */
    public List<Poi> getData() {
        return data;
    }

    public void setData(List<Poi> data) {
        this.data = data;
    }

    /** A favourite place (Baidu coordinates). */
    public static class Poi implements Serializable {
        /**
         * Fixed at 1 so that a Poi serialized earlier still reads back after compatible field
         * changes; changing the number makes those stored forms unreadable.
         */
        private static final long serialVersionUID = 1L;

        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        private String address;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * Latitude and longitude are kept as Strings, not numbers, so any map or distance use must
         * parse them first, and that parse throws on null or non-numeric text.
         */
        private String latitude;

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        private String longitude;

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

    }
}
