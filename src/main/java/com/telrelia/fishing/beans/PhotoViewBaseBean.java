package com.telrelia.fishing.beans;

/** What the photo pager shows of a photo, whichever list it comes from. */
public abstract class PhotoViewBaseBean {

    public abstract String getImageUrl();

    public abstract String getDescription();

    public abstract int getCommentCount();

    public abstract int getFavoriteCount();

    public abstract String getTitle();

    public abstract int getPhotoId();
}
