/*
 * A post record with one field per server key, using the server's underscored names so that
 * fastjson binds them through the matching setters. images and share_ext are nested objects bound
 * to SBImage and DiaryShareText. Two extra getters expose mblog_id and create_dateline under
 * camel-case names. They are marked serialize=false, so turning an item back into JSON adds no
 * duplicate keys.
 */
package com.telrelia.fishing.api;

import com.alibaba.fastjson.annotation.JSONField;
import com.telrelia.fishing.app.contents.SBImage;

import java.io.Serializable;
import java.util.List;

/**
 * One post of the post lists and of /v1/mblog/getMblogInfo, filled by fastjson through the setters.
 * Only Serializable (it travels as the "item" extra). itemid/itemtypeid/itemname name the pond a
 * post is bound to ("0" = none); share_type_id is "0" for a plain post, otherwise share_ext holds
 * the shared card.
 */
public class MblogGetMblogListResultDataItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int mblog_id;
    private String text;
    private int create_dateline;
    private int comments;
    private int likes;
    /**
     * islike and isfavorite are int flags kept as sent. The class does no conversion, so any test
     * of their value is left to the caller.
     */
    private int islike;
    private int isfavorite;
    private int uid;
    private String nickname;
    private String avatar;
    /**
     * Null when the key is absent, so callers need a null check before iterating.
     */
    private List<SBImage> images;
    /**
     * itemid, itemtypeid and itemname are kept as text, so the "0" no-pond value must be compared
     * as a string, not as a number.
     */
    private String itemid;
    private String itemtypeid;
    private String itemname;
    /**
     * Also text. When it is "0", share_ext is not meant to be read and may be null.
     */
    private String share_type_id;
    private DiaryShareText share_ext;

    public int getMblog_id() {
        return mblog_id;
    }

    public void setMblog_id(int mblog_id) {
        this.mblog_id = mblog_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getCreate_dateline() {
        return create_dateline;
    }

    public void setCreate_dateline(int create_dateline) {
        this.create_dateline = create_dateline;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getIslike() {
        return islike;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public int getIsfavorite() {
        return isfavorite;
    }

    public void setIsfavorite(int isfavorite) {
        this.isfavorite = isfavorite;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public List<SBImage> getImages() {
        return images;
    }

    public void setImages(List<SBImage> images) {
        this.images = images;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getItemtypeid() {
        return itemtypeid;
    }

    public void setItemtypeid(String itemtypeid) {
        this.itemtypeid = itemtypeid;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getShare_type_id() {
        return share_type_id;
    }

    public void setShare_type_id(String share_type_id) {
        this.share_type_id = share_type_id;
    }

    public DiaryShareText getShare_ext() {
        return share_ext;
    }

    public void setShare_ext(DiaryShareText share_ext) {
        this.share_ext = share_ext;
    }

    /** The older screens' name for the post id. */
    @JSONField(serialize = false)
    public int getMblogId() {
        return mblog_id;
    }

    /** The older screens' name for the time of posting. */
    @JSONField(serialize = false)
    public int getCreateDateline() {
        return create_dateline;
    }
}
