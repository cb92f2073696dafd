/*
 * Pager with one list page per video type. The type list is kept in a static field, so once it is
 * known a later instance can build its pages at once. When no types are known, the constructor
 * asks VideoLogic for them, and the pager has zero pages until setPageType is called with a
 * non-null list. Each page's VideoListAdapter is created on first instantiation, given a key plus
 * the type id and position as parameters, and kept in mAdapters; setPageType replaces that array,
 * dropping every adapter built so far. Tapping a video opens its detail screen.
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
import com.telrelia.fishing.app.contents.photo.VideoDetailActivity;
import com.telrelia.fishing.app.logics.VideoLogic;
import com.telrelia.fishing.beans.GetVideoListResult;
import com.telrelia.fishing.beans.GetVideoTypeResult;
import com.telrelia.fishing.caches.VideoCache;

import java.util.List;

import net.tsz.afinal.FinalHttp;

public class AlbumVideosPageAdapter extends PagerAdapter {
	
	private Activity mActivity;
	private BaseListAdapter[] mAdapters;
	private int mCurPage;
	private int mCount;//页面数量
	/**
	 * Shared by all instances and kept after an adapter is discarded; getPageTitle and
	 * instantiateItem index into it by page position.
	 */
	private static List<GetVideoTypeResult.VideoType> types; //视频类型
	private FinalHttp mFinalHttp;

	public AlbumVideosPageAdapter(Activity activity, FinalHttp finalHttp) {
		super();
		
		mActivity = activity;
		mCurPage = 0;
		mCount = 0;
		mFinalHttp = finalHttp;
		if (types == null)
		{
			VideoLogic.getVideoListType(mActivity, finalHttp);
		}
		else
		{
			setPageType(types);
		}
	}

	public void setPageType(List<GetVideoTypeResult.VideoType> type)
	{
		if (type != null)
		{
			types = type;
			mCount = types.size();
			// Allocates empty slots for the new count, and notifyDataSetChanged makes the pager
			// read the new getCount.
			mAdapters = new BaseListAdapter[mCount];
			notifyDataSetChanged();
		}
	}
	public <T>void resetData(int postion, List<T> items) {
		// Null items or a page outside 0..mCount-1 are ignored; while no types are set, mCount is
		// 0 and every call is dropped.
		if (items == null 
				|| postion < 0  || postion > (mCount - 1))
		{
			return;
		}
		
		mAdapters[postion].resetData(items);
		notifyDataSetChanged();
	}
	public void setState(int postion, int state)
	{
		// There is no bounds check here, so the page must exist and its adapter must already be
		// created.
		mAdapters[postion].setState(state);
	}

	/**
	 * 设置某一页的总数
	 * @param postion 页码
	 * @param count 总数
	 */
	public void setCount(int postion, int count)
	{
		if (postion < 0  || postion > (mCount - 1))
		{
			return;
		}
		
		mAdapters[postion].setMaxCount(count);
		notifyDataSetChanged();
	}
	
	private AdapterView.OnItemClickListener onArticleItemClickListener = new AdapterView.OnItemClickListener () {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tag is the Video the list adapter stored on the row; only its id is passed to
			// the detail screen.
			GetVideoListResult.Video item = (GetVideoListResult.Video)view.getTag();
			if (item != null)
			{
				Intent intent = new Intent();
				intent.putExtra("com.telrelia.extra_video_info_id", item.id);
				intent.setClass(mActivity, VideoDetailActivity.class);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		}
		
	};
	private AdapterView.OnItemClickListener onPondItemClickListener = new AdapterView.OnItemClickListener () {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
		
	};
	
	private AdapterView.OnItemClickListener onShopItemClickListener = new AdapterView.OnItemClickListener () {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
		
	};
	private AdapterView.OnItemClickListener onLocationItemClickListener = new AdapterView.OnItemClickListener () {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
		
	};

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) 
	{
		ListView mList = new ListView(mActivity);
		mList.setDivider(mActivity.getResources().getDrawable(R.drawable.divide_line));
		mList.setCacheColorHint(0);
		mList.setSelector(mActivity.getResources().getDrawable(R.drawable.list_selector_bg));
		List<GetVideoListResult.Video> videos = null;
		String key = null;
		// videos and key are set only when the page adapter is first created. On later
		// instantiations both stay null, so nothing is re-applied.
		if (mAdapters[position] == null)
		{
			// Page positions map one to one onto the type list, so the position must be below
			// types.size().
			GetVideoTypeResult.VideoType type = types.get(position);			
			mAdapters[position] = new VideoListAdapter(mActivity);
			mList.setOnItemClickListener(onArticleItemClickListener);
			videos = VideoLogic.getVideoList(mActivity, position, type.id, mFinalHttp);
			// The key joins the path, type id and position with no separators: type id 5 on page 2
			// gives "/video/getVideoList.phptypeid=5position=2". The same key is looked up in
			// VideoCache.getPageCount below.
			key = "/video/getVideoList.php" +
					"typeid=" + type.id
					+ "position=" + position;
			mAdapters[position].setAdapterKey(key);
			mAdapters[position].putParam("com.telrelia.extra_video_type", type.id);
			mAdapters[position].putParam("com.telrelia.extra_video_list_id", position);
		}
		
		if (videos != null)
		{
			// Runs only when the first instantiation got a non-null list; otherwise the adapter
			// keeps its initial state until resetData and setState are called.
			mAdapters[position].setMaxCount(VideoCache.getPageCount(key));
			mAdapters[position].resetData(videos);
			mAdapters[position].setState(AdapterState.STATE_NORMAL); //正常状态
		}
		
		// The ListView is new on each instantiation but shares the kept adapter.
		mList.setAdapter(mAdapters[position]);
		mList.setOnItemClickListener(onArticleItemClickListener);
		mList.setOnScrollListener(new PageOnScrollListener(mAdapters[position], 
				mFinalHttp));
		
		container.addView(mList);
		return mList;
	}

	@Override
	public CharSequence getPageTitle(int position) 
	{
		// Before any type list exists, the title is empty.
		return types == null ? "" :  types.get(position).name;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
}
