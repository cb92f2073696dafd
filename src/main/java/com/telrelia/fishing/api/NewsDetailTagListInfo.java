/*
 * Plain bean for one tag inside a news detail, each field with a getter and setter and no checks
 * or conversion.
 */
package com.telrelia.fishing.api;

import java.io.Serializable;

/**
 * One tag of a news detail. tagid and follow_enable ("0"/"1") come as text; is_follow is 1
 * when the current user follows the tag.
 */
public class NewsDetailTagListInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tagid;
    private String tagname;
    private String cover;
    /**
     * Held as the text "0" or "1", so a test must compare strings, for example
     * "1".equals(getFollow_enable()). It is null when absent.
     */
    private String follow_enable;
    /**
     * An int, unlike follow_enable; 0 when absent.
     */
    private int is_follow;

    public String getTagid() {
        return tagid;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getFollow_enable() {
        return follow_enable;
    }

    public void setFollow_enable(String follow_enable) {
        this.follow_enable = follow_enable;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }
}
