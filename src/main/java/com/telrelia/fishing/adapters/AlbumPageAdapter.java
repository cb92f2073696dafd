/*
 * Two-page pager of grids: page 0 shows the user's photos through a PhotoAdapter and page 1 the
 * user's albums through an AlbumAdapter. A page's grid adapter is created on its first
 * instantiation, seeded from PhotoLogic when that call returns data, and kept in mAdapters, so
 * later data updates and re-created pages share it. resetData, setCount, setState and clearData
 * forward to a page's adapter, so that page must have been instantiated first; until then its slot
 * is null. Clicking a cell opens the photo detail or album contents screen, using the item stored
 * in the cell's tag.
 */
package com.telrelia.fishing.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.contents.photo.AlbumListActivity;
import com.telrelia.fishing.app.contents.photo.AlbumPhotoDetailActivity;
import com.telrelia.fishing.app.logics.PhotoLogic;
import com.telrelia.fishing.beans.GetUserAlbumListResult;
import com.telrelia.fishing.beans.PhotoInfo;
import com.telrelia.fishing.caches.PhotoCache;

import java.util.List;

import net.tsz.afinal.FinalHttp;

public class AlbumPageAdapter extends PagerAdapter {
	
	private Activity mActivity;
	/**
	 * One grid adapter per page, indexed by ALBUM_ADAPTER_WALL_LIST and ALBUM_ADAPTER_ALBUM; slots
	 * fill lazily in instantiateItem and outlive destroyed page views.
	 */
	private BaseGridAdapter[] mAdapters;
	private int mCurPage;
	public static final int ALBUM_COUNT = 2; //页面数量
	public static final int ALBUM_ADAPTER_WALL_LIST = 0; //相册包含的图片
	public static final int ALBUM_ADAPTER_ALBUM = 1;   //用户包含的相册
	private FinalHttp mFinalHttp;
	
	//点击照片进入照片详细的监听
	private AdapterView.OnItemClickListener onPhotoItemClickListener = new AdapterView.OnItemClickListener () {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tag is the item the grid's adapter stored on the cell, and a null tag leaves the
			// click unhandled. The extras give the detail screen the clicked position and the
			// photo adapter's key.
			PhotoInfo item = (PhotoInfo)view.getTag();
			if (item != null)
			{
				Intent intent = new Intent();
				intent.putExtra("com.telrelia.extra_position", position);
				intent.putExtra("com.telrelia.extra_adapter_key", mAdapters[ALBUM_ADAPTER_WALL_LIST].mKey);
				intent.setClass(mActivity, AlbumPhotoDetailActivity.class);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		}
		
	};
	//点击图集进入图集中的图片列表监听
	private AdapterView.OnItemClickListener onAlbumItemClickListener = new AdapterView.OnItemClickListener () {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// AlbumAdapter.createNormalView stores each cell's Album as its tag, which supplies
			// the album id and name sent to the album list screen.
			GetUserAlbumListResult.Album item = (GetUserAlbumListResult.Album)view.getTag();
			if (item != null)
			{
				Intent intent = new Intent();
				intent.putExtra("com.telrelia.extra_album_id", item.album_id);
				intent.putExtra("com.telrelia.extra_album_title", item.album_name);
				intent.setClass(mActivity, AlbumListActivity.class);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		}
		
	};

	public AlbumPageAdapter(Activity activity, FinalHttp finalHttp) {
		super();
		
		mActivity = activity;
		mCurPage = 0;
		mFinalHttp = finalHttp;
		mAdapters = new BaseGridAdapter[ALBUM_COUNT];
	}

	public <T>void resetData(int postion, List<T> items) {
		// Null items or a page outside 0..ALBUM_COUNT-1 are ignored; notifyDataSetChanged then
		// refreshes the pager after the grid adapter changes.
		if (items == null 
				|| postion < 0  || postion > (ALBUM_COUNT - 1))
		{
			return;
		}
		
		mAdapters[postion].resetData(items);
		notifyDataSetChanged();
	}
	public void setState(int postion, int state)
	{
		// Unlike resetData and setCount, this and clearData do no bounds check, so the index must
		// be 0 or 1 and that page's adapter must already exist.
		mAdapters[postion].setState(state);
	}
	
	public void clearData(int postion)
	{
		mAdapters[postion].clearData();
	}
	
	/**
	 * 设置某一页的总数
	 * @param postion 页码
	 * @param count 总数
	 */
	public void setCount(int postion, int count)
	{
		if (postion < 0  || postion > (ALBUM_COUNT - 1))
		{
			return;
		}
		
		mAdapters[postion].setMaxCount(count);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ALBUM_COUNT;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the GridView itself as the page key, so identity is enough.
		return view == object;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) 
	{
		GridView mGridView = new GridView(mActivity);
		mGridView.setCacheColorHint(0);
		mGridView.setNumColumns(3);
		mGridView.setSelector(mActivity.getResources().getDrawable(R.drawable.list_selector_bg));

		// Only the first instantiation of a page builds and seeds its adapter; later ones reuse it
		// with whatever data it already holds.
		if (mAdapters[position] == null)
		{
			switch(position)
			{
			case ALBUM_ADAPTER_WALL_LIST:
				mAdapters[position] = new PhotoAdapter(mActivity);
				List<PhotoInfo> photos = PhotoLogic.getPhotoList(mActivity, mFinalHttp);
				// When PhotoLogic returns null, the adapter gets no data, count or state here and
				// keeps its initial state. Only its key is set, and data has to arrive later
				// through resetData and setState.
				if (photos != null)
				{
					// The page count is looked up under the same request path that becomes the
					// adapter key.
					mAdapters[position].setMaxCount(PhotoCache.getPageCount("/photo/getPhotoWallList.php"));
					mAdapters[position].resetData(photos);
					mAdapters[position].setState(AdapterState.STATE_NORMAL); //正常状态
				}
				mAdapters[position].setAdapterKey("/photo/getPhotoWallList.php");
				break;
			case ALBUM_ADAPTER_ALBUM:
				mAdapters[position] = new AlbumAdapter(mActivity);
				List<GetUserAlbumListResult.Album> albums = PhotoLogic.getUserAlbumList(mActivity, 
						mFinalHttp);
				if (albums != null)
				{
					mAdapters[position].setMaxCount(PhotoCache.getPageCount("/photo/getUserAlbumList.php"));
					mAdapters[position].resetData(albums);
					mAdapters[position].setState(AdapterState.STATE_NORMAL); //正常状态
				}
				mAdapters[position].setAdapterKey("/photo/getUserAlbumList.php");
				break;
			}
		}
		
		// A new GridView and a new PageOnScrollListener are built on every instantiation, both
		// bound to the kept adapter.
		mGridView.setAdapter(mAdapters[position]);
		switch(position)
		{
		case ALBUM_ADAPTER_WALL_LIST:
			mGridView.setOnItemClickListener(onPhotoItemClickListener);
			mGridView.setOnScrollListener(new PageOnScrollListener(mAdapters[position], 
					mFinalHttp));
			break;
		case ALBUM_ADAPTER_ALBUM:
			mGridView.setOnItemClickListener(onAlbumItemClickListener);
			mGridView.setOnScrollListener(new PageOnScrollListener(mAdapters[position], 
					mFinalHttp));
			break;
		}
		
		
		// The pager expects the page view to be attached to the container before it is returned.
		container.addView(mGridView);
		return mGridView;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Any other position yields an empty title.
		CharSequence title = "";
		switch(position)
		{
		case ALBUM_ADAPTER_WALL_LIST:
			title = mActivity.getResources().getText(R.string.pics_my);
			break;
		case ALBUM_ADAPTER_ALBUM:
			title = mActivity.getResources().getText(R.string.albumn);
			break;
		}
		return title;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
}
