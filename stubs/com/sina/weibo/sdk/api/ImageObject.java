// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api): image part of a share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    public String imagePath;
    public Bitmap thumb;
    public Bitmap image;

    public void setThumbImage(Bitmap thumb) {
        this.thumb = thumb;
    }

    public void setImageObject(Bitmap image) {
        this.image = image;
    }
}
