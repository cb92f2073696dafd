/*
 * Shows a Youzan storefront page in a WebView, for logged-in users only. onCreate reads the url
 * extra, builds the title and views, registers a receiver for the register result, and then
 * creates the bridge. The bridge setup calls loadWebUrl, which asks YouzanUserRegister to register
 * the account; the page loads only when the success or failure broadcast arrives. Without a login
 * it opens LoginActivity and finishes. Share data from the page fills the share fields, which the
 * platform picker and the write-content dialog read, so those fields must be set before either
 * dialog is shown.
 */
package com.telrelia.fishing.app.contents.youzan;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ImageView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.UserInfo;
import com.telrelia.fishing.app.ZBaseTitleActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.chat.friends.ChatFriendsActivity;
import com.telrelia.fishing.dialog.OpenPlatformShareDialog;
import com.telrelia.fishing.dialog.OpenPlatformShareSelectDialog;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.view.IconFontTextView;
import com.telrelia.thirdparty.ThirdParty;
import com.youzan.sdk.YouzanBridge;
import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.ShareDataEvent;
import com.youzan.sdk.web.plugin.YouzanWebClient;

public class YouzanActivity extends ZBaseTitleActivity implements View.OnClickListener {

    public static final String TAG = "YouzanActivity";

    private WebView webview_main;


    private IconFontTextView leftButton;
    private IconFontTextView tv_right_text;


    /**
     * Ids for the managed dialogs built in onCreateDialog; the picker is shown first and can lead
     * on to the write-content dialog.
     */
    private static final int DIALOG_SELECT_OPEN_PLATFORM = 10000;
    private static final int DIALOG_WRITE_SHARE_CONTENT = 10001;

    /**
     * Platform chosen in the picker. It is read later, both when the write-content dialog is built
     * and when its send button is pressed.
     */
    private ThirdParty.SharePlatformType selectedSharePlatform;
    /**
     * The share fields are filled by the inner ShareEvent from the page's share data and stay null
     * until the page has shared at least once.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareThumbnail;
    private String shareSubtitle;
    /**
     * Page to open after registration. It stays empty when no url extra is given, and loadPage
     * then does nothing.
     */
    private String url = "";

    private YouzanBridge bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value of get("url") is cast to String, so an extra of any other type throws
        // ClassCastException here.
        if (getIntent().getExtras() != null) {
            url = (String) getIntent().getExtras().get("url");
            Log.d(TAG,"url:"+ url);
        }
        // Order matters: initTitleView sets the content layout so initChildView can find the
        // views, and listeners and the bridge need those views to exist.
        initTitleView();
        initChildView();
        initChildListener();
        initBridge();
    }

    private void initBridge() {
        webview_main.getSettings().setJavaScriptEnabled(true);
        // WebClient extends the SDK's YouzanWebClient and calls super first, so the SDK's own URL
        // handling still runs, with tel: links handled on top.
        bridge = YouzanBridge.build(this, webview_main).setWebClient(new WebClient()).create();
        // This resolves to the inner ShareEvent class, not the package-level one, so the page's
        // share data lands in this activity's fields.
        bridge.add(new ShareEvent());
        // Loading starts only after the bridge exists; the page itself appears later, once
        // registration reports back.
        loadWebUrl();
    }




    /**
     * Registration is asynchronous, so this returns at once and the page arrives later through
     * mBroadcastReceiver. The uid becomes a String by concatenation with an empty string, and
     * gender is always passed as 0.
     */
    public void loadWebUrl() {
        if (AccountKeeper.isLogin()) {
            UserInfo info = AccountKeeper.readUserInfo(this);
            YouzanUserRegister youzanUserRegister = new YouzanUserRegister();
            youzanUserRegister.RegisterYouzanUser("" + AccountKeeper.readUid(),
                    info.getAvatar(), 0, info.getNickname(),
                    info.getMobile(), info.getUsername(), this);
        } else {
            // With no session, login opens and this screen closes, so nothing is loaded here for a
            // logged-out user.
            Intent intent = new Intent();
            intent.setClass(YouzanActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void initChildView() {
        webview_main = (WebView) findViewById(R.id.webview_main);
        leftButton = (IconFontTextView) findViewById(R.id.leftButton);
        tv_right_text = (IconFontTextView) findViewById(R.id.tv_right_text);
        IntentFilter intentFilter = new IntentFilter();
        // The receiver is registered here, before initBridge calls loadWebUrl, so it cannot miss
        // the register result broadcast.
        intentFilter.addAction("com.telrelia.fishing_intent_register_success");
        intentFilter.addAction("com.telrelia.fishing_intent_register_failure");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }


    /******
     * 初始化点击事件
     */
    private void initChildListener() {
        leftButton.setOnClickListener(this);
        tv_right_text.setOnClickListener(this);
    }


    /**
     * Both outcomes load url, so the store opens even when the Youzan registration fails.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.telrelia.fishing_intent_register_success")
                    || action.equals("com.telrelia.fishing_intent_register_failure")) {
                loadPage(url);
            }
        }

    };

    private void initTitleView() {
        setTitleContent(R.layout.activity_youzan);
        setName(getString(R.string.store));
        // The right text is an icon-font glyph drawn at size 25 in white; tapping it triggers
        // bridge.sharePage in onClick.
        setRightText(getString(R.string.font_share), 25, getResources().getColor(R.color.white));
    }

    @Override
    public void onBackPressed() {
        // pageGoBack is tried first so that Back steps through the web history. The activity
        // closes only when there is no bridge or no earlier page.
        if (bridge == null || !bridge.pageGoBack()) {
            super.onBackPressed();
        }
    }


    /**
     * Does nothing when the WebView is missing or the url is null or empty.
     */
    private void loadPage(String url) {
        if (webview_main != null && !TextUtils.isEmpty(url)) {
            webview_main.loadUrl(url);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right_text:
                if (bridge != null) {
                    // Asks the page for its share data. The reply comes back in ShareEvent.call,
                    // which then opens the platform picker.
                    bridge.sharePage();
                }
                break;
            case R.id.leftButton:
                // Same rule as onBackPressed: web history first, and only then super.onBackPressed
                // closes the screen.
                if (bridge == null || !bridge.pageGoBack()) {
                    super.onBackPressed();
                }
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Managed dialogs are built once per id and reused on later showDialog calls, unless
        // removeDialog drops them first.
        final Dialog dialog;
        switch (id) {
            case DIALOG_SELECT_OPEN_PLATFORM:
                dialog = new OpenPlatformShareSelectDialog(this, new OpenPlatformShareSelectDialog.PlatformSelectListener() {
                    @Override
                    public void onPlatformSelected(ThirdParty.SharePlatformType type) {
                        // ssoShare is tried first. When it returns true, the platform has handled
                        // the share itself and nothing more happens here.
                        boolean isSSOShare = ThirdParty.ssoShare(type, YouzanActivity.this,
                                shareUrl,
                                shareTitle,
                                shareThumbnail,
                                0,
                                false);

                        if (!isSSOShare) {
                            selectedSharePlatform = type;
                            // Friends shares go to the in-app chat instead of an external
                            // platform, and they need a login.
                            if (selectedSharePlatform == ThirdParty.SharePlatformType.Friends) {
                                if (!AccountKeeper.isLogin()) {
                                    Intent intent = new Intent();
                                    intent.setClass(YouzanActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                } else {
                                    // Hands the page's share fields to ChatFriendsActivity as a
                                    // youzan_goods message.
                                    Intent intent = new Intent(YouzanActivity.this, ChatFriendsActivity.class);
                                    intent.putExtra("messageType", "youzan_goods");
                                    intent.putExtra("url", shareUrl);
                                    intent.putExtra("imgUri", shareThumbnail);
                                    intent.putExtra("content", shareTitle);
                                    intent.putExtra("description", shareSubtitle);
                                    startActivity(intent);
                                }
                            } else {
                                // Built anew for each share, so that it shows this share's title,
                                // hint and image.
                                removeDialog(DIALOG_WRITE_SHARE_CONTENT);
                                showDialog(DIALOG_WRITE_SHARE_CONTENT);
                            }
                        }
                    }
                });

                break;
            case DIALOG_WRITE_SHARE_CONTENT:
                int iconResId = 0;
                if (selectedSharePlatform == ThirdParty.SharePlatformType.TencentWeibo) {
                    iconResId = 1;
                }
                dialog = new OpenPlatformShareDialog(this, iconResId, new OpenPlatformShareDialog.OpenPlatformShareDialogListener() {
                    @Override
                    public void onSendButtonClicked(OpenPlatformShareDialog dialog) {
                        // The share fields are read when send is pressed, not when the dialog was
                        // built.
                        ThirdParty.share(selectedSharePlatform, YouzanActivity.this,
                                shareUrl,
                                shareTitle,
                                shareThumbnail,
                                0,
                                false);
                        dialog.dismiss();
                        showProgressDialog("");
                    }
                });
                ((OpenPlatformShareDialog) dialog).setTitle(getString(R.string.share2weibo));
                ((OpenPlatformShareDialog) dialog).setHintText(shareTitle + " " + shareUrl);
                ((OpenPlatformShareDialog) dialog).setContent("");
                // Tencent Weibo gets its own title, which replaces the one set just above.
                if (selectedSharePlatform == ThirdParty.SharePlatformType.TencentWeibo) {
                    ((OpenPlatformShareDialog) dialog).setTitle(getString(R.string.share2qq));
                }
                // The image is attached only when the share data supplied a thumbnail URL.
                if (!TextUtils.isEmpty(shareThumbnail)) {
                    ((OpenPlatformShareDialog) dialog).setImagePath(shareThumbnail);
                }
                break;
            default:
                // Ids this activity does not know fall back to the base class.
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * Bridge callback for the page's share data: it copies the link, title, image URL and
     * description into the share fields, then opens the platform picker.
     */
    public class ShareEvent extends ShareDataEvent {
        @Override
        public void call(IBridgeEnv env, GoodsShareModel data) {
            // The fields are set before showDialog so that the picker's callbacks and the
            // write-content dialog read this share's values.
            shareUrl = data.getLink();
            shareTitle = data.getTitle();
            shareThumbnail = data.getImgUrl();
            shareSubtitle = data.getDesc();
            ImageView im = new ImageView(YouzanActivity.this);
            ImageUtils.displayImage(im, shareThumbnail, -1);
            showDialog(DIALOG_SELECT_OPEN_PLATFORM);
        }
    }

    /**
     * Adds dialing for tel: links on top of the Youzan SDK's web client and leaves SSL errors to
     * it.
     */
    private class WebClient extends YouzanWebClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The SDK client decides first, and the tel: branch runs only when the SDK did not
            // take the url.
            boolean isDeal = super.shouldOverrideUrlLoading(view, url);
            Log.d(TAG,"isDeal:" + isDeal+"url:"+url);
            if(!isDeal && !TextUtils.isEmpty(url) && url.toLowerCase().startsWith("tel:")){
                String s = url.replace("//", "");
                isDeal = true;
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent intent = new Intent("android.intent.action.DIAL",
                        Uri.parse(s));
                startActivity(intent);
            }
            // Returning true stops the WebView from loading the url itself.
            return isDeal;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }
}
