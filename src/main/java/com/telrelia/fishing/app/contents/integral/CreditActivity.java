/*
 * Extras are read into fields first; then the title bar is coloured and wired, the WebView gets
 * JavaScript, a page-finished hook and the duiba_app bridge, and only after that is a page loaded,
 * so the bridge exists before any page script runs. Share data flows from the page through
 * shareInfo into fields read by the share button, and login requests flow through login to
 * creditsListener. The address can also arrive later from the integral-url broadcast or from
 * onActivityResult, and both overwrite url and load it.
 */
package com.telrelia.fishing.app.contents.integral;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telrelia.fishing.Manifest;
import com.telrelia.fishing.R;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.app.logics.AccountLogic;

/**
 * Points mall page: a WebView under a title bar coloured by the extras navColor / titleColor.
 * Extras: url (page to open, may be empty), redirect and needRequestLogin (when true the
 * auto-login address is asked from /v1/duiBa/autoLoginRequest with redirect and then opened),
 * needShowIntegralRule. The page's JavaScript object duiba_app.login() goes to
 * creditsListener.onLoginClick; LoginActivity answers request 100 with result 100 and the
 * address to open in extra url. A page that holds an element duiba-share-url (content
 * "url|thumbnail|title|subtitle") shows the share button, which goes to
 * creditsListener.onShareClick.
 */
public class CreditActivity extends BaseActivity {

    /**
     * Set by the subclass; receives the page's login and share requests.
     */
    public interface CreditsListener {
        void onLoginClick(WebView webView, String currentUrl);

        void onShareClick(WebView webView, String shareUrl, String shareThumbnail,
                          String shareTitle, String shareSubtitle);
    }

    /**
     * Request code the login screen is expected to be started with; a result for any other code is
     * ignored.
     */
    private static final int REQUEST_LOGIN = 100;

    /**
     * Null unless a subclass sets it, and login and share requests then do nothing.
     */
    protected CreditsListener creditsListener;
    protected String url;
    protected WebView mWebView;
    protected String navColor;
    protected String titleColor;
    protected boolean needShowIntegralRule;
    protected String redirect;
    protected boolean needRequestLogin;

    private View mNavigationBar;
    private TextView mTitle;
    private TextView mBackView;
    private TextView mShare;
    /**
     * Filled by shareInfo from the page and read by the share button; null until a page supplies
     * all four parts.
     */
    private String shareUrl;
    private String shareThumbnail;
    private String shareTitle;
    private String shareSubtitle;

    private BroadcastReceiver mIntegralUrlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // One reply is enough; LoginActivity asks again after a login and answers through
            // onActivityResult.
            unregisterReceiverSafe(mIntegralUrlReceiver);
            hideProgressDialog();
            // The broadcast carries a success flag and the new address; a failed request keeps the
            // current page and only shows a toast.
            if (intent.getBooleanExtra("com.telrelia.extra_success", false)) {
                url = intent.getStringExtra("url");
                mWebView.loadUrl(url);
            } else {
                makeToast("加载失败");
            }
        }
    };

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        navColor = intent.getStringExtra("navColor");
        titleColor = intent.getStringExtra("titleColor");
        needShowIntegralRule = intent.getBooleanExtra("needShowIntegralRule", false);
        redirect = intent.getStringExtra("redirect");
        needRequestLogin = intent.getBooleanExtra("needRequestLogin", false);

        setContentView(R.layout.activity_credit);
        mNavigationBar = findViewById(R.id.credit_title_bar);
        mTitle = (TextView) findViewById(R.id.credit_title);
        mBackView = (TextView) findViewById(R.id.credit_back);
        mShare = (TextView) findViewById(R.id.credit_share);
        mWebView = (WebView) findViewById(R.id.credit_webview);
        if (!TextUtils.isEmpty(navColor)) {
            // navColor must be a colour string that Color.parseColor accepts, such as "#FF0000";
            // anything else throws IllegalArgumentException here.
            mNavigationBar.setBackgroundColor(Color.parseColor(navColor));
        }
        if (!TextUtils.isEmpty(titleColor)) {
            // The same rule holds for titleColor, which is applied to the title, back and share
            // texts alike.
            mTitle.setTextColor(Color.parseColor(titleColor));
            mBackView.setTextColor(Color.parseColor(titleColor));
            mShare.setTextColor(Color.parseColor(titleColor));
        }
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the screen directly; only the hardware back key steps
                // through page history.
                finish();
            }
        });
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (creditsListener != null) {
                    creditsListener.onShareClick(mWebView, shareUrl, shareThumbnail, shareTitle, shareSubtitle);
                }
            }
        });

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after each page load; if the page has no duiba-share-url element nothing is
                // called and the share button keeps its last state.
                view.loadUrl("javascript:if(document.getElementById('duiba-share-url')){duiba_app.shareInfo(document.getElementById('duiba-share-url').getAttribute('content'));}");
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTitle.setText(title);
            }
        });
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void login() {
                // Called off the UI thread; the listener runs on it.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (creditsListener != null) {
                            creditsListener.onLoginClick(mWebView, mWebView.getUrl());
                        }
                    }
                });
            }

            @JavascriptInterface
            public void shareInfo(final String content) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The limit -1 keeps trailing empty fields, so "u|t|title|" gives four
                        // parts with an empty subtitle rather than three; any other count is
                        // ignored.
                        String[] parts = content == null ? new String[0] : content.split("\\|", -1);
                        if (parts.length == 4) {
                            shareUrl = parts[0];
                            shareThumbnail = parts[1];
                            shareTitle = parts[2];
                            shareSubtitle = parts[3];
                            // Once shown, the button stays visible with the last share values on
                            // later pages.
                            mShare.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }, "duiba_app");

        // With an empty url the WebView stays blank until the auto-login address arrives.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        if (needRequestLogin) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.telrelia.finshing_intent_get_integral_url");
            // Only senders holding the app's BROADCAST permission can deliver the address to this
            // receiver.
            registerReceiver(mIntegralUrlReceiver, filter, Manifest.permission.BROADCAST, null);
            showProgressDialog("");
            // The receiver is registered before the request starts, so the reply cannot arrive
            // before anything listens for it.
            AccountLogic.getIntegralUrl(this, mFinalHttp, redirect);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a login the page opens the auto-login address that LoginActivity fetched.
        if (requestCode == REQUEST_LOGIN && resultCode == 100 && data != null) {
            url = data.getStringExtra("url");
            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first walks the WebView's history and leaves the screen only from its first
        // page.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
