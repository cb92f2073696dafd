/*
 * Lists the users that a given uid follows. onCreate reads the uid from the launching intent,
 * registers a receiver and clears cached pages for the key "/fisher/getFollowList.php" plus uid.
 * It then asks MyWorldLogic for the list, and PageOnScrollListener fetches later pages using the
 * same adapter key and params. The finish broadcast carries a success flag and a uid, and the
 * receiver refills the adapter from MessageCache only when that uid matches this screen's, so
 * results for another user's list are ignored. Tapping a row opens that user's detail screen.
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
 * 我的关注列表
 */
public class AccountAttentionActivity extends TitleBaseActivity {
    private ListView mListView;
    private AttentionAdapter mAdapter;
    /**
     * Stays -1 when the intent has no uid extra; any value not above zero closes the screen in
     * onCreate.
     */
    private int mUid;
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("com.telrelia.finshing_intent_get_follow_list_my_attention_finish"
                    .equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    int uid = bundle.getInt("com.telrelia.extra_uid", -1);
                    if (success) {
                        if (uid > 0 && uid == mUid) {
                            // Built the same way as the key in onCreate and in setAdapterKey; all
                            // three must stay in step to refer to the same cached pages.
                            String key = "/fisher/getFollowList.php" + mUid;
                            // Sets the page count, then the data, then the normal state, so the
                            // adapter is refilled from the cache and leaves its loading state.
                            mAdapter.setMaxCount(MessageCache.getPageCount(key));
                            mAdapter.resetData(MessageCache.getPageData(key));
                            mAdapter.setState(AdapterState.STATE_NORMAL);
                        } else if (uid > 0 && uid == mUid) {
                            mAdapter.setState(AdapterState.STATE_ERROR);
                        }
                    } else if (uid > 0 && uid == mUid) {
                        // A failure broadcast sets state 2 only for this screen's uid.
                        mAdapter.setState(AdapterState.STATE_ERROR);
                    }
                }
            }

        }

    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // A row whose tag is null is ignored; otherwise that user's uid and nickname go to the
            // detail screen.
            GetFollowListResult.Follow follow = (GetFollowListResult.Follow) view.getTag();
            if (follow != null) {
                Intent intent = new Intent();
                intent.putExtra("com.telrelia.extra_uid", follow.uid);
                intent.putExtra("com.telrelia.extra_nickname", follow.nickname);
                intent.setClass(AccountAttentionActivity.this,
                        AccountOtherDetailActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the request below is sent, so the finish broadcast cannot arrive while
        // nothing is listening.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.telrelia.finshing_intent_get_follow_list_my_attention_finish");
        registerReceiver(mBroadcastReceiver, mFilter);

        setTitleContent(R.layout.activity_list);
        mRightBtn.setVisibility(View.INVISIBLE);
        mListView = (ListView) findViewById(R.id.list);
        mAdapter = new AttentionAdapter(this);
        mListView.setAdapter(mAdapter);

        setTitleTxt(R.string.attention);
        Intent intent = getIntent();
        if (intent != null) {
            mUid = intent.getIntExtra("com.telrelia.extra_uid", -1);
        }
        String key = null;
        if (mUid > 0) {
            key = "/fisher/getFollowList.php" + mUid;
            // Drops old pages for this key so the list starts again from the first page.
            MyWorldCache.clearPage(key);
        } else {
            makeToast(R.string.error_unknow);
            // back() plus return stops setup here; the receiver registered above is still removed
            // in onDestroy.
            back();
            return;
        }
        MyWorldLogic.FishFollow.getFishFollowAttentionByUserId(getApplicationContext(),
                mFinalHttp, mUid);
        mAdapter.setAdapterKey(key);
        // These params travel with the adapter so that later page requests ask for the same uid,
        // with the position starting at 0.
        mAdapter.putParam("com.telrelia.extra_uid", mUid);
        mAdapter.putParam("com.telrelia.extra_position", 0);
        mListView.setOnScrollListener(new PageOnScrollListener(mAdapter,
                mFinalHttp));
        mListView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiverSafe(mBroadcastReceiver);
        super.onDestroy();
    }
}
