package com.telrelia.fishing.app.contents;

import java.io.Serializable;

/**
 * One image of a post: min is the thumbnail url, max the full-size url.
 */
public class SBImage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String min;
    private String max;

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }
}
