/*
 * Read-only accessors for a photo's details and counts.
 */
package com.telrelia.fishing.app.contents.imp;

public interface PhotoDetaillmp {
    public String getImageUrl();

    public int getPhotoId();

    public String getTitle();

    public String getDescription();

    public int getCommentCount();

    public int getFavoriteCount();

}
