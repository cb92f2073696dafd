/*
 * Plain bean for one user who liked a post: uid, nickname, avatar, dateline and isfollow, each
 * with a getter and setter and no checks.
 */
package com.telrelia.fishing.api;

import java.io.Serializable;

/**
 * One user who liked a post (/v1/mblog/getLikeMblogMemberList). isfollow is 1 when the current
 * user follows this one.
 */
public class MblogPraiseItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int uid;
    private String nickname;
    private String avatar;
    /**
     * An int holds a timestamp in seconds; a value in milliseconds would overflow it.
     */
    private int dateline;
    /**
     * Under the class rule, any value other than 1 reads as not followed. setIsfollow changes it
     * in place.
     */
    private int isfollow;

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

    public int getDateline() {
        return dateline;
    }

    public void setDateline(int dateline) {
        this.dateline = dateline;
    }

    public int getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }
}
