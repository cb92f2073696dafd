/*
 * Shows another user's profile for the uid passed in the launching intent, and lets the viewer
 * follow or unfollow them, open a chat, report them, or browse their posts, diaries and exchanges.
 * onCreate starts loadUserInfo and checkFollowStatus. Those two, plus follow and unfollow, send
 * HTTP requests whose callbacks never touch views; they post a what-code and a payload to the
 * shared handler, which updates the screen and closes the progress dialog. loadUserInfo also fills
 * the nickname and avatar fields that the chat button needs later. onClick routes each tap by view
 * id either to a request or to another activity carrying the same uid.
 */
package com.telrelia.fishing.app.contents.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.CommonResult;
import com.telrelia.fishing.api.FisherCheckIsFollowResult;
import com.telrelia.fishing.api.FisherResultDataItem;
import com.telrelia.fishing.api.UserGetOtherUserResult;
import com.telrelia.fishing.app.ZBaseTitleActivity;
import com.telrelia.fishing.app.content.mblog.ReportActivity;
import com.telrelia.fishing.app.contents.chat.privateChatActivity;
import com.telrelia.fishing.beans.City;
import com.telrelia.fishing.db.DiaryDbModel;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.view.IconFontTextView;

import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class UserDetailInfoActivity extends ZBaseTitleActivity implements View.OnClickListener {

    private static final String TAG = "UserDetailInfoActivity";
    private int uid;
    private String nickname;
    private String avatar;
    /**
     * What-codes that the request callbacks below post to handler. Each value selects one case in
     * handleMessage, so the values must stay distinct.
     */
    protected static final int FOLLOWSUCCESS = 0;
    protected static final int FOLLOWFAILURE = 1;
    protected static final int UNFOLLOWSUCCESS = 2;
    protected static final int UNFOLLOWFAILURE = 3;
    protected static final int LOADUSERINFOSUCCESS = 4;
    protected static final int LOADUSERINFOFAILURE = 5;
    protected static final int CHECKFOLLOWSTATUS = 6;

    /**
     * Both buttons are looked up in onCreate only when the intent has extras. After each
     * follow-state result, handler makes one of them visible and hides the other.
     */
    private View followButton;
    private View unfollowButton;
    /**
     * The handler is created while the activity is constructed, so it binds to that thread's
     * looper. All view changes requested by the network callbacks therefore run on the thread that
     * owns the views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case FOLLOWSUCCESS:
                    hideProgressDialog();
                    followButton.setVisibility(View.GONE);
                    unfollowButton.setVisibility(View.VISIBLE);
                    makeToast("关注成功");
                    break;
                case FOLLOWFAILURE:
                    // obj is the strMsg passed to the callback's onFailure, which may be empty.
                    // loadFailure then falls back to a generic toast.
                    String strMsg = (String) msg.obj;
                    loadFailure(strMsg);
                    break;
                case UNFOLLOWFAILURE:
                    String unFollowData = (String) msg.obj;
                    loadFailure(unFollowData);
                    break;
                case UNFOLLOWSUCCESS:
                    hideProgressDialog();
                    followButton.setVisibility(View.VISIBLE);
                    unfollowButton.setVisibility(View.GONE);
                    makeToast("取消关注成功");
                    break;
                case LOADUSERINFOSUCCESS:
                    // obj is the parsed response, and the data bundle carries the region text
                    // built in loadUserInfo: for example "Z Y X", or an empty string when the
                    // region id matched nothing.
                    UserGetOtherUserResult result = (UserGetOtherUserResult) msg.obj;
                    String area = msg.getData().getString("area");
                    TextView addressTextView = (TextView) findViewById(R.id.addressTextView);
                    addressTextView.setText(area);
                    // 设置头像 等
                    ImageView headerImageView = (ImageView) findViewById(R.id.headerImageView);
                    ImageUtils.displayImage(headerImageView, result.getData().getAvatar(), R.drawable.ic_header_default);
                    ((TextView) findViewById(R.id.nicknameTextView)).setText(result.getData().getNickname());
                    ((TextView) findViewById(R.id.levelTextView)).setText(result.getData().getLevel() + "级");
                    ((TextView) findViewById(R.id.diaryCountTextView)).setText(result.getData().getTotalDiary() + "篇历程");
                    hideProgressDialog();
                    break;
                case LOADUSERINFOFAILURE:
                    hideProgressDialog();
                    makeToast("网络加载失败");
                    break;
                case CHECKFOLLOWSTATUS:
                    FisherCheckIsFollowResult fisherCheckIsFollowResult = (FisherCheckIsFollowResult) msg.obj;
                    // Only the value 1 counts as followed; any other value shows the follow
                    // button.
                    if (fisherCheckIsFollowResult.getData().getIsfollow() == 1) {
                        // 已经关注
                        followButton.setVisibility(View.GONE);
                        unfollowButton.setVisibility(View.VISIBLE);
                    } else {
                        // 未关注
                        followButton.setVisibility(View.VISIBLE);
                        unfollowButton.setVisibility(View.GONE);
                    }
                    break;
            }
        };
    };
    /**
     * Report icon in the title bar, found in initBase. initBaseView must run after initBase, or
     * the listener would be set on null.
     */
    private IconFontTextView tv_right_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initBase places the layout into the title frame, so it must run before every
        // findViewById below.
        initBase();
        initBaseView();
        // Without extras, uid stays 0 and neither the buttons nor the profile load are set up.
        if (getIntent().getExtras() != null) {
            this.uid = getIntent().getExtras().getInt("uid");
            followButton = findViewById(R.id.followButton);
            unfollowButton = findViewById(R.id.unfollowButton);
            findViewById(R.id.followButton).setOnClickListener(this);
            findViewById(R.id.unfollowButton).setOnClickListener(this);
            findViewById(R.id.chatButton).setOnClickListener(this);
            // The two requests run side by side. The profile load shows the progress dialog, while
            // the follow check runs without one.
            loadUserInfo();

            checkFollowStatus();
        }
    }

    private void initBase() {
        setTitleContent(R.layout.activity_user_detail_info);
        setName(getString(R.string.user_message));
        setCancelListener();
        setRightTextVisible(true);
        // The right-hand title text is set to an icon-font string at size 25.0F in white, and it
        // acts as the report button.
        setRightText(getResources().getString(R.string.font_report), 25.0F, getResources().getColor(R.color.font_white));
        tv_right_text = (IconFontTextView) findViewById(R.id.tv_right_text);
    }

    private void initBaseView() {
        findViewById(R.id.mblogsLine).setOnClickListener(this);
        findViewById(R.id.mblogs2Line).setOnClickListener(this);
        findViewById(R.id.diarysLine).setOnClickListener(this);
        findViewById(R.id.diarys2Line).setOnClickListener(this);
        findViewById(R.id.missions2Line).setOnClickListener(this);
        tv_right_text.setOnClickListener(this);
    }

    /**
     * Shared by the follow and unfollow failure cases. It closes the dialog and shows the server
     * or network message, or a generic message when that text is null or empty.
     */
    private void loadFailure(String strMsg) {
        hideProgressDialog();
        if (TextUtils.isEmpty(strMsg)) {
            makeToast("加载失败");
        } else {
            makeToast(strMsg);
        }
    }

    public void onClick(android.view.View v) {
        // The base class sees the click first; ids not matched below fall through the switch and
        // are ignored here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_right_text:
                Intent intent = new Intent();
                intent.setClass(this, ReportActivity.class);
                // Reports this user: itemid is the uid, and reportTypeId is passed as the string
                // "3", not as an int.
                intent.putExtra("itemid", uid);
                intent.putExtra("reportTypeId", "3");
                startActivity(intent);
                break;
            case R.id.mblogsLine:
                intent = new Intent();
                intent.setClass(this, UserMblogsActivity.class);
                intent.putExtra("uid", this.uid);
                startActivity(intent);
                break;
            case R.id.mblogs2Line:
                intent = new Intent();
                intent.setClass(this, UserMblogsActivity.class);

                intent.putExtra("uid", this.uid);
                intent.putExtra("commented", true);
                startActivity(intent);

                break;
            case R.id.diarysLine:
                intent = new Intent();
                intent.setClass(this, UserDiariesActivity.class);
                intent.putExtra("uid", this.uid);
                startActivity(intent);

                break;
            case R.id.diarys2Line:
                intent = new Intent();
                intent.setClass(this, UserDiariesActivity.class);

                intent.putExtra("uid", this.uid);
                // UserDiariesActivity reads commented to list diaries this user commented on
                // instead of those they posted, and changes its title to match.
                intent.putExtra("commented", true);
                startActivity(intent);

                break;
            case R.id.missions2Line:
                intent = new Intent();
                intent.setClass(this, UserExchangeActivity.class);
                intent.putExtra("uid", this.uid);
                // UserExchangeActivity reads exchanged to choose its title. Only the true case is
                // launched from this screen.
                intent.putExtra("exchanged", true);
                startActivity(intent);

                break;
            case R.id.chatButton:
                intent = new Intent();
                // Chat requires a login; a logged-out user is sent to LoginActivity instead.
                if (!AccountKeeper.isLogin()) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // Makes sure a local friends row exists before chatting. nickname and avatar are
                // set only once loadUserInfo succeeds, so before that the profile is loaded again
                // and no chat opens.
                if (this.nickname == null) {
                    loadUserInfo();
                    return;
                }
                // The friends row is inserted only when the lookup reports it absent, so repeated
                // chat taps go through the check each time rather than inserting blindly.
                boolean isExits = DiaryDbModel.selectFriendsIsExits(this.uid, this);
                if (!isExits) {
                    FisherResultDataItem item = new FisherResultDataItem();
                    item.setUid(this.uid);
                    item.setNickname(this.nickname);
                    item.setAvatar(this.avatar);
                    DiaryDbModel.insertFriendsNotExits(item, this);
                }
                Intent chatIntent = new Intent(this, privateChatActivity.class);
                chatIntent.putExtra("uid", this.uid);
                chatIntent.putExtra("nickname", this.nickname);
                startActivity(chatIntent);
                break;
            case R.id.followButton:
                // 开始关注
                this.follow(this.uid);
                break;

            case R.id.unfollowButton:
                // 取消关注
                this.unfollow(this.uid);
                break;

        }
    };

    /**
     * Posts a follow request, and a status of 0 switches the buttons through FOLLOWSUCCESS. A
     * non-zero status forwards the server message; a null result or a fastjson parse error
     * forwards an empty string. All of these go through this callback's own onFailure and end as
     * FOLLOWFAILURE.
     */
    private void follow(int uid) {
        showProgressDialog("加载中...");
        AjaxParams params = new AjaxParams();
        params.put("uid", uid + "");
        mFinalHttp.postV2("/v1/fisher/createFollow", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                try {
                    CommonResult result = JSON.parseObject(t, CommonResult.class);
                    if (result != null && result.getStatus() == 0) {
                        handler.sendEmptyMessage(FOLLOWSUCCESS);
                    } else {
                        onFailure(null, -1, result != null ? result.getMessage() : "");
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    this.onFailure(e, -1, "");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                handler.sendMessage(handler.obtainMessage(FOLLOWFAILURE, strMsg));
            }

        });
    }

    /**
     * Mirrors follow against the deleteFollow path, posting UNFOLLOWSUCCESS or UNFOLLOWFAILURE
     * with the same status and parse-error rules.
     */
    private void unfollow(int uid) {
        showProgressDialog("加载中...");
        AjaxParams params = new AjaxParams();
        params.put("uid", uid + "");
        mFinalHttp.postV2("/v1/fisher/deleteFollow", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                try {
                    CommonResult result = JSON.parseObject(t, CommonResult.class);
                    if (result != null && result.getStatus() == 0) {
                        handler.sendEmptyMessage(UNFOLLOWSUCCESS);
                    } else {
                        onFailure(null, -1, result != null ? result.getMessage() : "");
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    this.onFailure(e, -1, "");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                handler.sendMessage(handler.obtainMessage(UNFOLLOWFAILURE, strMsg));
            }

        });
    }

    /**
     * Fetches the profile with a GET and parses it with a Jackson parser rather than fastjson, so
     * here an IOException from parsing is what routes to failure.
     */
    private void loadUserInfo() {
        showProgressDialog("加载中 ...");
        AjaxParams params = new AjaxParams();
        params.put("uid", this.uid + "");
        mFinalHttp.getV2("/v1/user/getOtherUser", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                try {
                    UserGetOtherUserResult result = new UserGetOtherUserResult(new JsonFactory().createJsonParser(t));
                    if (result != null && result.getStatus() == 0) {
                        // Stored on the activity before the message is sent, so a later chat tap
                        // finds nickname set.
                        UserDetailInfoActivity.this.nickname = result.getData().getNickname();
                        UserDetailInfoActivity.this.avatar = result.getData().getAvatar();
                        // The region text is built from the innermost name outward. For example,
                        // region X with parent Y and grandparent Z gives "Z Y X", and an unknown
                        // region id gives an empty string.
                        City c = City.loadById(UserDetailInfoActivity.this, result.getData().getRegionId());
                        String area = "";
                        // prepend up to two parent regions
                        if (c != null) {
                            area += c.name;
                            c = c.getParent(UserDetailInfoActivity.this);
                            if (c != null) {
                                area = c.name + " " + area;
                                c = c.getParent(UserDetailInfoActivity.this);
                                if (c != null) {
                                    area = c.name + " " + area;
                                }
                            }
                        }
                        Message message = handler.obtainMessage(LOADUSERINFOSUCCESS, result);
                        Bundle bundle = new Bundle();
                        bundle.putString("area", area);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } else {
                        // A non-zero status and a parse error both end in LOADUSERINFOFAILURE,
                        // which ignores the message text and shows a fixed network-failure toast.
                        this.onFailure(null, -1, "");
                    }
                } catch (IOException e) {
                    this.onFailure(e, -1, "");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                handler.sendEmptyMessage(LOADUSERINFOFAILURE);
            }

        });
    }

    /**
     * The check runs only when logged in; otherwise both buttons keep their layout visibility. A
     * non-zero status, a parse error or a network failure posts nothing, so the buttons also stay
     * as they are in those cases.
     */
    private void checkFollowStatus() {
        if (AccountKeeper.isLogin()) {
            AjaxParams params = new AjaxParams();
            params.put("uid", uid + "");
            mFinalHttp.postV2("/v1/fisher/checkIsFollow", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    try {
                        FisherCheckIsFollowResult result = JSON.parseObject(t, FisherCheckIsFollowResult.class);
                        if (result != null && result.getStatus() == 0) {
                            handler.sendMessage(handler.obtainMessage(CHECKFOLLOWSTATUS, result));
                        }
                    } catch (com.alibaba.fastjson.JSONException e) {
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                }
            });
        }
    }
}
