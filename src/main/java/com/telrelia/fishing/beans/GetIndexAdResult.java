package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the old /ad/getAd.php (adcode android_index): {status, data:[HomeIndexAd]}. Only
 * Serializable, so putExtra with it is not ambiguous.
 */
public class GetIndexAdResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private int status;
    private List<HomeIndexAd> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<HomeIndexAd> getData() {
        return data;
    }

    public void setData(List<HomeIndexAd> data) {
        this.data = data;
    }
}
