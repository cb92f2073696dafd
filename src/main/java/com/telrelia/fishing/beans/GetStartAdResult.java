package com.telrelia.fishing.beans;

import java.io.Serializable;

/**
 * Reply of the old /ad/getAd.php (adcode android_start). Only Serializable, so putExtra with it is
 * not ambiguous.
 */
public class GetStartAdResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
