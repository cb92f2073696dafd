/*
 * Shows the Youzan storefront home page in a WebView inside MainTabActivity. onCreateView inflates
 * the layout, sets up the WebView, registers a receiver for the register result broadcasts, and
 * then calls loadWebUrl. A logged-in user is first registered with Youzan, and the home page loads
 * when either result arrives; a logged-out user gets the home page at once. Navigation requests
 * that reach WebClient are opened elsewhere or dropped, never in this WebView. The receiver
 * registered on mContext in initView is removed in onDestroyView.
 */
package com.telrelia.fishing.app.contents.youzan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.UserInfo;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.main.activity.BaseFragment;
import com.telrelia.fishing.main.activity.MainTabActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.youzan.sdk.YouzanBridge;

public class YouzanFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "YouzanFragment";
    private WebView main_webView;
    private TextView tv_integral_store;
    private Button bt_share;
    private View mainView;
    private MainTabActivity attachActivity;
    /**
     * Set to true by WebClient.onPageFinished; nothing in this class sets it back to false.
     */
    public boolean isLoadSuccess = false;
    private YouzanBridge bridge;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's layout_ attributes have no parent to
        // apply to.
        mainView = inflater.inflate(R.layout.fragment_youzan, null);
        // The cast assumes the host is MainTabActivity; any other host throws ClassCastException.
        attachActivity = ((MainTabActivity) getActivity());
        initView();
        initListener();
        // loadWebUrl runs after initView so that the receiver exists before the async registration
        // can report back.
        loadWebUrl();
        return mainView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with registerReceiver in initView: each onCreateView registers the receiver once,
        // and each onDestroyView removes it.
        mContext.unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    /**
     * Plain factory: the fragment takes no arguments.
     */
    public static YouzanFragment getInstance() {
        return new YouzanFragment();
    }

    private void initView() {
        main_webView = (WebView) mainView.findViewById(R.id.main_webView);
        initWebSetting();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telrelia.fishing_intent_register_success");
        intentFilter.addAction("com.telrelia.fishing_intent_register_failure");
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void initWebSetting() {
        WebSettings webSettings = main_webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Zoom is allowed, and wide viewport with overview mode fits wide pages to the screen
        // width.
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // This is a plain WebViewClient rather than the SDK's client, so link handling depends
        // entirely on the WebClient below.
        main_webView.setWebViewClient(new WebClient());
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.telrelia.fishing_intent_register_success")
                    || action.equals("com.telrelia.fishing_intent_register_failure")) {
                // Both results load the home page. Its base comes from the telrelia.api system
                // property when that is set, otherwise from the built-in default host.
                loadPage(System.getProperty("telrelia.api", "https://wap.koudaitong.com") + "/v2/showcase/homepage?alias=l5yqrrmz");
            }
        }

    };

    private void initListener() {
    }

    public void loadWebUrl() {
        if (AccountKeeper.isLogin()) {
            UserInfo info = AccountKeeper.readUserInfo(mContext);
            YouzanUserRegister youzanUserRegister = new YouzanUserRegister();
            youzanUserRegister.RegisterYouzanUser("" + AccountKeeper.readUid(),
                    info.getAvatar(), 0, info.getNickname(),
                    info.getMobile(), info.getUsername(), mContext);
        } else {
            // Without a login, the home page loads directly with no registration step.
            loadPage(System.getProperty("telrelia.api", "https://wap.koudaitong.com") + "/v2/showcase/homepage?alias=l5yqrrmz");
        }
    }

    private void initBridge() {

        bridge = YouzanBridge.build(attachActivity, main_webView).create();
        bridge.add(new ShareEvent())
                .add(new UserEvent(mContext));
    }

    /**
     * Does nothing when the WebView is missing or the url is null or empty.
     */
    private void loadPage(String url) {
        if (main_webView != null && !TextUtils.isEmpty(url)) {
            main_webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Intercepts every link: a logged-out user goes to login, tel: links open the dialer, other
     * urls open in YouzanActivity, and the home page url itself is dropped.
     */
    public class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (AccountKeeper.isLogin()) {
                // An empty url, or the home page url itself, does nothing, because the method
                // still returns true.
                if (!TextUtils.isEmpty(url) && !url.equals(System.getProperty("telrelia.api", "https://wap.koudaitong.com") + "/v2/showcase/homepage?alias=l5yqrrmz")) {
                    if (url.toLowerCase().startsWith("tel:")) {
                        String s = url.replace("//", "");
                        Intent intent = new Intent("android.intent.action.DIAL",
                                Uri.parse(s));
                        startActivity(intent);
                    } else {
                        // YouzanActivity receives the tapped url as its url extra, registers the
                        // user again, and loads it once that result arrives.
                        Intent intent = new Intent(mContext, YouzanActivity.class);
                        intent.putExtra("url", url);
                        mContext.startActivity(intent);
                    }
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }
            // The method always returns true, so this WebView never loads a tapped url itself.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            isLoadSuccess = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // SSL errors cancel the load instead of proceeding.
            handler.cancel();
        }
    }
}
