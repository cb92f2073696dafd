/*
 * Shows one user's feed as a paged list, following the same flow as the followers screen. onCreate
 * reads the uid, clears cached pages under the feed key for that uid, starts the first fetch
 * through MyWorldLogic, and gives the adapter the key and uid so PageOnScrollListener can load
 * more. A finish broadcast for the matching uid fills the adapter from MessageCache or sets its
 * error state. Tapping an item passes its type id and item id to ActionUrlUtil.doActionUrl.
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
import com.telrelia.fishing.adapters.FeedAdapter;
import com.telrelia.fishing.adapters.PageOnScrollListener;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.logics.MyWorldLogic;
import com.telrelia.fishing.beans.GetFeedListResult;
import com.telrelia.fishing.caches.MessageCache;
import com.telrelia.fishing.caches.MyWorldCache;
import com.telrelia.fishing.utils.ActionUrlUtil;

/**
 * 个人动态
 */
public class AccountFeedActivity extends TitleBaseActivity {

    private ListView mListView;
    private FeedAdapter mAdapter;

    /**
     * Uid whose feed is listed, -1 when the intent has no uid extra.
     */
    private int mUid;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.telrelia.finshing_intent_get_user_movement_list_finish");
        registerReceiver(mBroadcastReceiver, mFilter);

        setTitleContent(R.layout.activity_list);
        mRightBtn.setVisibility(View.INVISIBLE);
        mListView = (ListView) findViewById(R.id.list);
        mAdapter = new FeedAdapter(this);
        mListView.setAdapter(mAdapter);
        setTitleTxt(R.string.movement);

        Intent intent = getIntent();
        if (intent != null) {
            mUid = intent.getIntExtra("com.telrelia.extra_uid", -1);
        }
        String key = null;
        if (mUid > 0) {
            // The path and uid are joined with no separator, e.g. uid 42 gives
            // "/feed/getFeedList.php42"; the receiver rebuilds this exact string to read the
            // cache, so both places must stay the same.
            key = "/feed/getFeedList.php" + mUid;
            MyWorldCache.clearPage(key);
        } else {
            // A uid of 0 or below shows an error toast and calls back().
            makeToast(R.string.error_unknow);
            back();
        }
        // The fetch result comes back as the movement-list-finish broadcast handled in
        // mBroadcastReceiver.
        MyWorldLogic.Movement.getFeedListByUser(getApplicationContext(), mFinalHttp, mUid);
        mAdapter.setAdapterKey(key);
        // The uid is stored with the adapter so PageOnScrollListener can request later pages for
        // the same user.
        mAdapter.putParam("com.telrelia.extra_uid", mUid);

        mListView.setOnScrollListener(new PageOnScrollListener(mAdapter,mFinalHttp));
        mListView.setOnItemClickListener(onFeedItemClickListener);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiverSafe(mBroadcastReceiver);
        super.onDestroy();
    }

    private AdapterView.OnItemClickListener onFeedItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // Each row view carries its Feed bean as the tag; a null tag means the click is
            // ignored.
            GetFeedListResult.Feed feed = (GetFeedListResult.Feed) view.getTag();

            if (feed != null) {
                ActionUrlUtil.doActionUrl(AccountFeedActivity.this, feed.itemtypeid, feed.itemid);
            }
        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            String action = intent.getAction();
            if ("com.telrelia.finshing_intent_get_user_movement_list_finish".equals(action)) {

                Bundle bundle = intent.getExtras();
                if (bundle != null) {

                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    // A missing uid reads as -1, which fails the uid > 0 test below, so such a
                    // result is dropped.
                    int uid = bundle.getInt("com.telrelia.extra_uid", -1);

                    if (success) {
                        if (uid > 0 && uid == mUid) {
                            String key = "/feed/getFeedList.php" + mUid;
                            // Count and rows are read from MessageCache under the key rebuilt from
                            // mUid, then the state returns to normal so the rows show.
                            mAdapter.setMaxCount(MessageCache.getPageCount(key));
                            mAdapter.resetData(MessageCache.getPageData(key));
                            mAdapter.setState(AdapterState.STATE_NORMAL);
                        }
                    } else if (uid > 0 && uid == mUid) {
                        mAdapter.setState(AdapterState.STATE_ERROR);
                    }

                }

            }
        }
    };
}
