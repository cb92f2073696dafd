/*
 * Holds the photo-info reply as a bean: a parser fills status and data through the setters, and
 * callers read both back through the getters.
 */
package com.telrelia.fishing.beans;

/** Reply of /photo/getPhotoInfo.php: {status, data: PhotoInfo}. */
public class GetPhotoInfoResult {
    private int status;
    private PhotoInfo data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public PhotoInfo getData() {
        return data;
    }

    public void setData(PhotoInfo data) {
        this.data = data;
    }
}
