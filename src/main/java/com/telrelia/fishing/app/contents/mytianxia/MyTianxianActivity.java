/*
 * Profile hub screen: a header line with the stored user's avatar, nickname, level and coin count,
 * plus rows that open friends, favorites, posts and diary screens. Header data comes from
 * AccountKeeper's stored UserInfo, treated as logged in when it is non-null and its uid isn't -1.
 * The header is filled in initBaseView, again in every onResume, and when a get-my-info finish
 * broadcast reports success. The receiver is registered in onCreate before initBaseView requests
 * fresh info through getMyInfo, and unregistered in onDestroy. The header's right arrow shows only
 * while the unread notice count is 0.
 */
package com.telrelia.fishing.app.contents.mytianxia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.Manifest;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.UserGetUserCountResult;
import com.telrelia.fishing.api.UserInfo;
import com.telrelia.fishing.app.TBaseTitleActivity;
import com.telrelia.fishing.app.contents.MyDiariesActivity;
import com.telrelia.fishing.app.contents.account.AccountEditActivity;
import com.telrelia.fishing.app.contents.account.AccountFriendsActivity;
import com.telrelia.fishing.app.contents.account.FavoritesActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.account.UserDiariesActivity;
import com.telrelia.fishing.app.contents.account.UserMblogsActivity;
import com.telrelia.fishing.app.logics.AccountLogic;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.view.IconFontTextView;

public class MyTianxianActivity extends TBaseTitleActivity implements View.OnClickListener {

    protected static final String TAG = "MyTianxianActivity";

    /**
     * Set to this in onCreate before initBaseView runs; initBaseView, onResume and onClick all
     * read it.
     */
    private Context context;

    private FrameLayout leftButton;

    private IconFontTextView rightButton;

    private TextView messagesBadgeTextView;
    private ImageView headerImageView;
    private TextView mNotLogginTextView;
    private View mUserInfoLineContent;

    private TextView mUsernameTextView;
    private TextView mLevelTextView;
    private TextView mCoinsTextView;
    private View rightArrowInUserInfoLine;

    /**
     * Refreshes the header when account work finishes elsewhere. Both actions require the boolean
     * extra "com.telrelia.extra_success" to be true. A broadcast without it, or with no extras at
     * all, is ignored.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.telrelia.finshing_intent_get_my_info_finish".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    if (success) {
                        // Reads the stored info again rather than data carried by the intent;
                        // unlike onResume, this path doesn't reload the avatar.
                        UserInfo myInfo = AccountKeeper.readUserInfo(context.getApplicationContext());
                        if (myInfo != null && myInfo.getUid() != -1) {
                            mNotLogginTextView.setVisibility(View.GONE);
                            mUserInfoLineContent.setVisibility(View.VISIBLE);
                            mUsernameTextView.setText(myInfo.getNickname());
                            mLevelTextView.setText("" + myInfo.getLevel());
                            mCoinsTextView.setText("" + myInfo.getExtcredits2());
                        } else {
                            mNotLogginTextView.setVisibility(View.VISIBLE);
                            mUserInfoLineContent.setVisibility(View.GONE);
                        }
                    }
                }
            } else if ("com.telrelia.finshing_intent_get_user_count_finish".equals(action)) {

                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    if (success) {
                        // The count result arrives as a Parcelable extra named "result"; the arrow
                        // rule below matches the one in onCreate.
                        UserGetUserCountResult result = bundle.getParcelable("result");
                        if (result != null) {
                            int messageCount = result.getData().getNewNotices();//系统消息
                            if (messageCount == 0) {//没未读消息
                                rightArrowInUserInfoLine.setVisibility(View.VISIBLE);
                            } else {//有未读消息
                                rightArrowInUserInfoLine.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initBase sets the layout first, so the views that initBaseView looks up exist.
        // Registering before initBaseView matters: initBaseView may start getMyInfo, and its
        // finish broadcast needs the receiver already in place.
        initBase();

        context = this;
        prepareRegister();
        initBaseView();

        // Sets the arrow from the result AccountLogic returns here, before any user-count
        // broadcast arrives; a null result leaves the arrow as the layout has it. For example, 2
        // new notices hide the arrow and 0 shows it.
        UserGetUserCountResult result = AccountLogic.getUserCountResult(context, true);
        if (result != null) {
            int messageCount = result.getData().getNewNotices();
            if (messageCount == 0) {
                rightArrowInUserInfoLine.setVisibility(View.VISIBLE);
            } else {
                rightArrowInUserInfoLine.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 初始化标题栏
     */
    private void initBase() {
        setTitleContent(R.layout.activity_mytianxia);
        setName("我的天下");
        setCancelListener();
        setRightTextVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the screen, so the header follows any change
        // to the stored info. Unlike initBaseView, it also sets the not-logged-in state and the
        // default avatar.
        UserInfo myInfo = AccountKeeper.readUserInfo(context.getApplicationContext());

        if (myInfo != null && myInfo.getUid() != -1) {
            mNotLogginTextView.setVisibility(View.GONE);
            mUserInfoLineContent.setVisibility(View.VISIBLE);
            mUsernameTextView.setText(myInfo.getNickname());
            mLevelTextView.setText("" + myInfo.getLevel());
            mCoinsTextView.setText("" + myInfo.getExtcredits2());

            // Any tag left on the header view is cleared before displayImage loads the avatar,
            // with ic_header_default as the fallback image.
            headerImageView.setTag(null);
            ImageUtils
                    .displayImage(headerImageView, myInfo.getAvatar(), R.drawable.ic_header_default);
        } else {
            mNotLogginTextView.setVisibility(View.VISIBLE);
            mUserInfoLineContent.setVisibility(View.GONE);
            headerImageView.setImageResource(R.drawable.ic_header_default);
        }


    }

    private void prepareRegister() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.telrelia.finshing_intent_get_my_info_finish");
        mFilter.addAction("com.telrelia.finshing_intent_get_user_count_finish");
        // Passing Manifest.permission.BROADCAST means only senders holding that permission can
        // deliver these two actions to the receiver.
        registerReceiver(mBroadcastReceiver, mFilter, Manifest.permission.BROADCAST, null);
    }

    private void initBaseView() {
        rightArrowInUserInfoLine = findViewById(R.id.rightArrowInUserInfoLine);
        View userInfoLineView = findViewById(R.id.userInfoLine);
        userInfoLineView.setOnClickListener(this);
        mUserInfoLineContent = userInfoLineView.findViewById(R.id.userInfoLineContent);
        mNotLogginTextView = (TextView) userInfoLineView.findViewById(R.id.notLogginTextView);
        mUsernameTextView = (TextView) userInfoLineView.findViewById(R.id.usernameTextView);
        mLevelTextView = (TextView) userInfoLineView.findViewById(R.id.levelTextView);
        mCoinsTextView = (TextView) userInfoLineView.findViewById(R.id.coinsTextView);
        headerImageView = (ImageView) userInfoLineView.findViewById(R.id.headerImageView);


        // Fills the header only when logged in; the logged-out state is left to onResume, which
        // follows onCreate.
        UserInfo myInfo = AccountKeeper.readUserInfo(context.getApplicationContext());

        if (myInfo != null && myInfo.getUid() != -1) {
            mNotLogginTextView.setVisibility(View.GONE);
            mUserInfoLineContent.setVisibility(View.VISIBLE);
            mUsernameTextView.setText(myInfo.getNickname());
            mLevelTextView.setText("" + myInfo.getLevel());
            mCoinsTextView.setText("" + myInfo.getExtcredits2());

            ImageUtils
                    .displayImage(headerImageView, myInfo.getAvatar(), R.drawable.ic_header_default);
        }
        // Requests fresh account info only when logged in; the receiver above updates the header
        // on the get-my-info finish broadcast.
        if (AccountKeeper.isLogin(context)) {
            AccountLogic.getMyInfo(context, mFinalHttp);
        }

        findViewById(R.id.friendsLine).setOnClickListener(this);
        findViewById(R.id.favoritesLine).setOnClickListener(this);
        findViewById(R.id.mblogsLine).setOnClickListener(this);
        findViewById(R.id.mblogs2Line).setOnClickListener(this);
        findViewById(R.id.diarysLine).setOnClickListener(this);
        findViewById(R.id.diarys2Line).setOnClickListener(this);
    }

    /**
     * Every row except diarysLine sends a logged-out user to LoginActivity instead of its target.
     * The posts rows pass the stored uid as "uid", and mblogs2Line and diarys2Line also pass
     * "commented" as true. diarysLine opens MyDiariesActivity with no login check and no extras.
     */
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.userInfoLine:
                if (!AccountKeeper.isLogin(context.getApplicationContext())) {
                    intent.setClass(context, LoginActivity.class);
                } else {
                    intent.setClass(context,
                            AccountEditActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.friendsLine:
                if (!AccountKeeper.isLogin(context.getApplicationContext())) {
                    intent.setClass(context, LoginActivity.class);
                } else {
                    intent.setClass(context,
                            AccountFriendsActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.favoritesLine:
                if (!AccountKeeper.isLogin(context.getApplicationContext())) {
                    intent.setClass(context, LoginActivity.class);
                } else {
                    intent.setClass(context, FavoritesActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.leftButton:
                finish();
                break;

            case R.id.mblogsLine:
                if (!AccountKeeper.isLogin(context.getApplicationContext())) {
                    intent.setClass(context, LoginActivity.class);
                } else {
                    intent.setClass(context,
                            UserMblogsActivity.class);
                    intent.putExtra(
                            "uid",
                            AccountKeeper.readUid());
                }
                startActivity(intent);
                break;
            case R.id.mblogs2Line:
                if (!AccountKeeper.isLogin(context.getApplicationContext())) {
                    intent.setClass(context, LoginActivity.class);
                } else {
                    intent.setClass(context,
                            UserMblogsActivity.class);
                    intent.putExtra(
                            "uid",
                            AccountKeeper.readUid());
                    intent.putExtra("commented",
                            true);
                }
                startActivity(intent);
                break;
            case R.id.diarysLine:
                intent.setClass(context, MyDiariesActivity.class);
                startActivity(intent);
                break;
            case R.id.diarys2Line:
                if (!AccountKeeper.isLogin(context.getApplicationContext())) {
                    intent.setClass(context, LoginActivity.class);
                } else {
                    intent.setClass(context,
                            UserDiariesActivity.class);
                    intent.putExtra(
                            "commented",
                            true);
                    intent.putExtra(
                            "uid",
                            AccountKeeper.readUid());
                }
                startActivity(intent);
                break;
        }
    }

    public void onDestroy() {
        // Pairs with the registration in onCreate; the receiver stays active until here, including
        // while the screen is in the background.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
}
