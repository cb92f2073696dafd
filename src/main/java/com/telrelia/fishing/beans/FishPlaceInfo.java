/*
 * Plain data holder for one pond entry of the pond list. Every field is private and reached only
 * through its getter and setter, which fastjson uses to fill the object from JSON keys of the same
 * names. Being Serializable, a whole entry can travel as one object wherever a Serializable is
 * accepted.
 */
package com.telrelia.fishing.beans;

import java.io.Serializable;

/**
 * One pond of the getPondList_V2 list, filled by fastjson through the setters. price_type holds
 * the price type codes as text ("118", "38", "39").
 */
public class FishPlaceInfo implements Serializable {
    /**
     * A fixed value keeps the computed default out of play, since that default changes with any
     * change to the class and makes already serialized copies fail to read back.
     */
    private static final long serialVersionUID = 1L;

    private int pond_id;
    private String title;
    private String address;
    private String cover;
    private int distance;
    /**
     * Like the other int fields, this stays 0 when the reply has no such key, so 0 cannot be told
     * apart from an absent value.
     */
    private int is_ok;
    private int vip_level;
    private String[] price_type;
    /**
     * A boxed Double rather than double, so a missing coordinate stays null instead of reading as
     * 0.0, which is a real point; unboxing it without a null check throws NullPointerException.
     */
    private Double gcj02_lat;
    private Double gcj02_lng;

    public int getPond_id() {
        return pond_id;
    }

    public void setPond_id(int pond_id) {
        this.pond_id = pond_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getIs_ok() {
        return is_ok;
    }

    public void setIs_ok(int is_ok) {
        this.is_ok = is_ok;
    }

    public int getVip_level() {
        return vip_level;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }

    public String[] getPrice_type() {
        // Hands out the array itself, so a caller that changes its elements changes this entry
        // too.
        return price_type;
    }

    public void setPrice_type(String[] price_type) {
        this.price_type = price_type;
    }

    /**
     * Null when the reply carries no coordinate.
     */
    public Double getGcj02_lat() {
        return gcj02_lat;
    }

    public void setGcj02_lat(Double gcj02_lat) {
        this.gcj02_lat = gcj02_lat;
    }

    public Double getGcj02_lng() {
        return gcj02_lng;
    }

    public void setGcj02_lng(Double gcj02_lng) {
        this.gcj02_lng = gcj02_lng;
    }
}
