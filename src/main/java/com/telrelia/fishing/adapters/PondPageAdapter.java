/*
 * Supplies a ViewPager with three pond-list pages: new, recommended and local. Each page's adapter
 * is a FishPondAdapter created lazily in instantiateItem. It is seeded from PondLogic.getPondList
 * using the price type mType, the page position and mPos. Its cache key is built by concatenating
 * the list path, the price type and a page-specific filter. The price type, page and price
 * position are also stored on the adapter as parameters. resetData, setCount and setState update a
 * page's adapter. Row clicks go to the listener given to the constructor.
 */
package com.telrelia.fishing.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.app.contents.pond.FishingPointDetailActivity;
import com.telrelia.fishing.app.logics.PondLogic;
import com.telrelia.fishing.beans.GetPondListResult;
import com.telrelia.fishing.caches.PondCache;

import java.util.List;

import net.tsz.afinal.FinalHttp;

/**
 * 钓点的PageAdapter
 */
public class PondPageAdapter extends PagerAdapter {

	private Activity mActivity;
	private int mCount;
	private int mType;
	private int mPos;
	private int mCurPage;
	private BaseListAdapter[] mAdapters;

	private FinalHttp mFinalHttp;
	private AdapterView.OnItemClickListener mListener;

	public PondPageAdapter(Activity activity, FinalHttp finalHttp, int pos,
			int type, AdapterView.OnItemClickListener listener) {
		super();
		this.mActivity = activity;
		this.mCurPage = 0;
		// This fixed count of three matches the three keys in instantiateItem and the three titles
		// in getPageTitle.
		this.mCount = 3;
		this.mFinalHttp = finalHttp;
		this.mType = type;
		this.mPos = pos;
		// The array's runtime type is FishPondAdapter[], so storing any other BaseListAdapter
		// subclass in it would throw ArrayStoreException.
		mAdapters = new FishPondAdapter[mCount];
		this.mListener = listener;
	}

	/**
	 * Adapters are only built when their slot is null. So only pages not yet created pick up the
	 * new type in their key and parameters.
	 */
	public void setPageType(int type) {
		this.mType = type;
		this.notifyDataSetChanged();
	}

	/**
	 * 为某个Adapter重置列表数据
	 * 
	 * @param postion
	 */
	@SuppressWarnings("unchecked")
	public <T> void resetData(int postion, List<T> items) {
		// Valid positions are 0 to mCount - 1, which is 0 to 2. Null lists are ignored.
		if (items == null || postion < 0 || postion > mCount - 1) {
			return;
		}
		mAdapters[postion].resetData(items);
		this.notifyDataSetChanged();
	}

	/**
	 * There is no bounds or null check, so the page's adapter must already exist.
	 */
	public void setState(int postion, int state) {
		mAdapters[postion].setState(state);
	}

	public void setCount(int postion, int count) {
		if (postion < 0 || postion > mCount - 1) {
			return;
		}	
		// setCount can arrive before the page's adapter exists. In that case only the pager is
		// notified.
		if (mAdapters[postion]!=null) {
			mAdapters[postion].setMaxCount(count);
		}
		this.notifyDataSetChanged();

	}

	public int getCount() {
		return mCount;
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void setPrimaryItem(ViewGroup container, int position, Object object) {
	}

	public Object instantiateItem(ViewGroup container, int position) {
		ListView mList = new ListView(mActivity);
		mList.setDivider(mActivity.getResources().getDrawable(
				R.drawable.divide_line));
		mList.setCacheColorHint(0);
		mList.setSelector(mActivity.getResources().getDrawable(
				R.drawable.list_selector_bg));

		String key = null;
		switch (position) {
		case 0:
			// With mType 2, the key for page 0 becomes
			// "/diaodian/getPondList.phpprice_type=2sort_rule=dateline,0", with no separators
			// between the parts.
			key = "/diaodian/getPondList.php" + "price_type=" + mType
					+ "sort_rule=dateline,0";
			break;
		case 1:
			key = "/diaodian/getPondList.php" + "price_type=" + mType
					+ "recommend=1";
			break;
		case 2:
			key = "/diaodian/getPondList.php" + "price_type=" + mType
					+ "area_id=" + Setting.sCityId;
			break;
		}
		// If the position is outside 0 to 2, key stays null and this indexing throws
		// ArrayIndexOutOfBoundsException.
		if (mAdapters[position] == null) {
			mAdapters[position] = new FishPondAdapter(mActivity);
			List<GetPondListResult.Pond> tmps = PondLogic.getPondList(mActivity, mFinalHttp,
					mType, position, mPos);
			if (tmps != null) {
				// The page count is looked up with the same key that is then stored on the
				// adapter.
				mAdapters[position].setMaxCount(PondCache
						.getPageCount(key));
				mAdapters[position].resetData(tmps);
				mAdapters[position].setState(AdapterState.STATE_NORMAL);
			}
			mAdapters[position].setAdapterKey(key);
			// These parameters go on the adapter alongside its key, mirroring the arguments passed
			// to getPondList above.
			mAdapters[position].putParam("com.telrelia.extra_pond_price", mType);
			mAdapters[position].putParam("com.telrelia.extra_pond_type", position);
			mAdapters[position].putParam("com.telrelia.extra_pond_price_pos", mPos);
		}
		mList.setOnScrollListener(new PageOnScrollListener(
				mAdapters[position], mFinalHttp));
		mList.setAdapter(mAdapters[position]);
		// Row clicks go to the listener the caller supplied.
		mList.setOnItemClickListener(mListener);
		container.addView(mList);
		return mList;
	}

	public CharSequence getPageTitle(int position) {
		String str;
		switch (position) {
		case 0:
			str = mActivity.getString(R.string.fishing_point_new);
			break;
		case 1:
			str = mActivity.getString(R.string.fishing_point_recommend);
			break;
		case 2:
			str = mActivity.getString(R.string.fishing_point_local);
			break;
		// Positions outside 0 to 2 get the loading text.
		default:
			str = mActivity.getString(R.string.list_loading);
		}
		return str;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Opens FishingPointDetailActivity for the pond in the clicked row's tag, passing its pond_id
	 * as an extra. Rows without a tag are ignored.
	 */
	private AdapterView.OnItemClickListener onPondItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			GetPondListResult.Pond item = (GetPondListResult.Pond) view.getTag();
			if (item != null) {
				Intent intent = new Intent();
				intent.putExtra("com.telrelia.extra_pond_id", item.pond_id);
				intent.setClass(mActivity, FishingPointDetailActivity.class);
				mActivity.startActivity(intent);
				// The slide animation applies because it is set immediately after startActivity.
				mActivity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		}

	};
}
