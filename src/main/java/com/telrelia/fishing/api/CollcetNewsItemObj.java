/*
 * Holds one favourite news entry as a plain bean: an int id and the strings title, description and
 * coverimg, each with a getter and setter. Nothing is derived or checked, so a key missing from
 * the reply leaves id at 0 and the strings null.
 */
package com.telrelia.fishing.api;

import java.io.Serializable;

/**
 * One favourite news item of /v1/favorite/getNewsList, filled by fastjson.
 */
public class CollcetNewsItemObj implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String description;
    private String coverimg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCoverimg() {
        return coverimg;
    }

    public void setCoverimg(String coverimg) {
        this.coverimg = coverimg;
    }
}
