/*
 * Plain bean for one recommended entry: an int id, a title and a coverimg, each with a getter and
 * setter. Unlike NewsItemObj it has no date, description or comment count.
 */
package com.telrelia.fishing.api;

import java.io.Serializable;

/**
 * One recommended news entry (data.tj of /v1/news/getNewsList).
 */
public class RecommentNewsObj implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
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

    public String getCoverimg() {
        return coverimg;
    }

    public void setCoverimg(String coverimg) {
        this.coverimg = coverimg;
    }
}
