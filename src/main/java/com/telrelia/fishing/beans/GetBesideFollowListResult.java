package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/** Reply of the LBS cloud nearby search over the anglers (geotable 31375): {status, total, contents: [Member]}. */
public class GetBesideFollowListResult {
    private int status;
    private int total;
    private List<Member> contents;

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

    public List<Member> getContents() {
        return contents;
    }

    public void setContents(List<Member> contents) {
        this.contents = contents;
    }

    /** One place found: its title, address, picture, distance in metres and location [lng, lat]. */
    public static class Member implements Serializable {
        private static final long serialVersionUID = 1L;

        public int uid;
        public String title;
        public String address;
        public String cover;
        public int distance;
        public double[] location;
    }
}
