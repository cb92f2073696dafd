/*
 * Holds one page of the photo wall: the reply status, the server's total_count and the photos in
 * data. The fields are private, so each one is set and read only through its paired setter and
 * getter.
 */
package com.telrelia.fishing.beans;

import java.util.List;

/** Reply of /photo/getPhotoWallList.php: {status, total_count, data: [PhotoInfo]}. */
public class GetPhotoListResult {
    private int status;
    private int total_count;
    private List<PhotoInfo> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The bean property name derived from getTotal_count is total_count, which is the reply's own
     * key.
     */
    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public List<PhotoInfo> getData() {
        return data;
    }

    public void setData(List<PhotoInfo> data) {
        this.data = data;
    }

}
