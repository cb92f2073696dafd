/*
 * Shows the user's favourite ponds in a paged list and, on a tap, broadcasts the chosen pond's
 * position, zoom and id, then closes. The first page comes from
 * MyWorldLogic.Pond.getPondFavoriteList and is shown at once when it returns data. Later reloads
 * arrive as a list-finish broadcast read from MyWorldCache, and further pages load through
 * PageOnScrollListener. A tap looks the pond's details up in PondCache; on a miss it requests them
 * via PondLogic and waits for the pond-info broadcast whose id matches mPondId.
 */
package com.telrelia.fishing.app.contents.diary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.AdapterState;
import com.telrelia.fishing.adapters.FavouriteFishPondAdapter;
import com.telrelia.fishing.adapters.PageOnScrollListener;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.logics.MyWorldLogic;
import com.telrelia.fishing.app.logics.PondLogic;
import com.telrelia.fishing.beans.GetPondFavoriteListResult;
import com.telrelia.fishing.beans.GetPondInfoResult;
import com.telrelia.fishing.caches.MyWorldCache;
import com.telrelia.fishing.caches.PondCache;

import java.util.List;

/**
 * 渔场收藏页
 */
public class PondFavouriteActivity extends TitleBaseActivity
{

    /** 列表视图 **/
    private ListView mListView;

    /** 适配器 **/
    private FavouriteFishPondAdapter mAdapter;

    /** 选中的收藏池塘ID */
    private int mPondId;

    /**
     * 监听收藏列表与渔场信息的加载结果
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Refills the adapter from the cache under the same path key the adapter uses and sets
            // the total count; failure switches the adapter to its error state.
            if ("com.telrelia.finshing_intent_get_pond_favourite_list_finish".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    if (bundle.getBoolean("com.telrelia.extra_success", false)) {

                        List<GetPondFavoriteListResult.Pond> items = MyWorldCache
                                .getPageData("/favorite/getPondFavoriteList.php");
                        mAdapter.resetData(items);
                        mAdapter.setState(AdapterState.STATE_NORMAL);
                        mAdapter.setMaxCount(bundle.getInt("com.telrelia.extra_count"));
                    } else {
                        mAdapter.setState(AdapterState.STATE_ERROR);
                    }
                }
            } else if ("com.telrelia.finshing_intent_get_pond_info_finsh".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    if (success) {
                        int pond_id = bundle.getInt("com.telrelia.extra_pond_id", -1);
                        // Ignores replies for other ponds, e.g. tapping pond 7 and then pond 9
                        // sets mPondId to 9, so a late reply for 7 is dropped.
                        if (pond_id == mPondId) {
                            GetPondInfoResult.PondInfo mInfo = (GetPondInfoResult.PondInfo)PondCache.getObject(PondLogic.getPondDetailInfoKey(pond_id, PondFavouriteActivity.this));
                            sendResult(mInfo);
                        }
                    } else {
                        makeToast(R.string.get_pond_error);
                    }
                }
            }
        }
    };

    /**
     * Item点击
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The pond comes from the row's tag; rows without one are ignored.
            GetPondFavoriteListResult.Pond pond = (GetPondFavoriteListResult.Pond)view
                    .getTag();
            if (pond != null) {
                mPondId = pond.getPond_id();
                GetPondInfoResult.PondInfo mInfo = (GetPondInfoResult.PondInfo)PondCache.getObject(PondLogic.getPondDetailInfoKey(pond.getPond_id(),
                        PondFavouriteActivity.this));
                if(mInfo == null) {
                    // Cache miss: the details are fetched and come back through the pond-info
                    // broadcast handled above.
                    PondLogic.getPondDetailInfoResult(PondFavouriteActivity.this.getApplicationContext(), mFinalHttp, pond.getPond_id());
                } else {
                    sendResult(mInfo);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.telrelia.finshing_intent_get_pond_favourite_list_finish");
        mFilter.addAction("com.telrelia.finshing_intent_get_pond_info_finsh");
        registerReceiver(mBroadcastReceiver, mFilter);

        mListView = new ListView(this);
        mListView.setDivider(getResources()
                .getDrawable(R.drawable.divide_line));
        mListView.setCacheColorHint(Color.TRANSPARENT);
        mListView.setSelector(getResources().getDrawable(
                R.drawable.list_selector_bg));
        setTitleContent(mListView);
        setTitleTxt(R.string.pond_favourite_title);
        mRightBtn.setVisibility(View.INVISIBLE);

        mAdapter = new FavouriteFishPondAdapter(this);
        List<GetPondFavoriteListResult.Pond> favouritePonds = MyWorldLogic.Pond.getPondFavoriteList(getApplicationContext(),
                mFinalHttp);
        // With no data yet, the adapter keeps its initial state until the list-finish broadcast
        // arrives.
        if (favouritePonds != null) {
            mAdapter.resetData(favouritePonds);
            mAdapter.setMaxCount(MyWorldCache.getPageCount("/favorite/getPondFavoriteList.php"));
            mAdapter.setState(AdapterState.STATE_NORMAL);
        }

        // Same path key used for the MyWorldCache reads in this class.
        mAdapter.setAdapterKey("/favorite/getPondFavoriteList.php");
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnScrollListener(new PageOnScrollListener(mAdapter,
                mFinalHttp));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiverSafe(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * 发送选定的渔场结果
     */
    private void sendResult(GetPondInfoResult.PondInfo info) {
        // A null pond sends nothing and leaves the screen open. Coordinates become strings under
        // the same extra keys that ModifyDiaryActivity reads from a map selection result.
        if (info != null) {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            intent.setAction("com.telrelia.finshing_intent_get_pond_favourite_info_finsh");
            b.putString("com.telrelia.latitue", String.valueOf(info.bdmap.latitude));
            b.putString("com.telrelia.longtitude", String.valueOf(info.bdmap.longitude));
            b.putString("com.telrelia.extra_position", info.address);
            b.putInt("com.telrelia.zoom", info.bdmap.zoom);
            b.putInt("com.telrelia.extra_pond_id", info.pond_id);

            intent.putExtras(b);
            sendBroadcast(intent);
            // Closes right after broadcasting, so only one pond is ever sent per visit.
            finish();
        }
    }
}
