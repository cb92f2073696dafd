// Stand-in for the Youzan shop SDK (com.youzan.sdk.model.goods): what a shop page offers to share.
package com.youzan.sdk.model.goods;

public class GoodsShareModel {

    private final String link;
    private final String title;
    private final String imgUrl;
    private final String desc;

    public GoodsShareModel(String link, String title, String imgUrl, String desc) {
        this.link = link;
        this.title = title;
        this.imgUrl = imgUrl;
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDesc() {
        return desc;
    }
}
