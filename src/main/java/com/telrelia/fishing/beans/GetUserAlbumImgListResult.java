/*
 * Holds a page of photos from one user album: status, total_count and the photos in data.
 * UserPhoto extends PhotoViewBaseBean and maps its own fields onto that base's getters, so the
 * photo pager can show album photos without knowing this class. It is also Serializable, so a list
 * can be handed to the pager screen.
 */
package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/** Reply of /photo/getUserAlbumImgList.php: {status, total_count, data: [UserPhoto]}. */
public class GetUserAlbumImgListResult {
    private int status;
    private int total_count;
    private List<UserPhoto> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public List<UserPhoto> getData() {
        return data;
    }

    public void setData(List<UserPhoto> data) {
        this.data = data;
    }

    /** A photo of an album, shown in the photo pager as its PhotoViewBaseBean. */
    public static class UserPhoto extends PhotoViewBaseBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * These public field names match the reply keys; the overridden getters below only rename
         * them for the pager.
         */
        public int id;
        public String file_path;
        public String title;
        public String description;
        public int count_comment;
        public int count_favorite;

        /**
         * The pager loads the picture from file_path, so a null file_path gives the pager a null
         * address.
         */
        @Override
        public String getImageUrl() {
            return file_path;
        }

        @Override
        public String getDescription() {
            return description;
        }

        @Override
        public int getCommentCount() {
            return count_comment;
        }

        @Override
        public int getFavoriteCount() {
            return count_favorite;
        }

        @Override
        public String getTitle() {
            return title;
        }

        /**
         * The pager gets id as its photo id, so any later comment or favourite action on the photo
         * refers to this album image id.
         */
        @Override
        public int getPhotoId() {
            return id;
        }
    }
}
