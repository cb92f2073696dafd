/*
 * Holds a page of the user's albums: status, total_count and each album's id, name and cover, with
 * the list read through getData.
 */
package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/** Reply of /photo/getUserAlbumList.php: {status, total_count, data: [Album]}. */
public class GetUserAlbumListResult {
    private int status;
    private int total_count;
    private List<Album> data;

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

    public List<Album> getData() {
        return data;
    }

    public void setData(List<Album> data) {
        this.data = data;
    }

    /** One of the user's albums. */
    public static class Album implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * album_id is what a later request for the album's images uses; album_name and cover are
         * for display only.
         */
        public int album_id;
        public String album_name;
        public String cover;
    }
}
