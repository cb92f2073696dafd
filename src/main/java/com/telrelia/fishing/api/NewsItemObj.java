/*
 * Plain bean for a news list row, with getters and setters for id, title, dateline, description,
 * countcomment, coverimg and isvideo. LabelListNewsObj extends it, and FoundActivityAdapter takes
 * a list of it.
 */
package com.telrelia.fishing.api;

import java.io.Serializable;

/**
 * One news entry of the news lists. dateline is in unix seconds; isvideo is 1 for a video.
 */
public class NewsItemObj implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    /**
     * An int holds unix seconds. Multiply by 1000L, not 1000, to get milliseconds, because the int
     * product overflows once dateline passes about 2.1 million seconds.
     */
    private int dateline;
    private String description;
    private int countcomment;
    private String coverimg;
    /**
     * An int flag; under the class rule, anything but 1 is not a video.
     */
    private int isvideo;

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

    public int getDateline() {
        return dateline;
    }

    public void setDateline(int dateline) {
        this.dateline = dateline;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCountcomment() {
        return countcomment;
    }

    public void setCountcomment(int countcomment) {
        this.countcomment = countcomment;
    }

    public String getCoverimg() {
        return coverimg;
    }

    public void setCoverimg(String coverimg) {
        this.coverimg = coverimg;
    }

    public int getIsvideo() {
        return isvideo;
    }

    public void setIsvideo(int isvideo) {
        this.isvideo = isvideo;
    }
}
