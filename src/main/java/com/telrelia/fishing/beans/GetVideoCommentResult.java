/*
 * Holds a page of a video's comments: status, total_count and the page's Comment entries in data.
 */
package com.telrelia.fishing.beans;

import java.util.List;

/** Reply of /video/getVideoCommentList.php: {status, total_count, data: [Comment]}. */
public class GetVideoCommentResult {
    private int status;
    private int total_count;
    private List<Comment> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * total_count is the server's total, while data holds only this page, so the two sizes can
     * differ.
     */
    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public List<Comment> getData() {
        return data;
    }

    public void setData(List<Comment> data) {
        this.data = data;
    }

}
