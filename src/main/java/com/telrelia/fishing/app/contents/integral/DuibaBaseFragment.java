/*
 * Hosts the points-mall web page in a WebView and bridges it to the app. When the view is first
 * created, getIntegralUrl posts to the auto-login endpoint. A successful reply stores the returned
 * address in url and sends message 2 to the handler, which loads it on the handler's thread. Page
 * navigation passes through shouldOverrideUrlByDuiba, which opens certain links in a new activity,
 * hands app packages to the system, and keeps other web links in the same view. Page login
 * requests come through the duiba_app JavaScript bridge, and share dialogs are built in
 * onCreateDialog from the share fields.
 */
package com.telrelia.fishing.app.contents.integral;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.chat.friends.ChatFriendsActivity;
import com.telrelia.fishing.dialog.OpenPlatformShareDialog;
import com.telrelia.fishing.dialog.OpenPlatformShareSelectDialog;
import com.telrelia.fishing.main.activity.BaseFragment;
import com.telrelia.fishing.main.activity.MainTabActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.view.IconFontTextView;
import com.telrelia.thirdparty.ThirdParty;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class DuibaBaseFragment extends BaseFragment {
    private String TAG = "DuibaBaseFragment";
    /**
     * Appended to the WebView user agent as a suffix together with this value.
     */
    public static final String VERSION = "1.0.5";
    public static final int REQUESTSUCCESS = 0x1;                                                          //  请求url成功标示
    public static final int REQUESTFAILURE = 0x2;                                                          //  请求url失败标示
    /**
     * This is the same value as REQUESTFAILURE. getIntegralUrl sends the literal 2, and the
     * handler matches it here to load url.
     */
    protected static final int LOADURL = 0X2;//积分商城地址加载标志
    public static final int SETVISIBLE = 0x1;
    /**
     * Static, so it is computed once from the first WebView and reused by every later instance.
     */
    private static String ua;
    /**
     * Static and shared by all instances. The share button and the page login bridge both call it.
     */
    public static CreditActivity.CreditsListener creditsListener;
    /**
     * Dialog ids passed to onCreateDialog: one for picking a platform, one for writing share text.
     */
    private static final int DIALOG_SELECT_OPEN_PLATFORM = 0x2710;//10000
    private static final int DIALOG_WRITE_SHARE_CONTENT = 0x2711;//10001

    protected IconFontTextView mBackView;                                                                        //导航栏返回按钮
    protected IconFontTextView mShare;                                                                           //导航栏分享按钮
    protected WebView mWebView;                                                                             //WEBVIEW
    protected LinearLayout mLinearLayout;
    protected TextView mTitle;
    protected RelativeLayout mNavigationBar;
    //需要分享的内容
    protected String shareUrl;
    protected String shareThumbnail;
    protected String shareTitle;
    protected String shareSubtitle;
    //导航栏区域信息
    protected String navColor;
    protected String titleColor;
    //连接域名
    protected String url = "";
    //默认情况下页面不会刷新
    protected Boolean ifRefresh = false;
    protected Boolean delayRefresh = false;
    /**
     * Request code used when a link is opened in a new activity. onActivityResult only logs the
     * result.
     */
    private int RequestCode = 100;

    private View mainView;
    /**
     * Cleared on first view creation, so the auto-login request runs once per instance. Later view
     * recreations just reload the stored url.
     */
    protected boolean needRequestLogin = true;
    protected boolean needShowIntegralRule = true;
    protected String redirect = "";
    private String loginRefreshUrl = "";
    private MainTabActivity attachActivity;
    private ThirdParty.SharePlatformType selectedSharePlatform;
    protected Long shareColor;
    protected IconFontTextView integralRule;


    // 显示分享按钮或加载积分商城地址
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Only REQUESTSUCCESS (1) and LOADURL (2) are handled. Any other message is ignored.
            switch (msg.what) {
                case REQUESTSUCCESS:
                    mShare.setVisibility(View.VISIBLE);
                    break;
                // Skips loading when the WebView has not been created yet. url stays stored and is
                // loaded again in onCreateView.
                case LOADURL:
                    if (mWebView != null) {
                        mWebView.loadUrl(url);
                    }
                    break;

            }
        }
    };

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = LayoutInflater.from(mContext).inflate(
                R.layout.fragment_duiba, container, false);
        // The cast requires the hosting activity to be a MainTabActivity. shouldOverrideUrlByDuiba
        // uses it to start the new-window activity.
        attachActivity = (MainTabActivity) getActivity();
        initWebView();

        if (mShare != null) {
            mShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 回调分享监听
                    creditsListener.onShareClick(mWebView, shareUrl, shareThumbnail, shareTitle, shareSubtitle);
                }
            });
        }
        // Builds the user agent once from the WebView default, then applies the cached value to
        // every WebView.
        if (ua == null) {
            ua = mWebView.getSettings().getUserAgentString() + " Duiba/" + VERSION;
        }

        mWebView.getSettings().setUserAgentString(ua);
        // Every navigation the page starts is routed through shouldOverrideUrlByDuiba, so
        // subclasses can change routing by overriding that method.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldOverrideUrlByDuiba(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page load, runs a script that, if the page has the share-url element,
                // passes that element's content attribute to the duiba_app bridge.
                view.loadUrl("javascript:if(document.getElementById('duiba-share-url')){duiba_app.shareInfo(document.getElementById(\"duiba-share-url\").getAttribute(\"content\"));}");
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                handler.cancel();//ssl证书错误时取消加载
            }
        });
        // JavascriptInterface methods run on a WebView background thread, so login posts its work
        // to the WebView's thread before touching the view or the listener.
        mWebView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void login() {

                if (creditsListener != null) {
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            creditsListener.onLoginClick(mWebView, mWebView.getUrl());
                        }
                    });
                }
            }
        }, "duiba_app");
        // Loads whatever url currently holds. On first creation the real address arrives later
        // through getIntegralUrl and the handler.
        mWebView.loadUrl(url);

        if (needRequestLogin) {
            needRequestLogin = false;
            getIntegralUrl(mContext, HttpUtils.init(), redirect);
        }
        return mainView;
    }

    /**
     * Returns a new fragment with default fields, so needRequestLogin is true and its first view
     * triggers the auto-login request.
     */
    public static DuibaBaseFragment getInstance() {
        DuibaBaseFragment duibaBaseFragment = new DuibaBaseFragment();
        return duibaBaseFragment;
    }

    /**
     * Must run after mainView is inflated, because it looks up the WebView there. onCreateView
     * calls it before any other WebView setup.
     */
    protected void initWebView() {
        mWebView = (WebView) mainView.findViewById(R.id.webView);
        WebSettings mWebSetting = mWebView.getSettings();
        mWebSetting.setJavaScriptEnabled(true);
        mWebSetting.setLoadsImagesAutomatically(true);
        mWebSetting.setUseWideViewPort(true);
        mWebSetting.setSaveFormData(true);
        mWebSetting.setSavePassword(false);
        mWebSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        mWebSetting.setSupportZoom(true);
        mWebSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Cookies are accepted process-wide through the shared CookieManager, not just for this
        // view.
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT > 8) {
            mWebSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        mWebSetting.setSupportMultipleWindows(true);
        mWebView.setLongClickable(true);
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setDrawingCacheEnabled(true);
        mWebSetting.setAppCacheEnabled(true);
        mWebSetting.setDatabaseEnabled(true);
        mWebSetting.setDomStorageEnabled(true);
    }

    /**
     * 设置分享信息
     *
     * @param url   链接地址
     * @param thumb 缩略图地址
     * @param title 标题
     */
    protected void setShareInfo(String url, String thumb, String title,
                                String subTitle) {
        // Only stores the fields. The share button passes shareUrl to creditsListener, while the
        // dialogs share the page field url.
        shareUrl = url;
        shareThumbnail = thumb;
        shareSubtitle = subTitle;
        shareTitle = title;
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Requests a fresh login address with no redirect, so params is sent as null.
     */
    public void refreshUrl() {
        getIntegralUrl(mContext, HttpUtils.init(), "");

    }

    /**
     * 获取积分URL
     */

    public void getIntegralUrl(Context context, FinalHttp finalHttp,
                               String redirect) {
        // With a non-empty redirect the request carries it as a parameter. Otherwise params is set
        // to null.
        AjaxParams params = new AjaxParams();
        if (!TextUtils.isEmpty(redirect)) {
            params.put("redirect", redirect);
        } else
            params = null;
        // The callback runs asynchronously. The handler message below is what brings the loading
        // of the new address back to the handler's thread.
        finalHttp.postV2("/v1/duiBa/autoLoginRequest", params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        Log.d(TAG, "onSuccess:t:" + t);

                        Intent loginInraloginError = new Intent();
                        loginInraloginError
                                .setAction("com.telrelia.finshing_intent_get_integral_url");
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON
                                .parseObject(t);
                        // The reply is parsed with fastjson: status at the top level, and data as
                        // a nested JSON string holding url.
                        Integer status = jsonObject.getInteger("status");
                        com.alibaba.fastjson.JSONObject data = com.alibaba.fastjson.JSONObject
                                .parseObject(jsonObject.getString("data"));
                        String url = data == null ? null : data.getString("url");
                        // Example: status 0 with a non-empty data.url stores that url and loads
                        // it. Status 1, a missing data field, or an empty url leaves everything
                        // unchanged.
                        if (!TextUtils.isEmpty(url) && status != null && status == 0) {
                            DuibaBaseFragment.this.url = url;
                            // The message value 2 is LOADURL in the handler.
                            DuibaBaseFragment.this.handler.sendEmptyMessage(2);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        Log.d(TAG, "onFailure:strMsg" + strMsg);
                    }
                });
    }

    /**
     * Returns true when the fragment has handled the link itself, and false to let the WebView
     * load it normally.
     */
    protected boolean shouldOverrideUrlByDuiba(WebView view, String url) {
        boolean isOpenNewActivity = true;
        // The current mall address itself is always reloaded in this same view.
        if (this.url.equals(url)) {
            view.loadUrl(url);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            // A link carrying the dbnewopen marker opens in IntegralActivity with the mall bar
            // colors and the rule button hidden.
            if (url.contains("dbnewopen")) {
                // 弹出一个新窗口
                Intent intent = new Intent();
                intent.setClass(attachActivity, IntegralActivity.class);
                intent.putExtra("navColor", getResources().getString(R.string.intergral_titleBar_color));
                intent.putExtra("titleColor", getResources().getString(R.string.intergral_titleText_color));
                intent.putExtra("needShowIntegralRule", false);
                // The marker is replaced with none, so the new page does not open yet another
                // window. For example, path/dbnewopen/x becomes path/none/x.
                intent.putExtra("url", url.replace("dbnewopen", "none"));
                startActivityForResult(intent, RequestCode);
            } else if (url.endsWith(".apk") || url.contains(".apk?")) {// 处理apk包下载安装等
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            } else {
                view.loadUrl(url);
            }
        } else {// 如果既不是apk也不是http形式的url，返回false，让系统自己处理
            // Schemes other than http and https are left to the WebView's default handling.
            isOpenNewActivity = false;
        }
        return isOpenNewActivity;
    }

    /**
     * Builds the two share dialogs by id and returns null for any other id.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dia;
        switch (id) {

            case DIALOG_SELECT_OPEN_PLATFORM:
                dia = new OpenPlatformShareSelectDialog(mContext,
                        new OpenPlatformShareSelectDialog.PlatformSelectListener() {

                            @Override
                            public void onPlatformSelected(
                                    ThirdParty.SharePlatformType platform) {
                                // If the direct share succeeds, no platform is remembered and no
                                // edit dialog is shown.
                                if (ThirdParty.ssoShare(platform, activity, url,
                                        shareTitle, shareThumbnail, 0, false)) {//执行成功，不再进行分享编辑，
                                    return;
                                }
                                //保存平台信息并显示分享编辑框
                                selectedSharePlatform = platform;
                                // Sharing to friends needs a login. A logged-out user is sent to
                                // LoginActivity, and the share is not resumed afterwards.
                                if (platform == ThirdParty.SharePlatformType.Friends) {
                                    if (!AccountKeeper.isLogin()) {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext,
                                                LoginActivity.class);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(mContext,
                                                ChatFriendsActivity.class);
                                        intent.putExtra("messageType", "duiba_promotion");
                                        intent.putExtra("url", url);
                                        intent.putExtra("imgUri", shareThumbnail);
                                        intent.putExtra("content", shareTitle);
                                        intent.putExtra("description", shareSubtitle);
                                        startActivity(intent);
                                    }
                                } else {
                                    // Asks the activity to show the write-content dialog. That
                                    // dialog reads selectedSharePlatform, which is set just above.
                                    activity.showDialog(DIALOG_WRITE_SHARE_CONTENT);
                                }
                            }

                        });

                break;
            case DIALOG_WRITE_SHARE_CONTENT:
                // The dialog layout style is 1 for the TencentWeibo platform and 0 for every other
                // platform.
                int style = 0;
                if (selectedSharePlatform == ThirdParty.SharePlatformType.TencentWeibo) {
                    style = 1;
                }
                dia = new OpenPlatformShareDialog(activity, style, new OpenPlatformShareDialog.OpenPlatformShareDialogListener() {
                    @Override
                    public void onSendButtonClicked(OpenPlatformShareDialog openPlatformShareDialog) {
                        // 分享
                        ThirdParty.share(selectedSharePlatform, activity, url, shareTitle,
                                shareThumbnail, 0, false);
                        openPlatformShareDialog.dismiss();
                        showProgressDialog("");
                    }
                });
                ((OpenPlatformShareDialog) dia).setTitle("分享到新浪微博");
                ((OpenPlatformShareDialog) dia).setHintText(shareTitle +
                        " " + url);

                ((OpenPlatformShareDialog) dia).setContent("");

                // Replaces the default title set above when the platform is TencentWeibo.
                if (selectedSharePlatform == ThirdParty.SharePlatformType.TencentWeibo) {
                    ((OpenPlatformShareDialog) dia).setTitle("分享到腾讯微博");
                }
                // Attaches the thumbnail only when one was provided. Otherwise the dialog shows no
                // image path.
                if (!TextUtils.isEmpty(shareThumbnail)) {
                    ((OpenPlatformShareDialog) dia).setImagePath(shareThumbnail);
                }
                break;
            default:
                dia = null;
        }

        return dia;
    }

    /**
     * Only logs the result. A return from the new-window activity started with RequestCode does
     * not refresh the page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "duibafragment onActivityResult");
    }
}
