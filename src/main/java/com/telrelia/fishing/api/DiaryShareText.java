package com.telrelia.fishing.api;

import java.io.Serializable;

/**
 * Share card of a post that shares something (share_ext): target url, cover and title.
 */
public class DiaryShareText implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;
    private String cover;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
