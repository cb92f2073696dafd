// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api): web page card of a share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {

    public String actionUrl;
    public String title;
    public String description;
    public String identify;
    public Bitmap thumb;

    public void setThumbImage(Bitmap thumb) {
        this.thumb = thumb;
    }
}
