/*
 * Shows a web page in a WebView with loading and error panels, sends app-scheme links to other
 * screens, and lets the user share the current page. onCreate takes the target address from intent
 * extras, or from a data URI whose host is "url". It then loads that address either directly or
 * through a redirect URL built on the telrelia.api system property. The WebViewClient and
 * WebChromeClient callbacks share the isError flag and toggle the loading, error and web view
 * panels. The share button opens a platform picker, which falls back to friends chat, login or a
 * compose dialog when SSO sharing does not go through.
 */
package com.telrelia.fishing.app.contents;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.app.WebViewTitleBaseActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.chat.friends.ChatFriendsActivity;
import com.telrelia.fishing.app.contents.news.NewsDetailActivity;
import com.telrelia.fishing.app.contents.news.NewsLabelActivity;
import com.telrelia.fishing.dialog.OpenPlatformShareDialog;
import com.telrelia.fishing.dialog.OpenPlatformShareSelectDialog;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.thirdparty.ThirdParty;

import net.tsz.afinal.http.AjaxParams;

@SuppressLint("SetJavaScriptEnabled") 
public class WebViewActivity extends WebViewTitleBaseActivity implements View.OnClickListener {
    private static final String TAG = WebViewActivity.class.getName();

    private static final boolean DEBUG = false;
    
    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog; they must stay distinct.
     */
    private static final int DIALOG_SELECT_OPEN_PLATFORM = 10000;
    private static final int DIALOG_WRITE_SHARE_CONTENT = 10001;
    
    public static final String SPECIAL = "redirect";
    
    /**
     * Address of the current page: set from extras or intent data, replaced by each link
     * shouldOverrideUrlLoading lets through while online, and reloaded by the retry panel.
     */
    public String mWebAddress;
    private WebView mWebView;
    /**
     * Latest page title from onReceivedTitle; used as the share text and the compose dialog hint.
     */
    private String title = "";
    /**
     * Title supplied by the caller; when non-empty it wins over every page title.
     */
    private String urlTitle = "";
    /**
     * When true, telrelia news links open in-app news screens instead of being handed to
     * ACTION_VIEW.
     */
    private boolean studyFlag = false;

    private LinearLayout mError;
    private LinearLayout mLoading;
    /**
     * Set by onReceivedError and cleared by retry; while true, progress updates keep the error
     * panel up instead of revealing the page.
     */
    private boolean isError = false;
    
	private TextView rightButton;
	/**
	 * URL of the last finished page, which can differ from mWebAddress after redirects; this is
	 * what gets shared.
	 */
	private String shareUrl = "";
	
    private String redirectUrl;
    /**
     * Base for the redirect endpoint, overridable through the telrelia.api system property.
     */
    private String telreLiaUrl = System.getProperty("telrelia.api", "http://www.angler.example");
    private String mUrl = "";
    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setTitleContent(R.layout.activity_web);
        
        // Defaults to true, so the redirect is used unless the caller passes
        // useTelreliaRedirect=false.
        boolean useTelreliaRedirect = true;
        mWebAddress = "";
        Bundle b = getIntent().getExtras();
        if (b != null) {
            mWebAddress = b.getString("com.telrelia.extra_website");
            String title = b.getString("com.telrelia.extra_website.title");
            studyFlag = b.getBoolean("study_flag");
            if (title != null) {
                urlTitle = title;
            }
            // Runs even without a title extra, leaving an empty title until onReceivedTitle
            // supplies one.
            setTitleTxt(urlTitle);
            if (b.containsKey("useTelreliaRedirect")) {
                useTelreliaRedirect = b.getBoolean("useTelreliaRedirect");
            }
        }

        rightButton = (TextView) findViewById(R.id.rightButton);
        // Hidden until onPageFinished decides whether there is an address to share.
        rightButton.setVisibility(View.GONE);
        rightButton.setText("分享");
        rightButton.setOnClickListener(this);
        
        if (TextUtils.isEmpty(mWebAddress)) {
            if ((getIntent().getData() != null) && (getIntent().getData().getHost().equals("url"))) {
                mWebAddress = getIntent().getData().getPath().substring(1);
            }
        }
        
        TextView view = (TextView) findViewById(R.id.titleTextView);

        mLoading = (LinearLayout) findViewById(R.id.web_loading);
        mError = (LinearLayout) findViewById(R.id.web_error);
        mError.setOnClickListener(mRetryOnClickListener);
        mError.setVisibility(View.GONE);
        
        mWebView = (WebView)findViewById(R.id.webview); 
        // Drawing cache is enabled so getDrawingCache in captureWebViewVisibleSize can return a
        // bitmap of the visible area.
        mWebView.setDrawingCacheEnabled(true);
        mWebView.setWebViewClient(client);
        mWebView.setWebChromeClient(chromeClient);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        // The web view stays hidden until onProgressChanged reaches 100 without an error.
        mWebView.setVisibility(View.GONE);
        
        
        AjaxParams params = new AjaxParams();
        params.put("url", mWebAddress);
        // The redirect is a GET URL to /app/AppUrl that carries the original address as its "url"
        // query parameter.
        redirectUrl = HttpUtils.init().getRealGetUrl(telreLiaUrl + "/app/AppUrl", params);
        
        if (useTelreliaRedirect) {
            mWebView.loadUrl(redirectUrl);
        } else {
            mWebView.loadUrl(mWebAddress);
        }
        // The load has already been issued, so this only switches the panels; isError stays false,
        // so a load that still completes at 100 reveals the page.
        if (!Setting.isNetConnected) {
            Toast.makeText(this, R.string.list_error, Toast.LENGTH_SHORT).show();
            mError.setVisibility(View.VISIBLE);
            mLoading.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
        }
        
    }

    
    private Bitmap captureWebViewVisibleSize(WebView webView) {
        return webView.getDrawingCache();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
        // Clearing this lets the same telrelia link launch again after the user returns from the
        // launched screen.
        prevStartedUrl = null;
    }
    
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    protected void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    private String prevStartedUrl;

    private View.OnClickListener mRetryOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The retry starts clean, so a page that now loads is shown.
            isError = false;
            // Retry reloads mWebAddress directly, not through the redirect, even when the first
            // load used it.
            mWebView.loadUrl(mWebAddress);
            mError.setVisibility(View.GONE);
            mLoading.setVisibility(View.VISIBLE);
        }
    };

    private WebViewClient client = new WebViewClient() {

        // Returns true when the link is handled here or blocked offline; otherwise the base result
        // lets the WebView load it.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = true;
            if (studyFlag) {
                String[] segments = url.split("/");
                if (segments != null && segments[0].equals("telrelia:")) {
                    if (segments[2].equals("news") && segments[3].equals("tag")) {
                        Intent intent = new Intent(WebViewActivity.this, NewsLabelActivity.class);
                        intent.putExtra("tag", segments[4]);
                        startActivity(intent);
                        return true;
                    } else if (segments[2].equals("news") && segments[3].equals("view")) {
                        Intent intent = new Intent(WebViewActivity.this, NewsDetailActivity.class);
                        intent.putExtra("news_id", Integer.parseInt(segments[4]));
                        startActivity(intent);
                        return true;
                    }
                }
            } else if (url.startsWith("telrelia://") && !url.equals(prevStartedUrl)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    makeToast("该版本不支持");
                }
                prevStartedUrl = url;
                return true;
            }
            // Offline, the toast shows and result stays true, so the WebView does not try the
            // link.
            if (!Setting.isNetConnected) {
                Toast.makeText(WebViewActivity.this, R.string.list_error, Toast.LENGTH_SHORT).show();
            } else {
                mWebAddress = url;
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }

        // Hides the page and sets isError so later progress callbacks keep the error panel
        // visible.
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mError.setVisibility(View.VISIBLE);
            mLoading.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
            isError = true;
        }

        public void onPageFinished(WebView view, String url) {
            // The share button appears only when there is an address; INVISIBLE keeps its layout
            // space.
            if (!TextUtils.isEmpty(mWebAddress)) {
            	rightButton.setVisibility(View.VISIBLE);
            }else{
            	rightButton.setVisibility(View.INVISIBLE);
            }
            shareUrl = "" + url;
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "onPageStartedUrl:" + url);
            // Catches telrelia: URLs that arrive as page loads, such as from a server redirect,
            // rather than through shouldOverrideUrlLoading. Each one stops the load; a new one is
            // also launched and the WebView steps back to the previous page.
            if (url.startsWith("telrelia:")) {
                Intent myIntent;
                view.stopLoading();
                if (!url.equals(prevStartedUrl)) {
                    myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(myIntent);
                    } catch (ActivityNotFoundException e) {
                        makeToast("该版本不支持");
                    }
                    prevStartedUrl = url;
                    view.goBack();
                }
            }
        }
        
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }
        
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 percent with no error the page is revealed; the 500 ms fade from opaque to
            // transparent runs only if the loading panel is still visible.
            if ((newProgress >= 100) && (!isError)) {
                mLoading.setVisibility(View.GONE);
                mError.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                AlphaAnimation anim = new AlphaAnimation(1, 0);
                anim.setDuration(500L);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    // Reapplies the final panel states once the fade ends.
                    public void onAnimationEnd(Animation animation) {
                        mLoading.setVisibility(View.GONE);
                        mWebView.setVisibility(View.VISIBLE);
                        mError.setVisibility(View.GONE);
                    }
                });
                if (mLoading.getVisibility() == View.VISIBLE) {
                    mLoading.startAnimation(anim);
                }
            } else if (isError) {
                mLoading.setVisibility(View.GONE);
                mWebView.setVisibility(View.GONE);
                mError.setVisibility(View.VISIBLE);
            }
        }

        public void onReceivedTitle(WebView view, String title) {
            WebViewActivity.this.title = title;
            // The page title reaches the title bar only when the caller gave no title.
            if (urlTitle.length() <= 0) {
                setTitleTxt(title);
            }
        }
    };

	/**
	 * Platform chosen in the picker; read when the compose dialog is built and when its send
	 * button shares.
	 */
	private ThirdParty.SharePlatformType selectedSharePlatform; // 当前分享的平台

	/**
	 * Activity caches a dialog per id after its first showDialog, so this setup runs once per id,
	 * and later shows reuse the title and hint chosen then.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case DIALOG_SELECT_OPEN_PLATFORM:
            dialog = new OpenPlatformShareSelectDialog(this, new OpenPlatformShareSelectDialog.PlatformSelectListener() {

                @Override
                public void onPlatformSelected(ThirdParty.SharePlatformType typeOfPlatform) {
                    // 执行sso分享
                    if (ThirdParty.ssoShare(typeOfPlatform, WebViewActivity.this, shareUrl, title, "", 0, true)) {

                    } else {
                        // 不能执行sso, 则执行网页分享
                        selectedSharePlatform = typeOfPlatform;
                        // Friends sharing stays in the app: logged-in users go to the chat friend
                        // list with the page URL and title, others to login.
                        if (typeOfPlatform == ThirdParty.SharePlatformType.Friends) {
                            if (AccountKeeper.isLogin()) {
                                // 已经登录，直接只接跳转
                                Intent friendsIntent = new Intent(WebViewActivity.this, ChatFriendsActivity.class);
                                friendsIntent.putExtra("messageType", "public_web");
                                friendsIntent.putExtra("url", shareUrl);
                                friendsIntent.putExtra("imgUri", "");
                                friendsIntent.putExtra("content",title);
                                friendsIntent.putExtra("description", title);
                                startActivity(friendsIntent);
                            } else {
                                // 未登陆，跳到登陆页面
                                Intent intent = new Intent();
                                intent.setClass(WebViewActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            // 弹出对话框，编写内容
                            showDialog(DIALOG_WRITE_SHARE_CONTENT);
                        }
                    }
                }
            });
            break;
        case DIALOG_WRITE_SHARE_CONTENT:
            // The compose dialog gets 1 for Tencent Weibo and 0 for any other platform.
            int sinaOrTencent = 0;
            if (selectedSharePlatform == ThirdParty.SharePlatformType.TencentWeibo) {
                sinaOrTencent = 1;
            }
            OpenPlatformShareDialog openPlatformShareDialog = new OpenPlatformShareDialog(this, sinaOrTencent, new OpenPlatformShareDialog.OpenPlatformShareDialogListener() {


                @Override
                public void onSendButtonClicked(OpenPlatformShareDialog shareDialog) {
                    // Shares the text typed in the dialog with shareUrl, then closes the dialog
                    // and shows a progress indicator.
                    ThirdParty.share(selectedSharePlatform, WebViewActivity.this, shareUrl, shareDialog.getContent(), "", 0, true);
                    shareDialog.dismiss();
                    showProgressDialog("");
                }
            });
            dialog = openPlatformShareDialog;
            openPlatformShareDialog.setTitle("分享到新浪微博");
            // Prefills the hint as the page title, a space, then the URL.
            openPlatformShareDialog.setHintText(title + " " + shareUrl);
            openPlatformShareDialog.setContent("");
            if (selectedSharePlatform == ThirdParty.SharePlatformType.TencentWeibo) {
                openPlatformShareDialog.setTitle("分享到腾讯微博");
            }
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first; only with no history left does the
		// activity handle it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		// Only the share button is handled; it opens the platform picker that leads into
		// onCreateDialog.
		switch(view.getId()) {
		           case R.id.rightButton:
		               // 弹出选择分享平台的对话框
		               showDialog(DIALOG_SELECT_OPEN_PLATFORM);
			           break;
		}
	}
}
