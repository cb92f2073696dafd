// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api): a share made of text, image and card.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
