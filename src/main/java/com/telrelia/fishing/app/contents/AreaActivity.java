/*
 * Shows a pinned-section list of areas and lets the user pick one. On create it registers for the
 * city-list-finished broadcast and then binds whatever CityLogic returns. When that is null
 * nothing is bound, and the broadcast later either rebinds the list or puts the adapter in its
 * error state. Tapping an item keeps its id in a static field, passes the id and name to Setting,
 * and closes the screen with a slide animation.
 */
package com.telrelia.fishing.app.contents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.hb.views.PinnedSectionListView;
import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.adapters.AdapterState;
import com.telrelia.fishing.adapters.AreaAdapter;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.logics.CityLogic;
import com.telrelia.fishing.beans.GetAllCityListResult;

import java.util.List;

/**
 * 
 * <li>类名称：com.telrelia.fishing.app.contents.AreaActivity
 * <li>类描述：选择城市列表Activity
 * 
 * 
 */
public class AreaActivity extends TitleBaseActivity {
    private PinnedSectionListView mListView;
    private AreaAdapter mListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        {
            // The receiver is registered before bingAreaData runs, so a finish broadcast sent
            // while the first load is under way is not missed.
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("com.telrelia.finshing_intent_get_all_city_list_finish");
            registerReceiver(mBroadcastReceiver, mFilter);
        }

        setTitleContent(R.layout.activity_area);
        setTitleTxt(R.string.area);
        mRightBtn.setVisibility(View.INVISIBLE);

        mListView = (PinnedSectionListView) findViewById(R.id.list);
        mListAdapter = new AreaAdapter(getApplicationContext(), android.R.layout.simple_list_item_1,
                android.R.id.text1);
        mListView.setAdapter(mListAdapter);
        mListView.setFastScrollEnabled(true);

        mListView.setOnItemClickListener(mOnItemClickListener);

        bingAreaData();
    }

    /**
     * 从数据加载获取数据并绑定
     * 
     */
    public void bingAreaData() {
        // A null result leaves the adapter untouched. A list replaces the data, marks the adapter
        // normal and makes the list rebuild its section headers.
        List<GetAllCityListResult.Area> areas = CityLogic.getAllCityList(getApplicationContext(), mFinalHttp);
        if (areas != null) {
            mListAdapter.resetAreaData(areas);
            mListAdapter.setState(AdapterState.STATE_NORMAL);
            // This has to follow resetAreaData so the pinned headers are computed from the new
            // rows.
            mListView.updateSections();
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the receiver registered in onCreate; a receiver still registered when the
        // activity is destroyed is reported by the system as leaked.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * 广播监听
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("com.telrelia.finshing_intent_get_all_city_list_finish".equals(action)) {
                Bundle bundle = intent.getExtras();
                // A broadcast without extras is ignored. With extras, a false or absent success
                // flag (getBoolean defaults to false) marks the list as failed.
                if (bundle != null) {
                    if (bundle.getBoolean("com.telrelia.extra_success")) {
                        bingAreaData();
                    } else {
                        mListAdapter.setState(AdapterState.STATE_ERROR);
                    }
                }
            }

        }
    };
    /**
     * 点击选择城市，保存城市信息并关闭页面
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row's tag carries its AreaItem. Rows whose tag or area is null are ignored, and
            // the screen stays open.
            AreaAdapter.AreaItem item = (AreaAdapter.AreaItem) view.getTag();
            if (item != null && item.area != null) {
                // The id goes into the static field for the running process and is also passed to
                // Setting together with the name.
                Setting.sCityId = item.area.id;
                Setting.setAreaId(getApplicationContext(), item.area.id);
                Setting.setAreaName(getApplicationContext(), item.area.name);
                finish();
                // Called right after finish so that the closing uses the right-slide animations.
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        }
    };

}
