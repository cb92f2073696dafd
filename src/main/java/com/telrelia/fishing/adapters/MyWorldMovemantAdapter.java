/*
 * Supplies a ViewPager with a single page: a ListView of feed entries backed by a FeedAdapter. The
 * adapter is created on the first instantiateItem call. It is seeded from
 * MyWorldLogic.Movement.getFeedList and the cached page count for "/feed/getFeedList.php", then
 * kept in mAdapters so later page instances reuse it. resetData, setCount and setState push new
 * rows, limits and states into that adapter. Scrolling is handed to a PageOnScrollListener that
 * holds the adapter and the shared FinalHttp. A row click reads the Feed from the row's tag and
 * passes its itemtypeid and itemid to ActionUrlUtil.
 */
package com.telrelia.fishing.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.logics.MyWorldLogic;
import com.telrelia.fishing.beans.GetFeedListResult;
import com.telrelia.fishing.caches.MyWorldCache;
import com.telrelia.fishing.utils.ActionUrlUtil;

import java.util.List;

import net.tsz.afinal.FinalHttp;

/**
 * 钓迹的PageAdapter
 */
public class MyWorldMovemantAdapter extends PagerAdapter {
	public final static int MY_WORLD_ADAPTER_FEED = 0;
	public final static int MY_WORLD_FAVOURITE_COUNT = 1;

	private Activity mActivity;

	private BaseListAdapter[] mAdapters;

	private int mCurPage;

	private FinalHttp mFinalHttp;

	public MyWorldMovemantAdapter(Activity activity, FinalHttp finalHttp) {
		super();
		this.mActivity = activity;
		this.mCurPage = 0;
		this.mFinalHttp = finalHttp;
		// The array length is MY_WORLD_FAVOURITE_COUNT, which is 1, so index 0 is the only slot.
		mAdapters = new BaseListAdapter[MY_WORLD_FAVOURITE_COUNT];
	}

	/**
	 * 为某个Adapter重置列表数据
	 * 
	 * @param postion
	 */
	@SuppressWarnings("unchecked")
	public <T> void resetData(int postion, List<T> items) {
		// Only position 0 passes this guard, and null lists are ignored. For example, position 1
		// returns without touching the array.
		if (items == null || postion < 0 || postion > 0) {
			return;
		}
		mAdapters[postion].resetData(items);
		this.notifyDataSetChanged();
	}

	/**
	 * There is no bounds or null check here, so the position must be 0 and instantiateItem must
	 * already have created the adapter.
	 */
	public void setState(int postion, int state) {
		mAdapters[postion].setState(state);
	}

	public void setCount(int postion, int count) {
		// This uses the same position-0-only guard as resetData.
		if (postion < 0 || postion > 0) {
			return;
		}
		mAdapters[postion].setMaxCount(count);
		this.notifyDataSetChanged();

	}

	public int getCount() {
		return MY_WORLD_FAVOURITE_COUNT;
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void setPrimaryItem(ViewGroup container, int position, Object object) {
	}

	public Object instantiateItem(ViewGroup container, int position) {
		ListView mList = new ListView(mActivity);
		mList.setDivider(mActivity.getResources().getDrawable(R.drawable.divide_line));
		mList.setCacheColorHint(0);
		mList.setSelector(mActivity.getResources().getDrawable(R.drawable.list_selector_bg));

		// The adapter is built once. Later instantiations after destroyItem reuse it, so loaded
		// rows and state survive the page being recreated.
		if (mAdapters[position] == null) {
			switch (position) {
			case MY_WORLD_ADAPTER_FEED:
				mAdapters[position] = new FeedAdapter(mActivity);
				List<GetFeedListResult.Feed> feeds = MyWorldLogic.Movement.getFeedList(mActivity,
						mFinalHttp);
				// If no feed list comes back, the adapter keeps its defaults. Rows and the maximum
				// count can still arrive later through resetData and setCount.
				if (feeds != null) {
					mAdapters[position].resetData(feeds);
					mAdapters[position].setMaxCount(MyWorldCache
							.getPageCount("/feed/getFeedList.php"));
					mAdapters[position].setState(AdapterState.STATE_NORMAL);
				}
				// The key is set whether or not data was found, and it matches the key used for
				// the page-count lookup above.
				mAdapters[position].setAdapterKey("/feed/getFeedList.php");
				break;
			case MY_WORLD_FAVOURITE_COUNT:
				break;

			}
		}
		// A new ListView is built on every call, while the adapter is shared between them.
		mList.setAdapter(mAdapters[position]);
		mList.setOnScrollListener(new PageOnScrollListener(
				mAdapters[position], mFinalHttp));
		switch (position) {
		case MY_WORLD_ADAPTER_FEED:
			mList.setOnItemClickListener(onFeedItemClickListener);
			break;
		case MY_WORLD_FAVOURITE_COUNT:
			break;
		}
		container.addView(mList);
		return mList;
	}

	public CharSequence getPageTitle(int position) {
		return "";
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the ListView is removed; its adapter stays in mAdapters for reuse.
		container.removeView((View) object);
	}
	
	private AdapterView.OnItemClickListener onFeedItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// This depends on each row view carrying its Feed as its tag. Rows without a tag do
			// nothing.
			GetFeedListResult.Feed feed = (GetFeedListResult.Feed) view.getTag();
			if (feed != null) {
				ActionUrlUtil.doActionUrl(mActivity, feed.itemtypeid, feed.itemid);
			}
		}

	};
}
