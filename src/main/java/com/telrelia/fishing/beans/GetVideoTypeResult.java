/*
 * Holds the kinds of video, each an id with a name, so a screen can build one tab per entry in
 * data.
 */
package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/** Reply of /video/getVideoTypeList.php: {status, data: [{id, name}]}. */
public class GetVideoTypeResult {
    private int status;

    private List<VideoType> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public List<VideoType> getData() {
        return data;
    }

    public void setData(List<VideoType> data) {
        this.data = data;
    }

    /** A kind of video (one tab). */
    public static class VideoType implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * id is what a video list request sends for this kind; name is the tab text.
         */
        public int id;
        public String name;
    }
}
