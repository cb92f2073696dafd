/*
 * Shows the signed-in user's own profile and lets them change their fishing status and link weibo
 * accounts. All results come back as broadcasts to one receiver. prepareViews asks AccountLogic
 * for the user's info; a successful info result redraws the header from AccountKeeper and requests
 * the attention, fan and feed counts, and the count result fills in those three numbers. A status
 * change sends an update whose success requests the info again, so the whole chain reruns. A
 * missing bundle or a failed info or count result shows a toast and closes the screen, while auth
 * results only update the icons.
 */
package com.telrelia.fishing.app.contents.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.Manifest;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.UserInfo;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.logics.AccountLogic;
import com.telrelia.fishing.beans.GetUserStatusCountResult;
import com.telrelia.fishing.layout.account.AccountDetailHeaderView;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.thirdparty.ThirdParty;

public class AccountDetailActivity extends TitleBaseActivity {
    /**
     * setUserDate writes straight into this header's mHeader, mUserName and mUserId children.
     */
    private AccountDetailHeaderView mAccountDetailHeaderView;

    private View mNoFishingItem;
    private View mPrepareItem;
    private View mFishingItem;

    private View mAttentionItem;
    private View mFansItem;
    private View mMovementItem;

    private TextView mAttentionNum;
    private TextView mFansNum;
    private TextView mMovementNum;

    private TextView mBio;

    private TextView mLevelNum;
    private TextView mAllDevote;
    private TextView mUpdateNeed;

    private ImageView mTxIcon;
    private ImageView mSinaIcon;

    private TextView mNoFishingTxt;
    private TextView mPrepareTxt;
    private TextView mFishingTxt;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("com.telrelia.finshing_intent_get_my_info_finish".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    boolean success = bundle.getBoolean("com.telrelia.extra_success",
                            false);
                    if (success) {
                        // Redraws from the freshly stored info, then requests counts for the
                        // stored uid; the count branch below checks against that same uid.
                        setUserDate();
                        AccountLogic.getUserStatusCount(
                                AccountDetailActivity.this,
                                AccountKeeper
                                        .readUid(AccountDetailActivity.this),
                                mFinalHttp);
                    } else {
                        makeToast(R.string.get_userinfo_error);
                        back();
                    }
                } else {
                    // A broadcast with no extras is treated like a failed request.
                    makeToast(R.string.get_userinfo_error);
                    back();
                }
            } else if ("com.telrelia.finshing_intent_get_user_status_count_finish"
                    .equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    boolean success = bundle.getBoolean("com.telrelia.extra_success",
                            false);
                    if (success) {
                        int uid = bundle.getInt("com.telrelia.extra_uid", -1);
                        // Counts for any uid other than the stored one are dropped, so a result
                        // meant for another screen cannot overwrite these numbers.
                        if (uid == AccountKeeper
                                .readUid(getApplicationContext())) {
                            GetUserStatusCountResult.UserCount userCount = bundle
                                    .getParcelable("com.telrelia.extra_user_data");
                            setUserCount(userCount);
                        }

                    } else {
                        makeToast(R.string.get_userinfo_error);
                        back();
                    }
                } else {
                    makeToast(R.string.get_userinfo_error);
                    back();
                }
            } else if ("com.telrelia.fishing_intent_auth_finish".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Defaults to -1 when absent. That value matches neither case and leaves both
                    // icons unchanged, though a successful result still shows the success toast.
                    int type = bundle.getInt("com.telrelia.thirdparty_type", -1);

                    boolean success = bundle.getBoolean("com.telrelia.extra_success",
                            false);
                    if (success) {
                        // 0: Sina weibo, 1: QQ weibo
                        switch (type) {
                        case ThirdParty.THIRDPARTY_TYPE_SINA:
                            mSinaIcon.setSelected(true);
                            // Removing the listener after a successful link stops a second auth
                            // flow from starting on the same icon.
                            mSinaIcon.setOnClickListener(null);
                            break;
                        case ThirdParty.THIRDPARTY_TYPE_QQ:
                            mTxIcon.setSelected(true);
                            mTxIcon.setOnClickListener(null);
                            break;
                        default:
                            break;
                        }
                        makeToast(R.string.auth_success);
                    } else {
                        makeToast(R.string.auth_error);
                    }
                }
            } else if ("com.telrelia.finshing_intent_update_fishing_status_finish"
                    .equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    boolean success = bundle.getBoolean("com.telrelia.extra_success",
                            false);
                    if (success) {
                        // A successful status change reloads the user info, which in turn reloads
                        // the counts through the get_my_info_finish branch.
                        AccountLogic.getMyInfo(
                                AccountDetailActivity.this.getApplicationContext(),
                                mFinalHttp);
                    } else {
                        // A failed update that carries a bundle only warns; one without a bundle
                        // also closes the screen.
                        makeToast(R.string.set_fishing_status_error);
                    }
                } else {
                    makeToast(R.string.set_fishing_status_error);
                    back();
                }
            }
        }

    };
    /**
     * Opens the edit screen; onResume redraws from stored info when the user comes back.
     */
    private View.OnClickListener mRightOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(AccountDetailActivity.this,
                    AccountEditActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    };
    /**
     * Each status view sends one of the FISH_STATUS codes 0, 1 or 2. The screen changes only after
     * the finish broadcast arrives.
     */
    private View.OnClickListener mOnStatusClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
            case R.id.status_no_fishing:
                AccountLogic.updateFishingStatus(getApplicationContext(),
                        mFinalHttp, FISH_STATUS_NO_FISHING);
                break;
            case R.id.state_prepare:
                AccountLogic.updateFishingStatus(getApplicationContext(),
                        mFinalHttp, FISH_STATUS_PREPARE);
                break;
            case R.id.state_fishing:
                AccountLogic.updateFishingStatus(getApplicationContext(),
                        mFinalHttp, FISH_STATUS_FISHING);
                break;
            default:
                break;
            }
        }
    };
    private View.OnClickListener mNumOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads the stored info on every tap, so nothing opens until the info has been saved.
            // Its uid is passed to whichever list screen was chosen.
            UserInfo userInfo = AccountKeeper
                    .readUserInfo(getApplicationContext());
            if (userInfo != null) {
                Intent intent = new Intent();
                switch (v.getId()) {
                case R.id.my_attention_item:
                    intent.setClass(AccountDetailActivity.this,
                            AccountAttentionActivity.class);
                    break;
                case R.id.my_fans_item:
                    intent.setClass(AccountDetailActivity.this,
                            AccountFansActivity.class);
                    break;
                case R.id.my_movement_item:
                    intent.setClass(AccountDetailActivity.this,
                            AccountFeedActivity.class);
                    break;

                default:
                    break;
                }
                intent.putExtra("com.telrelia.extra_uid", userInfo.getUid());
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }

        }
    };

    private View.OnClickListener mTxOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ThirdParty.auth_qqweibo(AccountDetailActivity.this);
        }
    };
    private View.OnClickListener mSinaOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ThirdParty.auth_sinaweibo(AccountDetailActivity.this, getString(R.string.auth_success), getString(R.string.auth_error));
        }
    };

    /**
     * Status codes sent to updateFishingStatus and matched in updateFishStatus.
     */
    public static final int FISH_STATUS_NO_FISHING = 0;
    public static final int FISH_STATUS_PREPARE = 1;
    public static final int FISH_STATUS_FISHING = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(R.layout.activity_account_detail);
        setTitleTxt(R.string.account_detail_title);
        mLeftBtn.setVisibility(View.VISIBLE);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn
                .setBackgroundDrawable(getResources().getDrawable(R.drawable.title_btn_bg));
        mRightBtn.setText(R.string.edit);
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_large);
       
        // Doubles the large padding on each side, with no vertical padding; a padding of 12 px
        // gives 24 px on the left and the right.
        mRightBtn.setPadding(2*padding, 0, 2*padding, 0);
        mRightBtn.setOnClickListener(mRightOnClickListener);
        // The receiver is registered before prepareViews sends the first info request, so that
        // result cannot be missed.
        prepareRegister();
        prepareViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws from stored info each time the screen comes back, for example after editing,
        // without a network request.
        setUserDate();

    }

    private void prepareViews() {
        mAccountDetailHeaderView = (AccountDetailHeaderView) findViewById(R.id.account_header);
        mAccountDetailHeaderView.mHeader.setDefaultHeader(R.drawable.default_pic);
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

        mTxIcon = (ImageView) findViewById(R.id.tx_weibo_icon);
        mSinaIcon = (ImageView) findViewById(R.id.sina_icon);

        mNoFishingItem = findViewById(R.id.status_no_fishing);
        mNoFishingItem.setOnClickListener(mOnStatusClickListener);
        mPrepareItem = findViewById(R.id.state_prepare);
        mPrepareItem.setOnClickListener(mOnStatusClickListener);
        mFishingItem = findViewById(R.id.state_fishing);
        mFishingItem.setOnClickListener(mOnStatusClickListener);
        mNoFishingTxt = (TextView) findViewById(R.id.txt_status_no_fishing);
        mPrepareTxt = (TextView) findViewById(R.id.txt_state_prepare);
        mFishingTxt = (TextView) findViewById(R.id.txt_state_fishing);
        AccountLogic.getMyInfo(getApplicationContext(), mFinalHttp);
    }

    /**
     * Does nothing while no user info is stored; the get_my_info_finish branch calls it again once
     * the info arrives.
     */
    private void setUserDate() {
        UserInfo userInfo = AccountKeeper.readUserInfo(getApplicationContext());
        if (userInfo != null) {
        	ImageUtils.displayImage(mAccountDetailHeaderView.mHeader, userInfo.getAvatar());
            mAccountDetailHeaderView.mUserName.setText(userInfo.getNickname());
            mAccountDetailHeaderView.mUserId.setText(String.valueOf(userInfo
                    .getUsername()));
            mBio.setText(userInfo.getBio());
            mAccountDetailHeaderView.reMeasure();
            // 1: QQ weibo
            if (ThirdParty.isAuthed(getApplicationContext(), ThirdParty.THIRDPARTY_TYPE_QQ)) {
                // A linked account shows as selected with no click action, and an unlinked one
                // gets the listener that starts its auth flow.
                mTxIcon.setSelected(true);
                mTxIcon.setOnClickListener(null);
            } else {
                mTxIcon.setOnClickListener(mTxOnClickListener);
            }

            // 0: Sina weibo
            if (ThirdParty.isAuthed(getApplicationContext(), ThirdParty.THIRDPARTY_TYPE_SINA)) {
                mSinaIcon.setSelected(true);
                mSinaIcon.setOnClickListener(null);
            } else {
                mSinaIcon.setOnClickListener(mSinaOnClickListener);
            }

        }
    }

    /**
     * Clears all three labels first, so a known status selects exactly one label and any other
     * value selects none.
     */
    private void updateFishStatus(int status) {
        mNoFishingTxt.setSelected(false);
        mPrepareTxt.setSelected(false);
        mFishingTxt.setSelected(false);

        switch (status) {
        case FISH_STATUS_NO_FISHING:
            mNoFishingTxt.setSelected(true);
            break;
        case FISH_STATUS_PREPARE:
            mPrepareTxt.setSelected(true);
            break;
        case FISH_STATUS_FISHING:
            mFishingTxt.setSelected(true);
            break;
        default:
            break;
        }
    }

    private void setUserCount(GetUserStatusCountResult.UserCount userCount) {
        // A null parcel leaves the previous numbers in place.
        if (userCount != null) {
            mAttentionNum.setText(String.valueOf(userCount.attention_count));
            mFansNum.setText(String.valueOf(userCount.fans_count));
            mMovementNum.setText(String.valueOf(userCount.feed_count));
        }
    }

    private void prepareRegister() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.telrelia.finshing_intent_update_fishing_status_finish");
        mFilter.addAction("com.telrelia.finshing_intent_get_my_info_finish");
        mFilter.addAction("com.telrelia.finshing_intent_get_user_status_count_finish");
        mFilter.addAction("com.telrelia.fishing_intent_auth_finish");
        // Because Manifest.permission.BROADCAST is required, only senders holding that permission
        // can deliver these four actions to the receiver.
        registerReceiver(mBroadcastReceiver, mFilter, Manifest.permission.BROADCAST, null);
    }

    @Override
    protected void onDestroy() {
        // Paired with the registration in prepareRegister, so the receiver does not outlive the
        // activity.
        unregisterReceiverSafe(mBroadcastReceiver);
        super.onDestroy();
    }
}
