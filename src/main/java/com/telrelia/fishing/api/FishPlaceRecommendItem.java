/*
 * Plain holder for one recommended fishing place: a title, integer level, flag and distance
 * fields, an address, a cover, a pond id and an array of price types, each with a getter and
 * setter and no parsing code.
 */
package com.telrelia.fishing.api;

public class FishPlaceRecommendItem  {
    private String title;
    private int vip_level;
    private int is_ok;
    private int distance;
    private String address;
    private String cover;
    private int pond_id;
    /**
     * The setter keeps the caller's array and the getter hands back that same array, so changes
     * made through either are visible in this item.
     */
    private String []price_type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVip_level() {
        return vip_level;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }

    public int getIs_ok() {
        return is_ok;
    }

    public void setIs_ok(int is_ok) {
        this.is_ok = is_ok;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getPond_id() {
        return pond_id;
    }

    public void setPond_id(int pond_id) {
        this.pond_id = pond_id;
    }

    public String[] getPrice_type() {
        return price_type;
    }

    public void setPrice_type(String[] price_type) {
        this.price_type = price_type;
    }
}
