/*
 * Drives a four-page pager of favourites: articles, fishing ponds, shops and map locations. Each
 * page is a fresh ListView backed by a BaseListAdapter that is created once, on the first
 * instantiateItem for that position, and is then kept in mAdapters. On creation the adapter is
 * seeded from MyWorldLogic and tagged with a request key that ties it to MyWorldCache page counts.
 * Callers later push data, counts and states into a page by index through resetData, setCount and
 * setState. A click on a row reads the bean from the row's tag and opens the matching detail or
 * map activity.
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
import com.telrelia.fishing.app.contents.article.ArticleDetailActivity;
import com.telrelia.fishing.app.contents.maps.BaiduMapPosActivity;
import com.telrelia.fishing.app.contents.pond.FishingPointDetailActivity;
import com.telrelia.fishing.app.contents.pond.PondShopDetailActivity;
import com.telrelia.fishing.app.logics.MyWorldLogic;
import com.telrelia.fishing.beans.GetArticleFavoriteListResult;
import com.telrelia.fishing.beans.GetPoiFavoriteListResult;
import com.telrelia.fishing.beans.GetPondFavoriteListResult;
import com.telrelia.fishing.beans.GetShopFavoriteListResult;
import com.telrelia.fishing.caches.MyWorldCache;

import java.util.List;

import net.tsz.afinal.FinalHttp;

public class MyWorldFavouriteAdapter extends PagerAdapter {


	/**
	 * These page indexes also index mAdapters and pick the list and click listener in
	 * instantiateItem.
	 */
	public static final int MY_WORLD_ADAPTER_ARTICLE = 0;
	public static final int MY_WORLD_ADAPTER_FISHPOND = 1;
	public static final int MY_WORLD_ADAPTER_FISHSHOP = 2;
	public static final int MY_WORLD_ADAPTER_LOCATION = 3;
	public static final int MY_WORLD_FAVOURITE_COUNT = 4;

	private int mCurPage;
	private Activity mActivity;
	/**
	 * Each slot stays null until its page is first instantiated, so the setters below need that
	 * page to have been shown already.
	 */
	private BaseListAdapter[] mAdapters;
	private FinalHttp mFinalHttp;

	public MyWorldFavouriteAdapter(Activity context, FinalHttp finalHttp) {
		mActivity = context;
		mCurPage = 0;
		mFinalHttp = finalHttp;
		mAdapters = new BaseListAdapter[MY_WORLD_FAVOURITE_COUNT];
	}

	/**
	 * A null list or an index outside 0..3 is ignored, but an index whose adapter has not been
	 * created yet throws.
	 */
	public <T> void resetData(int postion, List<T> list){
		if (list != null && postion >= MY_WORLD_ADAPTER_ARTICLE && postion <= MY_WORLD_ADAPTER_LOCATION) {
			mAdapters[postion].resetData(list);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Unlike the other setters, this one does no range check, so the index must be 0..3 and its
	 * page already instantiated.
	 */
	public void setState(int postion, int state){
		mAdapters[postion].setState(state);
	}

	public void setCount(int postion, int count){
		if (postion >= MY_WORLD_ADAPTER_ARTICLE && postion <= MY_WORLD_ADAPTER_LOCATION) {
			mAdapters[postion].setMaxCount(count);
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return MY_WORLD_FAVOURITE_COUNT;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ListView itself as the page key, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new ListView is built each time a page is instantiated, but it reuses the stored
		// adapter, so loaded rows survive the pager destroying and recreating the page.
		ListView mList = new ListView(mActivity);
		mList.setDivider(mActivity.getResources().getDrawable(R.drawable.divide_line));
		mList.setCacheColorHint(0);
		mList.setSelector(mActivity.getResources().getDrawable(R.drawable.list_selector_bg));
		// The data and key setup happens only on first creation. Later calls skip straight to
		// attaching the existing adapter.
		if (mAdapters[position] == null) {
			switch (position) {
			case MY_WORLD_ADAPTER_ARTICLE:
				mAdapters[position] = new MyWorldArticleAdapter(mActivity);
				List<GetArticleFavoriteListResult.Article> articles = 
					MyWorldLogic.Article.getArticleFavoriteList(mActivity, mFinalHttp);
				// When the logic call returns null, the page starts empty with no max count or
				// normal state. resetData, setCount and setState can fill it in later.
				if (articles != null) {
					mAdapters[position].resetData(articles);
					mAdapters[position].setMaxCount(MyWorldCache.getPageCount("/favorite/getArticleFavoriteList.php"));
					mAdapters[position].setState(AdapterState.STATE_NORMAL);
				}
				// The key is set even when no data came back. It must stay identical to the string
				// passed to getPageCount, since getMoreData hands mKey to MyWorldCache.wantMore.
				mAdapters[position].setAdapterKey("/favorite/getArticleFavoriteList.php");
				break;
			case MY_WORLD_ADAPTER_FISHPOND:
				mAdapters[position] = new FavouriteFishPondAdapter(mActivity);
				List<GetPondFavoriteListResult.Pond> points = 
					MyWorldLogic.Pond.getPondFavoriteList(mActivity, mFinalHttp);
				if (points != null) {
					mAdapters[position].resetData(points);
					mAdapters[position].setMaxCount(MyWorldCache.getPageCount("/favorite/getPondFavoriteList.php"));
					mAdapters[position].setState(AdapterState.STATE_NORMAL);
				}
				mAdapters[position].setAdapterKey("/favorite/getPondFavoriteList.php");
				break;
			case MY_WORLD_ADAPTER_FISHSHOP:
				mAdapters[position] = new FishShopAdapter(mActivity);
				List<GetShopFavoriteListResult.Shop> shops = 
					MyWorldLogic.Shop.getShopFavoriteList(mActivity, mFinalHttp);
				if (shops != null) {
					mAdapters[position].resetData(shops);
					mAdapters[position].setMaxCount(MyWorldCache.getPageCount("/favorite/getShopFavoriteList.php"));
					mAdapters[position].setState(AdapterState.STATE_NORMAL);
				}
				mAdapters[position].setAdapterKey("/favorite/getShopFavoriteList.php");
				break;
			case MY_WORLD_ADAPTER_LOCATION:
				mAdapters[position] = new LocationAdapter(mActivity);
				List<GetPoiFavoriteListResult.Poi> locations =
					MyWorldLogic.Poi.getPoiFavoriteList(mActivity, mFinalHttp);
				if (locations != null) {
					mAdapters[position].resetData(locations);
					// The location key is spelled getFavoritePoiLIst.php in both places. Changing
					// one spelling without the other breaks the match.
					mAdapters[position].setMaxCount(MyWorldCache.getPageCount("/favorite/getFavoritePoiLIst.php"));
					mAdapters[position].setState(AdapterState.STATE_NORMAL);
				}
				mAdapters[position].setAdapterKey("/favorite/getFavoritePoiLIst.php");
				break;
			default:
				break;
			}
		}
		
		mList.setAdapter(mAdapters[position]);
		
		// The scroll listener is bound to this page's adapter and to the shared FinalHttp.
		mList.setOnScrollListener(new PageOnScrollListener(mAdapters[position], mFinalHttp));

		// Each page gets the click listener whose cast matches the bean type its adapter tags rows
		// with.
		switch (position) {
		case MY_WORLD_ADAPTER_ARTICLE:
			mList.setOnItemClickListener(onArticleItemClickListener);
			break;
		case MY_WORLD_ADAPTER_FISHPOND:
			mList.setOnItemClickListener(onPondItemClickListener);
			break;
		case MY_WORLD_ADAPTER_FISHSHOP:
			mList.setOnItemClickListener(onShopItemClickListener);
			break;
		case MY_WORLD_ADAPTER_LOCATION:
			mList.setOnItemClickListener(onLocationItemClickListener);
			break;
		default:
			break;
		}

		container.addView(mList);
		return mList;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		CharSequence title;
		switch (position) {
		case MY_WORLD_ADAPTER_ARTICLE:
			title = mActivity.getResources().getText(R.string.article);
			break;
		case MY_WORLD_ADAPTER_FISHPOND:
			title = mActivity.getResources().getText(R.string.fish_point);
			break;
		case MY_WORLD_ADAPTER_FISHSHOP:
			title = mActivity.getResources().getText(R.string.fish_gear);
			break;
		case MY_WORLD_ADAPTER_LOCATION:
			title = mActivity.getResources().getText(R.string.location);
			break;
		default:
			// A position outside 0..3 gets an empty title.
			title = "";
			break;
		}
		return title;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view is removed. The adapter in mAdapters is kept for the next instantiateItem.
		container.removeView((View) object);
	}

	/**
	 * Every listener relies on the row tag holding the bean. A row without a tag is ignored.
	 */
	private AdapterView.OnItemClickListener onArticleItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			GetArticleFavoriteListResult.Article article = (GetArticleFavoriteListResult.Article) view.getTag();
			if (article != null) {
				Intent intent = new Intent();
				intent.putExtra("com.telrelia.extra_article_id", article.getArticle_id());
				intent.setClass(mActivity, ArticleDetailActivity.class);
				mActivity.startActivity(intent);
				// The same left_in/left_out transition follows each launch from this pager.
				mActivity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		}

	};

	private AdapterView.OnItemClickListener onPondItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			GetPondFavoriteListResult.Pond pond = (GetPondFavoriteListResult.Pond) view.getTag();
			if (pond != null) {
				Intent intent = new Intent();
				intent.putExtra("com.telrelia.extra_pond_id", pond.getPond_id());
				intent.setClass(mActivity, FishingPointDetailActivity.class);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		}

	};

	private AdapterView.OnItemClickListener onShopItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			GetShopFavoriteListResult.Shop shop = (GetShopFavoriteListResult.Shop) view.getTag();
			if (shop != null) {
				Intent intent = new Intent();
				intent.putExtra("com.telrelia.extra_shop_id", shop.shop_id);
				intent.setClass(mActivity, PondShopDetailActivity.class);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		}
	};

	private AdapterView.OnItemClickListener onLocationItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			GetPoiFavoriteListResult.Poi poi = (GetPoiFavoriteListResult.Poi)view.getTag();
			if (poi != null) {
				Intent intent = new Intent();
				// These extra keys are spelled latitue and longtitude, and the reading activity
				// must use the same strings.
				intent.putExtra("com.telrelia.latitue", poi.getLatitude());
				intent.putExtra("com.telrelia.longtitude", poi.getLongitude());
				intent.setClass(mActivity, BaiduMapPosActivity.class);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		}
	};
}
