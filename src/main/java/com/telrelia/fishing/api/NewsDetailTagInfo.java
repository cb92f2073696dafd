/*
 * Plain bean for a tag page: text tagid and tagname, cover, content and share_url, plus three
 * ints, each with a getter and setter and no checks.
 */
package com.telrelia.fishing.api;

import java.io.Serializable;

/**
 * Tag page data of /v1/tag/getTagInfo.
 */
public class NewsDetailTagInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * tagid is text while compere_uid and fans_count are ints, so matching a tag id against an int
     * id needs a conversion.
     */
    private String tagid;
    private String tagname;
    private String cover;
    private String content;
    private String share_url;
    private int compere_uid;
    private int fans_count;
    /**
     * An int flag for the current user. Like the other ints it is 0 when the key is missing, which
     * reads as not following when 1 means following.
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getCompere_uid() {
        return compere_uid;
    }

    public void setCompere_uid(int compere_uid) {
        this.compere_uid = compere_uid;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }
}
