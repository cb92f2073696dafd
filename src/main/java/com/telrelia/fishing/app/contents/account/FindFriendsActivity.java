/*
 * Builds the find-friends screen. It loads a list of nearby fishers from a server endpoint, has
 * buttons that open the search and nearby-fisher screens, and has invite rows that share a link
 * through Weixin, Qzone, QQ, Sina Weibo or an SMS draft. A view with id followButton, tagged with
 * a FisherResultDataItem, is handled in onClick: it posts a follow request, and the network
 * callback passes the outcome to a main-thread Handler that updates the button and shows a toast.
 * A broadcast receiver registered in onCreate waits for third-party authorization to finish and
 * calls showDialog, which the framework answers through onCreateDialog.
 */
package com.telrelia.fishing.app.contents.account;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telrelia.fishing.Manifest;
import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.AccountFriendsRecommendAdapter;
import com.telrelia.fishing.api.CommonResult;
import com.telrelia.fishing.api.FisherResultDataItem;
import com.telrelia.fishing.app.ZBaseTitleActivity;
import com.telrelia.fishing.dialog.OpenPlatformShareDialog;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.IconFontTextView;
import com.telrelia.fishing.view.LinearLayoutForList;
import com.telrelia.thirdparty.ThirdParty;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 找钓友
 *
 */
public class FindFriendsActivity extends ZBaseTitleActivity implements View.OnClickListener{
    private RelativeLayout rl_near_fisher;
    private IconFontTextView tv_right_text;
    private LinearLayoutForList ll_recommend_fisher;
    private LinearLayoutForList ll_near_fisher;

    /**
     * Dialog ids sent to showDialog by the receiver and matched in onCreateDialog; onCreateDialog
     * builds a dialog only for the Sina id and returns null for the other.
     */
    private static final int DIALOG_WRITE_SHARE_SINA_WEIBO = 10000;
    private static final int DIALOG_WRITE_SHARE_TENCENT_WEIBO = 10001;
    /**
     * Created and registered in onCreate and used only by the two Weixin share cases in onClick.
     */
    private IWXAPI weixinApi;

    /**
     * Only the auth-finish action is acted on. The platform type extra picks the dialog:
     * ThirdParty.THIRDPARTY_TYPE_SINA opens the Sina dialog, and any other value falls to the
     * Tencent Weibo id.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.telrelia.fishing_intent_auth_finish")) {
                // If the key is missing, getInt returns 0, and that value is then compared against
                // the Sina type like any other.
                int type = intent.getExtras().getInt("com.telrelia.thirdparty_type");
                if (type == ThirdParty.THIRDPARTY_TYPE_SINA) {
                    showDialog(DIALOG_WRITE_SHARE_SINA_WEIBO);
                } else {
                    showDialog(DIALOG_WRITE_SHARE_TENCENT_WEIBO);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records an analytics event each time this screen is created.
        Utils.MTAEventStatistics(FindFriendsActivity.this, "found_fishFriends", "found_fishFriends_para");
        // initBase sets activity_find_friends as the title content, so it has to run before the
        // view lookups below.
        initBase();

        ll_near_fisher = (LinearLayoutForList) findViewById(R.id.ll_near_fisher);
        // Starts loading the nearby-fisher list as soon as its view is found, before the click
        // listeners are wired.
        addAdapter("/v1/user/getUserLbsList", ll_near_fisher);
        tv_right_text = (IconFontTextView) findViewById(R.id.tv_right_text);
        tv_right_text.setOnClickListener(this);
        rl_near_fisher = (RelativeLayout) findViewById(R.id.rl_near_fisher);
        rl_near_fisher.setOnClickListener(this);
        findViewById(R.id.searchBySinaWeiboLine).setOnClickListener(this);
        findViewById(R.id.searchByQzoneLine).setOnClickListener(this);
        findViewById(R.id.searchByQQ).setOnClickListener(this);
        findViewById(R.id.searchByWeixinGroupLine).setOnClickListener(this);
        findViewById(R.id.searchByWeixinFriendLine).setOnClickListener(this);
        findViewById(R.id.searchByConcatLine).setOnClickListener(this);

        // Registers the app with the Weixin SDK so that sendReq in onClick can hand requests to
        // the Weixin client.
        weixinApi = WXAPIFactory.createWXAPI(this, "WEIXIN_APP_ID_PLACEHOLDER", true);
        weixinApi.registerApp("WEIXIN_APP_ID_PLACEHOLDER");

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.telrelia.fishing_intent_auth_finish");
        // Only senders holding Manifest.permission.BROADCAST can deliver the auth-finish action
        // here; with a null scheduler, onReceive runs on the main thread, so it can call
        // showDialog directly.
        registerReceiver(mBroadcastReceiver, mFilter, Manifest.permission.BROADCAST, null);
    }

    /**
     * The adapter is told which list it fills, starts fetching from the given endpoint with the
     * activity's shared mFinalHttp client, and is then attached to that list.
     */
    private void addAdapter(String url, LinearLayoutForList list) {
        AccountFriendsRecommendAdapter adapter = new AccountFriendsRecommendAdapter(this, url);
        adapter.setList(list);
        adapter.getMore(mFinalHttp);
        list.setAdapter(adapter);
    }

	/**
	 * Sets the layout and title, shows the search icon-font glyph as the right-hand title text at
	 * size 25 in white, and installs the cancel listener.
	 */
	private void initBase() {
        setTitleContent(R.layout.activity_find_friends);
        setName("找钓友");
        setRightTextVisible(true);
        setRightText(getResources().getString(R.string.font_search), 25.0f, getResources().getColor(R.color.font_white));
        setCancelListener();
	}


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            // The right title text is the search glyph set in initBase; tapping it opens the
            // search screen.
            case R.id.tv_right_text:
                Intent intent = new Intent();
                intent.setClass(this, FindFriendsBySearchActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_near_fisher:
                Intent intent2 = new Intent();
                intent2.setClass(this, FindFriendsLbsActivity.class);
                startActivity(intent2);
                break;
            // Both Weixin rows build the same webpage message. Only the group row sets the
            // timeline scene; the friend row leaves the request's default scene.
            case R.id.searchByWeixinGroupLine:
            case R.id.searchByWeixinFriendLine:
                String weixinShareDefaultText2 = getResources().getString(R.string.share_to_weixin_default);
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = "http://m.angler.example";
                WXMediaMessage msg = new WXMediaMessage(webpageObject);
                msg.description = weixinShareDefaultText2;
                msg.title = "渔乐汇";
                msg.setThumbImage(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_for_share));
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds tags each request as its transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                if (R.id.searchByWeixinGroupLine == v.getId()) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                // Logs the client's supported API level and the result of sendReq; neither value
                // changes what happens next.
                Log.e("weixin.check", "" + weixinApi.getWXAppSupportAPI());

                Log.e("weixin.send", "" + weixinApi.sendReq(req));
                break;
            // The Qzone and QQ shares reuse the Sina Weibo default text string as their body.
            case R.id.searchByQzoneLine:
                String qzoneShareText = getResources().getString(R.string.share_to_sina_weibo_default);
                ThirdParty.ssoShare(ThirdParty.SharePlatformType.Qzone, FindFriendsActivity.this,
                        "http://m.angler.example", "渔乐汇", null, qzoneShareText, 0, true);
                break;
            case R.id.searchByQQ:
                String qqShareText = getResources().getString(R.string.share_to_sina_weibo_default);
                ThirdParty.ssoShare(ThirdParty.SharePlatformType.Qq, FindFriendsActivity.this,
                        "http://m.angler.example", "渔乐汇", null, qqShareText, 0, true);
                break;
            case R.id.searchBySinaWeiboLine:
                String sinaWeiboShareText = getResources().getString(R.string.share_to_sina_weibo_default);
                // This call puts the share text in the argument that holds the title in the Qzone
                // and QQ calls, and passes null for the text argument.
                ThirdParty.ssoShare(ThirdParty.SharePlatformType.SinaWeibo, FindFriendsActivity.this,
                        "http://m.angler.example", sinaWeiboShareText, null, 0, true);
                break;
            case R.id.searchByConcatLine:
                // An sms: URI with no number opens the messaging app with no recipient and the
                // invite text prefilled through sms_body.
                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
                intent1.putExtra("sms_body", getResources().getString(R.string.share_to_sms_default));
                this.startActivity(intent1);
                break;
            // The tag must be a FisherResultDataItem. The handler closes the progress dialog
            // opened here, on success or failure.
            case R.id.followButton:
                showProgressDialog("加载中...");
                follow(((FisherResultDataItem) v.getTag()).getUid(), v);
            default:
                break;
        }
    }

    /**
     * Posts the uid to the follow endpoint. Success means a CommonResult that parses and has
     * status 0. A null result, a nonzero status or a JSON parse error is routed through onFailure,
     * so each outcome ends as exactly one handler message.
     */
    private void follow(int uid, View followButton) {
        AjaxParams params = new AjaxParams();
        params.put("uid", "" + uid);
        mFinalHttp.postV2("/v1/fisher/createFollow", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                try {
                    CommonResult result = JSON.parseObject(t, CommonResult.class);
                    if (result != null && result.getStatus() == 0) {
                        handler.sendMessage(handler.obtainMessage(FOLLOWSUCCESS, followButton));
                    } else {
                        // A nonzero status passes on the server's message for the handler to show;
                        // a null result sends null, which the handler turns into a generic failure
                        // toast.
                        onFailure(null, -1, result == null ? null : result.getMessage());
                    }
                } catch (JSONException e) {
                    // The empty message also leads the handler to show the generic failure toast.
                    onFailure(e, -1, "");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                handler.sendMessage(handler.obtainMessage(FOLLOWFAILURE, strMsg));
            }
        });
    }

    /**
     * Message codes used for the what field between the follow callback and the handler.
     */
    protected static final int FOLLOWSUCCESS = 0x1;
    protected static final int FOLLOWFAILURE = 0x2;
    /**
     * Created during field initialisation on the main thread, so its messages are processed on the
     * main looper, where views and dialogs can be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FOLLOWSUCCESS:
                    View followButton = (View) msg.obj;
                    hideProgressDialog();
                    // Hiding the button removes the follow action from that row once the server
                    // has accepted the request.
                    followButton.setVisibility(View.GONE);
                    makeToast("关注成功");
                    break;
                case FOLLOWFAILURE:
                    String followData = (String) msg.obj;
                    hideProgressDialog();
                    if (TextUtils.isEmpty(followData)) {
                        makeToast("加载失败");
                    } else {
                        makeToast(followData);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Called by the framework for ids passed to showDialog. The Sina dialog is prefilled with the
     * default share text; its send button posts the edited content to Sina Weibo, dismisses the
     * dialog and shows an empty progress dialog. Any other id leaves d null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        OpenPlatformShareDialog d = null;
        switch (id) {
            case DIALOG_WRITE_SHARE_SINA_WEIBO:
                d = new OpenPlatformShareDialog(FindFriendsActivity.
                        this, 0,
                        new OpenPlatformShareDialog.OpenPlatformShareDialogListener() {

                            @Override
                            public void onSendButtonClicked(OpenPlatformShareDialog dialog) {
                                ThirdParty.shareSinaWeibo(FindFriendsActivity.this, "http://m.angler.example/",
                                        dialog.getContent(), null, null, 0, true);
                                dialog.dismiss();
                                showProgressDialog("");
                            }
                        });
                String shareSinaWeiboText = getResources().getString(R.string.share_to_sina_weibo_default);
                d.setContent(shareSinaWeiboText);
                d.setTitle("邀请新浪微博朋友");
                break;
            default:
                break;
        }
        return d;
    }
}
