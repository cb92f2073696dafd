// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share): receiver of share results.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
