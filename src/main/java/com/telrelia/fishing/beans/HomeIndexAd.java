/*
 * Holds one home page ad as a bean. It keeps the image and title to show, and either a url or an
 * item type with an item id to open, chosen by show_mode; it is Serializable, so it can be passed
 * as an extra.
 */
package com.telrelia.fishing.beans;

import java.io.Serializable;

/**
 * One home page ad. show_mode is "url" (open url) or "app" (open item_type_id/item_id in the app).
 */
public class HomeIndexAd implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String img;
    private String url;
    /**
     * Held as plain text and not checked here, so a reader must compare it with the expected words
     * and handle any other value itself.
     */
    private String show_mode;
    /**
     * item_type_id and item_id default to 0 when absent, which url-mode ads leave unset.
     */
    private int item_type_id;
    private int item_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShow_mode() {
        return show_mode;
    }

    public void setShow_mode(String show_mode) {
        this.show_mode = show_mode;
    }

    public int getItem_type_id() {
        return item_type_id;
    }

    public void setItem_type_id(int item_type_id) {
        this.item_type_id = item_type_id;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }
}
