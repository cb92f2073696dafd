// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg): a shared web page.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;
}
