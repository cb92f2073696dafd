/*
 * Shows nearby ponds, shops and members in three tabs. Each location fix calls search, which asks
 * LBSCloudSearch for the selected tab's table. When the matching finish broadcast reports success,
 * showTab reads that tab's page from BesideCache and turns it into text rows for PlaceAdapter.
 * mTab is the shared state: selectTab sets it, and search, the receiver and showTab all use it to
 * pick their table and action.
 */
package com.telrelia.fishing.app.contents.periphery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telrelia.fishing.App;
import com.telrelia.fishing.R;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.beans.GetBesideFollowListResult;
import com.telrelia.fishing.beans.GetBesidePondListResult;
import com.telrelia.fishing.beans.GetBesideShopListResult;
import com.telrelia.fishing.caches.BesideCache;

import java.util.ArrayList;
import java.util.List;

/**
 * "周边": what is near the user, from the LBS cloud search around the location fix, in three tabs:
 * ponds, tackle shops and anglers, nearest first, each with its address and distance.
 */
public class BesideActivity extends TitleBaseActivity implements View.OnClickListener {

	/**
	 * TABLES, FINISH_ACTIONS and mTabIds are parallel arrays indexed by tab number, so all three
	 * must keep the same order and length.
	 */
	private static final int[] TABLES = { LBSCloudSearch.geotable_pond_id, LBSCloudSearch.geotable_shop_id,
			LBSCloudSearch.geotable_member_id };
	private static final String[] FINISH_ACTIONS = { "com.telrelia.finshing_intent_get_beside_pond_list_finish",
			"com.telrelia.finshing_intent_get_beside_shop_list_finish",
			"com.telrelia.finshing_intent_get_beside_follow_list_finish" };

	private final int[] mTabIds = { R.id.tab_pond, R.id.tab_shop, R.id.tab_member };
	private final PlaceAdapter mAdapter = new PlaceAdapter();
	private LocationClient mLocClient;
	/**
	 * The latest location fix. It stays null until the first one arrives, and search does nothing
	 * while it is null.
	 */
	private BDLocation mFix;
	private int mTab = 0;

	private final BDLocationListener mLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				mFix = location;
				// Each delivered fix repeats the search for the tab that is selected at that
				// moment.
				search();
			}
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast for a tab that is not selected is ignored, so a reply for a tab the user
			// has left does not replace the rows or raise a toast.
			if (FINISH_ACTIONS[mTab].equals(intent.getAction())) {
				if (intent.getBooleanExtra("com.telrelia.extra_success", false)) {
					showTab();
				} else {
					makeToast(R.string.list_error);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContent(R.layout.activity_beside);
		setTitleTxt("周边");
		mRightBtn.setVisibility(View.INVISIBLE);
		for (int id : mTabIds) {
			findViewById(id).setOnClickListener(this);
		}
		((ListView) findViewById(R.id.list)).setAdapter(mAdapter);
		IntentFilter filter = new IntentFilter();
		for (String action : FINISH_ACTIONS) {
			filter.addAction(action);
		}
		// Registered before any search can start; onDestroy unregisters it.
		registerReceiver(mReceiver, filter);

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(mLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);
		mLocClient.start();
		// If the pond tab has nothing cached, the search here returns at once for lack of a fix,
		// and the first fix starts it instead.
		selectTab(0);
	}

	@Override
	protected void onDestroy() {
		// Teardown mirrors onCreate: the receiver and the location listener are removed, then the
		// client stops.
		unregisterReceiverSafe(mReceiver);
		mLocClient.unRegisterLocationListener(mLocationListener);
		mLocClient.stop();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < mTabIds.length; i++) {
			if (v.getId() == mTabIds[i]) {
				selectTab(i);
			}
		}
	}

	private void selectTab(int tab) {
		mTab = tab;
		for (int i = 0; i < mTabIds.length; i++) {
			findViewById(mTabIds[i]).setSelected(i == tab);
		}
		// A cached page is shown at once. Otherwise the list is cleared and a search starts.
		if (BesideCache.getPageData(LBSCloudSearch.getKey(TABLES[tab])) != null) {
			showTab();
		} else {
			mAdapter.show(null);
			search();
		}
	}

	/** Asks the cloud search for the tab's table around the fix (nothing before the first fix). */
	private void search() {
		if (mFix == null) {
			return;
		}
		List<HttpParam> params = new ArrayList<HttpParam>();
		// The location goes out as longitude first, then latitude.
		params.add(new HttpParam("location", mFix.getLongitude() + "," + mFix.getLatitude()));
		params.add(new HttpParam("radius", "8000"));
		// An 8000 radius and the first page of ten results, sorted by ascending distance.
		params.add(new HttpParam("sortby", "distance:1"));
		params.add(new HttpParam("page_index", "0"));
		params.add(new HttpParam("page_size", "10"));
		LBSCloudSearch.request(this, TABLES[mTab], LBSCloudSearch.SEARCH_TYPE_NEARBY, params, App.networkType);
	}

	private void showTab() {
		List<String[]> rows = new ArrayList<String[]>();
		// Objects of any type other than the three bean classes are skipped. Each row holds title,
		// address and distance, in that order.
		List<Object> found = BesideCache.getPageData(LBSCloudSearch.getKey(TABLES[mTab]));
		if (found != null) {
			for (Object o : found) {
				if (o instanceof GetBesidePondListResult.Pond) {
					GetBesidePondListResult.Pond p = (GetBesidePondListResult.Pond) o;
					rows.add(new String[] { p.title, p.address, String.valueOf(p.distance) });
				} else if (o instanceof GetBesideShopListResult.Shop) {
					GetBesideShopListResult.Shop s = (GetBesideShopListResult.Shop) o;
					rows.add(new String[] { s.title, s.address, String.valueOf(s.distance) });
				} else if (o instanceof GetBesideFollowListResult.Member) {
					GetBesideFollowListResult.Member m = (GetBesideFollowListResult.Member) o;
					rows.add(new String[] { m.title, m.address, String.valueOf(m.distance) });
				}
			}
		}
		mAdapter.show(rows);
	}

	/** Rows of title, then address and distance in metres. */
	private class PlaceAdapter extends BaseAdapter {
		/**
		 * Stays null until show is first called; getCount treats null as empty, so getItem and
		 * getView are not reached without rows.
		 */
		private List<String[]> mRows;

		void show(List<String[]> rows) {
			mRows = rows;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mRows == null ? 0 : mRows.size();
		}

		@Override
		public Object getItem(int position) {
			return mRows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView != null ? convertView
					: getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
			String[] place = mRows.get(position);
			((TextView) row.findViewById(android.R.id.text1)).setText(place[0]);
			((TextView) row.findViewById(android.R.id.text2)).setText(place[1] + "  "
					+ getString(R.string.distence, place[2] + "米"));
			return row;
		}
	}
}
