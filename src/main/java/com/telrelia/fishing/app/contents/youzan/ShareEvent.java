/*
 * Youzan bridge share-data handler whose call ignores the goods share model and only writes a
 * debug log line each time the page sends share data.
 */
package com.telrelia.fishing.app.contents.youzan;

import android.util.Log;

import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.ShareDataEvent;

public final class ShareEvent extends ShareDataEvent {
    private static final String TAG = "ShareEvent";

    @Override
    public void call(IBridgeEnv env, GoodsShareModel data) {
        Log.d(TAG, "被调用了");
    }
}
