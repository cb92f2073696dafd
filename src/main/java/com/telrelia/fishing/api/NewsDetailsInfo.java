/*
 * Plain bean for one news detail page with getters and setters and no parsing of its own. Fields
 * stay null or 0 when a key is missing.
 */
package com.telrelia.fishing.api;

import java.io.Serializable;
import java.util.List;

/**
 * News detail of /v1/news/getNewsInfo. content is HTML; dateline is unix seconds as text.
 */
public class NewsDetailsInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    /**
     * Kept as the HTML that was sent; nothing here escapes or strips it.
     */
    private String content;
    /**
     * webview_url and share_url are separate addresses, and the class keeps both without choosing
     * between them.
     */
    private String webview_url;
    private String share_url;
    /**
     * countcomment and clicks are int counters, 0 when missing.
     */
    private int countcomment;
    private int clicks;
    /**
     * Text, unlike the int dateline of NewsItemObj, so it must be parsed before use. For example,
     * "1500000000" parses to seconds, and multiplying by 1000L gives milliseconds for
     * java.util.Date.
     */
    private String dateline;
    private String coverimg;
    private String description;
    /**
     * Null when the reply has no tags key.
     */
    private List<NewsDetailTagListInfo> tags;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWebview_url() {
        return webview_url;
    }

    public void setWebview_url(String webview_url) {
        this.webview_url = webview_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getCountcomment() {
        return countcomment;
    }

    public void setCountcomment(int countcomment) {
        this.countcomment = countcomment;
    }

    public int getClicks() {
        return clicks;
    }

    public void setClicks(int clicks) {
        this.clicks = clicks;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getCoverimg() {
        return coverimg;
    }

    public void setCoverimg(String coverimg) {
        this.coverimg = coverimg;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<NewsDetailTagListInfo> getTags() {
        return tags;
    }

    public void setTags(List<NewsDetailTagListInfo> tags) {
        this.tags = tags;
    }
}
