/*
 * Plain bean with an int id and a title, each with a getter and setter. Nothing is checked, so
 * missing keys leave 0 and null.
 */
package com.telrelia.fishing.api;

import java.io.Serializable;

/**
 * One hot news entry of /v1/news/GetNewsSearchRecommend (data.hot_news).
 */
public class HotNewsObj implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;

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
}
