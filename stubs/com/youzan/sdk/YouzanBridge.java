// Stand-in for the Youzan shop SDK (com.youzan.sdk): hooks a WebView. create() sets the web client,
// pageGoBack() goes back in the WebView's history, sharePage() hands the page's url and title to the
// added ShareDataEvents. UserInfoEvents are kept but never called (no shop page script here).
package com.youzan.sdk;

import android.app.Activity;
import android.webkit.WebView;

import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.ShareDataEvent;
import com.youzan.sdk.web.event.UserInfoEvent;
import com.youzan.sdk.web.plugin.YouzanWebClient;

import java.util.ArrayList;
import java.util.List;

public class YouzanBridge implements IBridgeEnv {

    private final WebView webView;
    private final List<ShareDataEvent> shareEvents = new ArrayList<ShareDataEvent>();
    private final List<UserInfoEvent> userInfoEvents = new ArrayList<UserInfoEvent>();

    private YouzanBridge(WebView webView) {
        this.webView = webView;
    }

    public static Builder build(Activity activity, WebView webView) {
        return new Builder(webView);
    }

    public YouzanBridge add(ShareDataEvent event) {
        shareEvents.add(event);
        return this;
    }

    public YouzanBridge add(UserInfoEvent event) {
        userInfoEvents.add(event);
        return this;
    }

    public boolean pageGoBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void sharePage() {
        GoodsShareModel model = new GoodsShareModel(webView.getUrl(), webView.getTitle(), null, null);
        for (ShareDataEvent event : shareEvents) {
            event.call(this, model);
        }
    }

    public static class Builder {

        private final WebView webView;
        private YouzanWebClient webClient;

        Builder(WebView webView) {
            this.webView = webView;
        }

        public Builder setWebClient(YouzanWebClient webClient) {
            this.webClient = webClient;
            return this;
        }

        public YouzanBridge create() {
            webView.setWebViewClient(webClient != null ? webClient : new YouzanWebClient());
            return new YouzanBridge(webView);
        }
    }
}
