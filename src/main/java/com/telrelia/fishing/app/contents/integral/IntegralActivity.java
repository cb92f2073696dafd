/*
 * Hosts the points-mall web page inherited from CreditActivity and handles its login and share
 * callbacks. A login click opens LoginActivity for a result, passing the page URL. A share click
 * stores the URL, title, subtitle and thumbnail in fields and shows the platform picker. The
 * picker first tries ThirdParty.ssoShare. Only when that returns false does it open the friend
 * chat (or login) or the compose dialog, whose send button calls ThirdParty.share with the same
 * stored fields, so those fields are the state shared across both dialogs.
 */
package com.telrelia.fishing.app.contents.integral;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ImageView;

import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.chat.friends.ChatFriendsActivity;
import com.telrelia.fishing.dialog.OpenPlatformShareDialog;
import com.telrelia.fishing.dialog.OpenPlatformShareSelectDialog;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.thirdparty.ThirdParty;

/**
 * 积分商城
 */
public class IntegralActivity extends CreditActivity implements
        CreditActivity.CreditsListener {
    private final static String TAG = IntegralActivity.class.getSimpleName();

    /**
     * Holds the page URL from the latest login click; it starts as an empty string rather than
     * null.
     */
    private String loginRefreshUrl = "";

    // 分享信息
    private String shareUrl;
    private String shareTitle;
    private String shareThumbnail;
    private String shareSubtitle;

    /**
     * Set only when ssoShare returns false; the compose dialog reads it to pick its type, its
     * title and the platform passed to ThirdParty.share.
     */
    private ThirdParty.SharePlatformType selectedSharePlatform;

    // 第三方帐号分享
    private static final int DIALOG_SELECT_OPEN_PLATFORM = 10000;
    /**
     * Both ids go through showDialog into onCreateDialog; any other id falls through to the
     * superclass.
     */
    private static final int DIALOG_WRITE_SHARE_CONTENT = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Points the inherited creditsListener field at this activity, which implements
        // CreditsListener; it is assigned after super.onCreate returns.
        creditsListener = this;
        Log.d(TAG, "url:" + url);
    }

    @Override
    public void onLoginClick(WebView anotherWebView, String webUrl) {
        loginRefreshUrl = webUrl;
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("redirect", webUrl);
        intent.putExtra("fromIntegral", "true");
        // Request code 100 marks this login; "fromIntegral" is sent as the string "true", not a
        // boolean.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onShareClick(WebView anotherWebView, String shareurl,
                             String shareThumbnail, String shareTitle, String shareSubtitle) {
        ImageView imageView = new ImageView(this);
        ImageUtils.displayImage(imageView, shareThumbnail, -1);
        Log.d(TAG, "shareUrl:" + shareurl + "this.webUrl:" + mWebView.getUrl());
        // The dialog listeners run later and read these fields at click time, so they must be
        // stored before showDialog.
        this.shareThumbnail = shareThumbnail;
        this.shareTitle = shareTitle;
        this.shareSubtitle = shareSubtitle;
        this.shareUrl = shareurl;
        // The picker is built once and then reused, but its listener reads the fields when a
        // platform is tapped, so a reused picker still shares the latest page.
        showDialog(DIALOG_SELECT_OPEN_PLATFORM);
    }

    /**
     * onCreateDialog runs only the first time an id is shown; later showDialog calls reuse that
     * dialog. The compose dialog is therefore removed before each share, so that its title, hint
     * and image come from the current share.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_WRITE_SHARE_CONTENT:
                // TencentWeibo gives type 1; every other platform gives type 0.
                int type = 0;
                if (selectedSharePlatform == ThirdParty.SharePlatformType.TencentWeibo) {
                    type = 1;
                }
                dialog = new OpenPlatformShareDialog(this, type,
                        new OpenPlatformShareDialog.OpenPlatformShareDialogListener() {

                            @Override
                            public void onSendButtonClicked(
                                    OpenPlatformShareDialog dialog) {
                                // Shares the stored URL, title and thumbnail as they are when send
                                // is pressed.
                                ThirdParty
                                        .share(selectedSharePlatform,
                                                IntegralActivity.this, shareUrl,
                                                shareTitle, shareThumbnail, 0,
                                                false);

                                dialog.dismiss();
                                showProgressDialog("");
                            }
                        });
                // This default title stays for every platform except TencentWeibo, which is
                // overwritten a few lines below.
                dialog.setTitle("分享到新浪微博");
                ((OpenPlatformShareDialog) dialog).setHintText(shareTitle + " "
                        + shareUrl);
                ((OpenPlatformShareDialog) dialog).setContent("");
                if (selectedSharePlatform == ThirdParty.SharePlatformType.TencentWeibo) {
                    dialog.setTitle("分享到腾讯微博");
                }
                // TextUtils.isEmpty is true for null as well as "", so a missing thumbnail leaves
                // the dialog without an image.
                if (!TextUtils.isEmpty(shareThumbnail)) {
                    ((OpenPlatformShareDialog) dialog)
                            .setImagePath(shareThumbnail);
                }
                break;

            // 选择分享平台
            case DIALOG_SELECT_OPEN_PLATFORM:
                dialog = new OpenPlatformShareSelectDialog(this,
                        new OpenPlatformShareSelectDialog.PlatformSelectListener() {
                            @Override
                            public void onPlatformSelected(
                                    ThirdParty.SharePlatformType platformType) {
                                // When single sign-on sharing succeeds, nothing else runs here and
                                // selectedSharePlatform keeps its old value.
                                boolean success = ThirdParty.ssoShare(
                                        platformType, IntegralActivity.this,
                                        shareUrl, shareTitle, shareThumbnail, 0,
                                        false);
                                if (!success) {
                                    selectedSharePlatform = platformType;
                                    if (platformType == ThirdParty.SharePlatformType.Friends) {
                                        // 转发给好友
                                        if (!AccountKeeper.isLogin()) {
                                            Intent intent = new Intent();
                                            intent.setClass(
                                                    IntegralActivity.this,
                                                    LoginActivity.class);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(
                                                    IntegralActivity.this,
                                                    ChatFriendsActivity.class);
                                            intent.putExtra(
                                                    "messageType",
                                                    "duiba_promotion");
                                            // Forwards the web view's current URL, not the
                                            // shareUrl passed to onShareClick; both content and
                                            // description get the title.
                                            intent.putExtra(
                                                    "url",
                                                    mWebView.getUrl());
                                            intent.putExtra(
                                                    "imgUri",
                                                    shareThumbnail);
                                            intent.putExtra(
                                                    "content",
                                                    shareTitle);
                                            intent.putExtra(
                                                    "description",
                                                    shareTitle);
                                            startActivity(intent);
                                        }
                                    } else {
                                        removeDialog(DIALOG_WRITE_SHARE_CONTENT);
                                        showDialog(DIALOG_WRITE_SHARE_CONTENT);
                                    }
                                }

                            }
                        });
                break;
            default:
                // Ids not handled here are delegated to the superclass.
                dialog = super.onCreateDialog(id);
        }

        return dialog;

    }

}
