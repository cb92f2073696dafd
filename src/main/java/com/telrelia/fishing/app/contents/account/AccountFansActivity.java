/*
 * Shows the followers of one user as a paged list. onCreate reads the uid from the launching
 * intent, clears the cached pages under that user's follower key, starts the first fetch through
 * MyWorldLogic, and gives the adapter the same key and uid so PageOnScrollListener can load later
 * pages. The fetch result arrives as a broadcast, which the receiver accepts only for the shown
 * uid before filling the adapter from MessageCache. The receiver is registered at the top of
 * onCreate and unregistered in onDestroy, and tapping a row opens that follower's detail screen.
 */
package com.telrelia.fishing.app.contents.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.AdapterState;
import com.telrelia.fishing.adapters.AttentionAdapter;
import com.telrelia.fishing.adapters.PageOnScrollListener;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.logics.MyWorldLogic;
import com.telrelia.fishing.beans.GetFollowListResult;
import com.telrelia.fishing.caches.MessageCache;
import com.telrelia.fishing.caches.MyWorldCache;

/**
 * 粉丝
 */
public class AccountFansActivity extends TitleBaseActivity {

    private ListView mListView;
    private AttentionAdapter mAdapter;

    /**
     * Uid whose followers are listed; it is -1 when the intent lacks the extra, and any value not
     * above zero closes the screen in onCreate.
     */
    private int mUid;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered before the fetch below is started, so the finish broadcast
        // cannot be sent before a receiver exists for it.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.telrelia.finshing_intent_get_follow_list_my_fans_finish");
        registerReceiver(mBroadcastReceiver, mFilter);

        setTitleContent(R.layout.activity_list);
        mRightBtn.setVisibility(View.INVISIBLE);
        mListView = (ListView) findViewById(R.id.list);
        mAdapter = new AttentionAdapter(this);
        mListView.setAdapter(mAdapter);
        setTitleTxt(R.string.fans);

        Intent intent = getIntent();
        if (intent != null) {
            mUid = intent.getIntExtra("com.telrelia.extra_uid", -1);
        }
        String key = null;
        // Only a positive uid is accepted; for 0 or -1 the user gets an error toast and the screen
        // closes before any request is made.
        if (mUid > 0) {
            // The cache key is the path with the type and uid appended, e.g. uid 42 gives
            // "/fisher/getFollowList.phptype_id=2&uid=42". The receiver and MyWorldLogic rebuild the
            // same string, so all must stay in sync.
            key = "/fisher/getFollowList.phptype_id=2&uid=" + mUid;
            MyWorldCache.clearPage(key);
        } else {
            makeToast(R.string.error_unknow);
            back();
            return;
        }
         // The result is not returned here; it arrives later as the fans-finish broadcast handled
         // in mBroadcastReceiver.
         MyWorldLogic.FishFollow.getFishFollowFansByUserId(
         getApplicationContext(), mFinalHttp, mUid);
        // The adapter keeps the key and these params so PageOnScrollListener can ask for further
        // pages of the same user's list.
        mAdapter.setAdapterKey(key);
        mAdapter.putParam("com.telrelia.extra_uid", mUid);
        mAdapter.putParam("com.telrelia.extra_position", 1);
        
        mListView.setOnScrollListener(new PageOnScrollListener(mAdapter,mFinalHttp));
        mListView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiverSafe(mBroadcastReceiver);
        super.onDestroy();
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // Each row view carries its Follow bean as the tag; a row whose tag is null is
            // ignored.
            GetFollowListResult.Follow follow = (GetFollowListResult.Follow) view.getTag();
            if (follow != null) {
                Intent intent = new Intent();
                intent.putExtra("com.telrelia.extra_uid", follow.uid);
                intent.putExtra("com.telrelia.extra_nickname", follow.nickname);
                intent.setClass(AccountFansActivity.this, AccountOtherDetailActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            // Broadcasts with any other action, or without extras, change nothing.
            String action = intent.getAction();
            if ("com.telrelia.finshing_intent_get_follow_list_my_fans_finish".equals(action)) {

                Bundle bundle = intent.getExtras();
                if (bundle != null) {

                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    // A missing uid reads as -1 and fails the uid > 0 test, so the result is
                    // dropped, as is a result for any uid other than mUid.
                    int uid = bundle.getInt("com.telrelia.extra_uid", -1);

                    if (success) {
                        if (uid > 0 && uid == mUid) {
                            String key = "/fisher/getFollowList.phptype_id=2&uid=" + mUid;
                            // The page count and rows are read from MessageCache under the key
                            // rebuilt from mUid, then the state goes back to normal so the rows
                            // are shown.
                            mAdapter.setMaxCount(MessageCache.getPageCount(key));
                            mAdapter.resetData(MessageCache.getPageData(key));
                            mAdapter.setState(AdapterState.STATE_NORMAL);
                        } else if (uid > 0 && uid == mUid) {
                            mAdapter.setState(AdapterState.STATE_ERROR);
                        }
                    } else if (uid > 0 && uid == mUid) {
                        // A failed load sets state 2 only for the uid shown here.
                        mAdapter.setState(AdapterState.STATE_ERROR);
                    }

                }

            }
        }
    };
}
