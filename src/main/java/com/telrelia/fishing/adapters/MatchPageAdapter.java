/*
 * Backs a pager with one ListView per match type, each driven by its own MatchAdapter. Match types
 * live in a static list shared by every instance. The first instance asks MatchLogic for them and
 * has zero pages until setPageType receives a list, while later instances build their pages at
 * once. Adapters are created lazily in instantiateItem and stay in mAdapters after their view is
 * destroyed, so a page shown again reuses its loaded rows. The position-based resetData, setState
 * and setCount let callers push results into one page's adapter.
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
import com.telrelia.fishing.app.contents.competition.MatchDetailInfoActivity;
import com.telrelia.fishing.app.logics.MatchLogic;
import com.telrelia.fishing.beans.GetMatchListInfoResult;
import com.telrelia.fishing.beans.GetMatchTypeResult;
import com.telrelia.fishing.caches.MatchCache;

import java.util.List;

import net.tsz.afinal.FinalHttp;

/**
 * 
 * 一个大Adapter每页显示一个小Adapter。
 */
public class MatchPageAdapter extends PagerAdapter {
	
	private BaseListAdapter [] mAdapters;
	private Activity mActivity;
	/**
	 * Static, so it outlives this adapter and lets the constructor skip the type request the next
	 * time.
	 */
	private static List<GetMatchTypeResult.MatchType> types;

	private int mCurPage;
	private int mCount;
	private FinalHttp mFinalHttp;
	
	public MatchPageAdapter(Activity activity, FinalHttp finalHttp) {
		mActivity = activity;
		mCurPage = 0;
		mCount = 0;
		mFinalHttp = finalHttp;
		
		// 所有类型
		if(types == null) {
			MatchLogic.getMatchTypeList(mActivity, mFinalHttp);
		}else {
			setPageType(types);
		}
	}
	
	public void setPageType(List<GetMatchTypeResult.MatchType> type) {
		if(type != null){
			types = type;
			mCount = types.size();
			// Replaces any existing array, so previously created page adapters are dropped and
			// rebuilt in instantiateItem.
			mAdapters = new MatchAdapter[mCount];
			notifyDataSetChanged();
		}
	}
	
	public <T> void resetData(int postion, List<T> items) {
		 // Null lists and positions outside 0..mCount-1 are ignored; the page's adapter must
		 // already exist, since only instantiateItem creates it.
		 if(items != null && (postion >= 0) && (postion <= mCount - 1)) {
			 mAdapters[postion].resetData(items);
			 notifyDataSetChanged();
		 }
	}
	
	public void setState(int postion, int state) {
		// Position must be in range and its page already instantiated.
		mAdapters[postion].setState(state);
	}
	
	public void setCount(int postion, int maxCount) {
		if((postion >= 0) && (postion <= mCount - 1)) {
			mAdapters[postion].setMaxCount(maxCount);
			notifyDataSetChanged();
		}
	}
	
	/////////////////////////////////////////////////////////////
	//////////////// PagerAdapter ///////////////////////////////
	@Override 
	public int getCount() {
		return mCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The ListView returned from instantiateItem is itself the page key.
		return view == object;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A fresh ListView is built every time, but the adapter behind it is reused when one
		// exists.
		ListView mList = new ListView(mActivity);
		mList.setDivider(mActivity.getResources().getDrawable(R.drawable.divide_line));
		mList.setCacheColorHint(0x000000);
		mList.setSelector(mActivity.getResources().getDrawable(R.drawable.list_selector_bg));
		if(mAdapters[position] == null) {
			mAdapters[position] = new MatchAdapter(mActivity);
			mList.setOnItemClickListener(onMatchItemClickListener);

			GetMatchTypeResult.MatchType type = types.get(position);
			// The path is followed directly by type_id; for type id 5 the key is
			// "/match/getMatchList.phptype_id=5". The same key is stored on the adapter with
			// setAdapterKey below.
			String key = "/match/getMatchList.php" + "type_id=" + type.id;
			
			List<GetMatchListInfoResult.MatchInfo> tmps = MatchLogic.getMatchList(mActivity,
					position, type.id, mFinalHttp);
			// A non-null result is shown at once with the page count MatchCache holds for the key;
			// a null one leaves the adapter empty.
			if(tmps != null) {
				mAdapters[position].setMaxCount(MatchCache.getPageCount(key));
				mAdapters[position].resetData(tmps);
				mAdapters[position].setState(AdapterState.STATE_NORMAL);
			}

			// 如果想进行翻页，则需要提供：URL，POS，Type
			mAdapters[position].setAdapterKey(key);
			// These are the params MatchAdapter.getMoreData reads back as Integers.
			mAdapters[position].putParam("com.telrelia.extra_match_pos", position);
			mAdapters[position].putParam("com.telrelia.extra_match_type", type.id);
		}
		
		// 增加下拉翻页Listener.
		mList.setOnScrollListener(new PageOnScrollListener(mAdapters[position], mFinalHttp));
		mList.setAdapter(mAdapters[position]);
		mList.setOnItemClickListener(onMatchItemClickListener);
		
		container.addView(mList);
		return mList;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// While the types are not loaded, every title is the loading string.
		return (types == null) ? 
				mActivity.getString(R.string.list_loading) : types.get(position).name;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	

	////////////////////////////////////////////////////////////////
	////////////////// Inner Class ////////////////////////////////

	private AdapterView.OnItemClickListener onMatchItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tag is the MatchInfo that MatchAdapter.createNormalView sets on each row; rows
			// without one do nothing.
			GetMatchListInfoResult.MatchInfo info = (GetMatchListInfoResult.MatchInfo)view.getTag();
			if(info != null) {
				Intent i = new Intent();
				i.putExtra("com.telrelia.extra_match_id", info.id);
				i.setClass(mActivity, MatchDetailInfoActivity.class);
				mActivity.startActivity(i);

				// Called right after startActivity so the transition uses the left_in and left_out
				// animations.
				mActivity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		}
	};
}
