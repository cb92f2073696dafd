/*
 * Shows another user's profile: avatar, place, name, bio, level, score, and counts of followings,
 * followers and feed items, with buttons to follow or unfollow and to send a message. onCreate
 * reads uid and nickname from the extras, registers one receiver for five finish actions, binds
 * the views, and for a positive uid requests the profile and the follow state through
 * AccountLogic. Every result comes back as a broadcast handled in mBroadcastReceiver, and each
 * branch acts only when the result's uid equals mUid. A loaded profile triggers the status-count
 * request. Follow results update mAttentionStatus, which updateAttentionStatus shows on the follow
 * button. Tapping a count opens the matching list screen for this uid.
 */
package com.telrelia.fishing.app.contents.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.contents.message.MessageDetailActivity;
import com.telrelia.fishing.app.logics.AccountLogic;
import com.telrelia.fishing.beans.GetOtherInfoResult;
import com.telrelia.fishing.beans.GetUserStatusCountResult;
import com.telrelia.fishing.layout.account.AccountDetailHeaderView;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ImageUtils;

/**
 * 他人详情
 */
public class AccountOtherDetailActivity extends TitleBaseActivity {

    /**
     * Stays -1 when the extras lack a uid; results for other users are ignored because they are
     * compared with this value.
     */
    private int mUid = -1;
    /**
     * Taken from the extras and may be null; it is used in the title and passed to the message
     * screen.
     */
    private String nickname;
    private AccountDetailHeaderView mAccountDetailHeaderView;
    private TextView mBio;

    private TextView mAttentionNum;
    private View mAttentionItem;
    private TextView mFansNum;
    private View mFansItem;
    private TextView mMovementNum;
    private View mMovementItem;
    private TextView mLevelNum;
    private TextView mAllDevote;
    private TextView mUpdateNeed;
    private TextView mAttention;
    private TextView mSendMessage;

    /**
     * Follow state shown on the follow button; it starts unknown, so follow clicks do nothing
     * until the check result arrives.
     */
    private int mAttentionStatus = ATTENTION_UNKNOW;
    /**
     * The possible values of mAttentionStatus; the unknown value is the only one the follow click
     * ignores.
     */
    public static final int ATTENTION_UNKNOW = -1;
    public static final int ATTENTION_OK = 0;
    public static final int ATTENTION_NO = 1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no extras, mUid stays -1 and nickname stays null, so no profile or follow request
        // is sent below.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mUid = bundle.getInt("com.telrelia.extra_uid", -1);
            nickname = bundle.getString("com.telrelia.extra_nickname");
        }

        setTitleContent(R.layout.activity_account_other_detail);
        // Without a nickname the title text is left unchanged.
        if (nickname != null) {
            setTitleTxt(getResources().getString(R.string.account_other_title, nickname));
        }
        mLeftBtn.setVisibility(View.VISIBLE);
        mRightBtn.setVisibility(View.INVISIBLE);
        mRightBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_btn_bg));
        mRightBtn.setText(R.string.edit);
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_large);
        mRightBtn.setPadding(padding * 2, 0, padding * 2, 0);
        mRightBtn.setOnClickListener(mRightOnClickListener);

        // The receiver is registered before the requests below are started, so their finish
        // broadcasts have a receiver waiting.
        prepareRegister();
        prepareViews();

        // Only a positive uid starts the requests; otherwise the profile, counts and follow button
        // keep their layout text.
        if (mUid > 0) {
            AccountLogic.getOtherInfo(this, mFinalHttp, mUid);
            AccountLogic.checkIsAttention(getApplicationContext(), mFinalHttp, mUid);
        }
    }

    /**
     * A null count leaves the three number views unchanged.
     */
    private void setUserCount(GetUserStatusCountResult.UserCount userCount) {
        if (userCount != null) {
            mAttentionNum.setText(String.valueOf(userCount.attention_count));
            mFansNum.setText(String.valueOf(userCount.fans_count));
            mMovementNum.setText(String.valueOf(userCount.feed_count));
        }
    }

    private View.OnClickListener mRightOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            Intent intent = new Intent();
            intent.setClass(AccountOtherDetailActivity.this, AccountEditActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    };

    private View.OnClickListener mAttentionOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // A click asks the server for the opposite state: followed leads to delete, not
            // followed leads to create. The status and button text change only when the matching
            // finish broadcast arrives.
            switch (mAttentionStatus) {
                case ATTENTION_OK:
                    AccountLogic.deleteFisherAttention(getApplicationContext(), mFinalHttp, mUid);
                    break;

                case ATTENTION_NO:
                    AccountLogic.createFisherAttention(getApplicationContext(), mFinalHttp, mUid);
                    break;

                default:
                    break;
            }

        }
    };

    private View.OnClickListener mSendMessageOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            Intent intent = new Intent();
            // Messaging needs a logged-in account; otherwise LoginActivity opens instead, with no
            // extras.
            if (AccountKeeper.isLogin(getApplicationContext())) {
                intent.setClass(AccountOtherDetailActivity.this, MessageDetailActivity.class);
                intent.putExtra("com.telrelia.extra_message_nickname", nickname);
                intent.putExtra("com.telrelia.extra_uid", mUid);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            } else {
                intent.setClass(AccountOtherDetailActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }
    };

    private View.OnClickListener mNumOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {

            // When mUid is still -1 because no uid came with the extras, taps on the counts are
            // ignored.
            if (mUid >= 0) {
                Intent intent = new Intent();
                // The view id picks the list screen for the followings, followers or feed row;
                // each is passed this uid as extra_uid.
                switch (v.getId()) {
                    case R.id.my_attention_item:
                        intent.setClass(AccountOtherDetailActivity.this, AccountAttentionActivity.class);
                        break;

                    case R.id.my_fans_item:
                        intent.setClass(AccountOtherDetailActivity.this, AccountFansActivity.class);
                        break;

                    case R.id.my_movement_item:
                        intent.setClass(AccountOtherDetailActivity.this, AccountFeedActivity.class);
                        break;

                    default:
                        break;
                }
                intent.putExtra("com.telrelia.extra_uid", mUid);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }

        }
    };

    private void prepareViews() {
        mAccountDetailHeaderView = (AccountDetailHeaderView) findViewById(R.id.account_header);
        mBio = (TextView) findViewById(R.id.bio);
        mAttentionNum = (TextView) findViewById(R.id.my_attention_num);
        mAttentionItem = findViewById(R.id.my_attention_item);
        mAttentionItem.setOnClickListener(mNumOnClickListener);
        mFansNum = (TextView) findViewById(R.id.my_fans_num);
        mFansItem = findViewById(R.id.my_fans_item);
        mFansItem.setOnClickListener(mNumOnClickListener);
        mMovementNum = (TextView) findViewById(R.id.my_movement_num);
        mMovementItem = findViewById(R.id.my_movement_item);
        mMovementItem.setOnClickListener(mNumOnClickListener);
        mLevelNum = (TextView) findViewById(R.id.level);
        mAllDevote = (TextView) findViewById(R.id.all_devote);
        mUpdateNeed = (TextView) findViewById(R.id.update_need);
        mAttention = (TextView) findViewById(R.id.add_attention);
        mAttention.setOnClickListener(mAttentionOnClickListener);
        mSendMessage = (TextView) findViewById(R.id.send_message);
        mSendMessage.setOnClickListener(mSendMessageOnClickListener);
        AccountLogic.getMyInfo(getApplicationContext(), mFinalHttp);
    }

    /**
     * Maps mAttentionStatus to the button text. The receiver calls it after each check, create or
     * delete result that has extras, including failed ones, so the text follows the stored state.
     */
    private void updateAttentionStatus() {
        switch (mAttentionStatus) {
            case ATTENTION_OK:
                mAttention.setText(R.string.is_attention);
                break;

            case ATTENTION_NO:
                mAttention.setText(R.string.no_attention);
                break;
            case ATTENTION_UNKNOW:
                mAttention.setText(R.string.unknow);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the header, bio, level and score from the profile, then calls reMeasure on the header
     * after its texts change; a null profile changes nothing.
     */
    private void setUserDate(final GetOtherInfoResult.Other other) {
        if (other != null) {
            ImageUtils.displayImage(mAccountDetailHeaderView.mHeader, other.getAvatar());
            mAccountDetailHeaderView.mNativePlace.setText(other.getRegion_name());
            mAccountDetailHeaderView.mUserName.setText(other.getNickname());
            mAccountDetailHeaderView.mUserId.setText(String.valueOf(other.getUsername()));
            mBio.setText(other.getBio());
            mLevelNum.setText(other.getLevel_name());
            mAllDevote.setText(String.valueOf(other.getScore()));
            mAccountDetailHeaderView.reMeasure();
        }
    }

    /**
     * One filter carries all five finish actions, so a single receiver handles every result for
     * this screen until onDestroy unregisters it.
     */
    private void prepareRegister() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.telrelia.finshing_intent_get_other_info_finish");
        mFilter.addAction("com.telrelia.finshing_intent_get_user_status_count_finish");
        mFilter.addAction("com.telrelia.finshing_intent_check_is_attention_finish");
        mFilter.addAction("com.telrelia.finshing_intent_delete_fisher_attention_finish");
        mFilter.addAction("com.telrelia.finshing_intent_create_fisher_attention_finish");
        registerReceiver(mBroadcastReceiver, mFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiverSafe(mBroadcastReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if ("com.telrelia.finshing_intent_get_other_info_finish".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {

                    boolean success = bundle.getBoolean("com.telrelia.extra_success", false);
                    int uid = -1;
                    if (success) {
                        // On success the uid and the profile are read together; the profile is
                        // used only if the uid equals mUid.
                        uid = bundle.getInt("com.telrelia.extra_uid");
                        GetOtherInfoResult other = bundle.getParcelable("com.telrelia.extra_user_data");
                        if (uid == mUid) {
                            // The status-count request is sent only when the profile has data,
                            // using the uid from that data, so the counts always load after the
                            // profile.
                            setUserDate(other.data);
                            if(other.getData()!=null)
                            AccountLogic.getUserStatusCount(getApplicationContext(), other.getData().getUid(),
                                    mFinalHttp);
                        }

                    } else {
                        // If loading the profile for this uid fails, the screen shows a toast and
                        // closes, since it has nothing to display.
                        uid = bundle.getInt("com.telrelia.extra_uid", -1);
                        if (uid == mUid) {
                            makeToast(R.string.geting_user_info_fail);
                            back();
                        }
                    }
                }
            } else if ("com.telrelia.finshing_intent_get_user_status_count_finish".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {

                    boolean success = bundle.getBoolean("com.telrelia.extra_success", false);
                    int uid = -1;
                    if (success) {
                        uid = bundle.getInt("com.telrelia.extra_uid", -1);
                        if (uid == mUid) {
                            // The counts bean may be null, in which case setUserCount leaves the
                            // numbers unchanged.
                            GetUserStatusCountResult.UserCount userCount = bundle.getParcelable("com.telrelia.extra_user_data");
                            setUserCount(userCount);
                        }

                    } else {
                        uid = bundle.getInt("com.telrelia.extra_uid", -1);
                        if (uid == mUid) {
                            makeToast(R.string.get_userinfo_error);
                        }
                    }
                } else {
                    // A count result without extras shows the error toast whatever uid it was
                    // meant for.
                    makeToast(R.string.get_userinfo_error);
                }

            } else if ("com.telrelia.finshing_intent_check_is_attention_finish".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {

                    boolean success = bundle.getBoolean("com.telrelia.extra_success", false);
                    if (success) {

                        int uid = bundle.getInt("com.telrelia.extra_uid", -1);
                        // Only the value 1 means followed; any other value, including -1 when the
                        // extra is missing, sets the not-followed state, e.g. 0 gives
                        // ATTENTION_NO.
                        int isAttention = bundle.getInt("com.telrelia.extra_is_attention", -1);
                        if (uid == mUid) {
                            if (isAttention == 1) {
                                mAttentionStatus = ATTENTION_OK;
                            } else {
                                mAttentionStatus = ATTENTION_NO;
                            }
                        }

                    } 
                    // Runs even when the check failed, leaving the status unchanged, so on a first
                    // failure the button shows the unknown text.
                    updateAttentionStatus();
                }
            } else if ("com.telrelia.finshing_intent_delete_fisher_attention_finish".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {

                    boolean success = bundle.getBoolean("com.telrelia.extra_success", false);
                    int uid = -1;
                    if (success) {
                        uid = bundle.getInt("com.telrelia.extra_uid", -1);
                        if (uid == mUid) {
                            makeToast(R.string.delete_attention_success);
                            // Only a successful delete for this uid sets the not-followed state; a
                            // failure shows a toast and keeps the old state.
                            mAttentionStatus = ATTENTION_NO;
                        }

                    } else {
                        uid = bundle.getInt("com.telrelia.extra_uid", -1);
                        if (uid == mUid) {
                            makeToast(R.string.delete_attention_error);
                        }
                    }
                    // Refreshes the button text from mAttentionStatus whether the delete succeeded
                    // or not.
                    updateAttentionStatus();
                }
            } else if ("com.telrelia.finshing_intent_create_fisher_attention_finish".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {

                    boolean success = bundle.getBoolean("com.telrelia.extra_success", false);
                    int uid = -1;
                    if (success) {
                        uid = bundle.getInt("com.telrelia.extra_uid", -1);
                        if (uid == mUid) {
                            makeToast(R.string.attention_success);
                            // Only a successful create for this uid sets the followed state; a
                            // failure shows a toast and keeps the old state.
                            mAttentionStatus = ATTENTION_OK;
                        }

                    } else {
                        uid = bundle.getInt("com.telrelia.extra_uid", -1);
                        if (uid == mUid) {
                            makeToast(R.string.attention_error);
                        }
                    }
                    // Refreshes the button text from mAttentionStatus whether the create succeeded
                    // or not.
                    updateAttentionStatus();
                }
            }
        }
    };

}
