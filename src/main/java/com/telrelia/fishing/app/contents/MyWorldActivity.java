/*
 * Hosts three switchable pages (feed, follow lists and favourites) in one ViewPager and fills
 * their sub-pages from broadcasts that announce a finished list request. onCreate empties
 * MyWorldCache, then registers the receiver for eight finish actions before the layout is built.
 * Choosing a title in SlideTitleView creates that page's adapter on first use and attaches it. On
 * each broadcast the receiver reads the list cached under the request's path key and hands it to
 * the adapter at a fixed sub-page index, along with a state value and the total count taken from
 * the extras.
 */
package com.telrelia.fishing.app.contents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.MyWorldFavouriteAdapter;
import com.telrelia.fishing.adapters.MyWorldFishFollowAdapter;
import com.telrelia.fishing.adapters.MyWorldMovemantAdapter;
import com.telrelia.fishing.app.MainActivity;
import com.telrelia.fishing.beans.GetArticleFavoriteListResult;
import com.telrelia.fishing.beans.GetFeedListResult;
import com.telrelia.fishing.beans.GetFollowListResult;
import com.telrelia.fishing.beans.GetPoiFavoriteListResult;
import com.telrelia.fishing.beans.GetPondFavoriteListResult;
import com.telrelia.fishing.beans.GetShopFavoriteListResult;
import com.telrelia.fishing.caches.MyWorldCache;
import com.telrelia.fishing.view.SlideTitleView;

import java.util.List;

public class MyWorldActivity extends MainActivity implements SlideTitleView.onSlideItemListener{

	public static String TAG = MyWorldActivity.class.getCanonicalName();
	public static boolean DEBUG = false;
	
	/**
	 * Matches the three title positions below, 0 to 2.
	 */
	public static final int MY_WORLD_PAGE_COUNT = 3;

	/**
	 * Title positions as passed to onSlideItemClick; each one selects a single adapter in the
	 * switch there.
	 */
	public static final int MY_WORLD_TITLE_MOVEMENT       = 0;
	public static final int MY_WORLD_TITLE_FISH_FOLLOW    = 1;
	public static final int MY_WORLD_TITLE_FAVOURITE      = 2;
	
	
	private SlideTitleView mSlideTitleView;
	
	private ViewPager mViewPager;
	private PagerTabStrip mPagerTabStrip;
	
	/**
	 * Created lazily in onSlideItemClick and kept for the life of the activity, so switching
	 * titles back and forth reuses the same adapter and the data it already holds.
	 */
	private MyWorldMovemantAdapter myWorldMovemantAdapter;
	private MyWorldFishFollowAdapter myWorldFishFollowAdapter;
	private MyWorldFavouriteAdapter myWorldFavouriteAdapter;
	
	/**
	 * Every branch follows one pattern. On success, the list cached under the request's key
	 * replaces that sub-page's data, its state becomes 0 and its count takes the count extra (0 if
	 * the extra is absent). On failure the state becomes 2. A success whose cache entry is null
	 * changes nothing at all.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Favourite broadcasts map to favourite sub-pages by kind: article 0, pond 1, shop 2,
			// poi 3.
			if ("com.telrelia.finshing_intent_get_article_favourite_list_finish".equals(action)) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					boolean success = extras.getBoolean("com.telrelia.extra_success", false);
					if (success) {
						List<GetArticleFavoriteListResult.Article> list = MyWorldCache.getPageData("/favorite/getArticleFavoriteList.php");
						if (null != list) {
							myWorldFavouriteAdapter.resetData(0, list);
							myWorldFavouriteAdapter.setState(0, 0);
							myWorldFavouriteAdapter.setCount(0, extras.getInt("com.telrelia.extra_count"));
						}
					} else {
						myWorldFavouriteAdapter.setState(0, 2);
					}
				}
			} else if ("com.telrelia.finshing_intent_get_pond_favourite_list_finish".equals(action)) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					boolean success = extras.getBoolean("com.telrelia.extra_success", false);
					if (success) {
						List<GetPondFavoriteListResult.Pond> list = MyWorldCache.getPageData("/favorite/getPondFavoriteList.php");
						if (null != list) {
							myWorldFavouriteAdapter.resetData(1, list);
							myWorldFavouriteAdapter.setState(1, 0);
							myWorldFavouriteAdapter.setCount(1, extras.getInt("com.telrelia.extra_count"));
						}
					} else {
						myWorldFavouriteAdapter.setState(1, 2);
					}
				}
				
				
			} else if ("com.telrelia.finshing_intent_get_shop_favourite_list_finish".equals(action)) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					boolean success = extras.getBoolean("com.telrelia.extra_success", false);
					if (success) {
						List<GetShopFavoriteListResult.Shop> list = MyWorldCache.getPageData("/favorite/getShopFavoriteList.php");
						if (null != list) {
							myWorldFavouriteAdapter.resetData(2, list);
							myWorldFavouriteAdapter.setState(2, 0);
							myWorldFavouriteAdapter.setCount(2, extras.getInt("com.telrelia.extra_count"));
						}
						
					} else {
						myWorldFavouriteAdapter.setState(2, 2);
					}
				}
				
			} else if ("com.telrelia.finshing_intent_get_poi_favourite_list_finish".equals(action)) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					boolean success = extras.getBoolean("com.telrelia.extra_success", false);
					if (success) {
						List<GetPoiFavoriteListResult.Poi> list = MyWorldCache.getPageData("/favorite/getFavoritePoiLIst.php");
						if (null != list) {
							myWorldFavouriteAdapter.resetData(3, list);
							myWorldFavouriteAdapter.setState(3, 0);
							myWorldFavouriteAdapter.setCount(3, extras.getInt("com.telrelia.extra_count"));
						}
						
					} else {
						myWorldFavouriteAdapter.setState(3, 2);
					}
				}
				
			} else if ("com.telrelia.finshing_intent_get_follow_list_my_attention_finish".equals(action)) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					// A missing uid defaults to -1, so a broadcast with no uid counts as the
					// signed-in user's own list.
					int uid = extras.getInt("com.telrelia.extra_uid", -1);
					//只有是自己的时候才处理，关注这个页面别的用户可以来查看
					if (uid <= 0) {
						boolean success = extras.getBoolean("com.telrelia.extra_success", false);
						if (success) {
							// The three follow lists share one path and are told apart by the
							// appended type_id: 1 fills sub-page 0, 2 fills sub-page 1 and 3 fills
							// sub-page 2.
							List<GetFollowListResult.Follow> list = MyWorldCache.getPageData("/fisher/getFollowList.phptype_id=1");
							if (null != list) {
								myWorldFishFollowAdapter.resetData(0, list);
								myWorldFishFollowAdapter.setState(0, 0);
								myWorldFishFollowAdapter.setCount(0, extras.getInt("com.telrelia.extra_count"));
							}
						} else {
							myWorldFishFollowAdapter.setState(0, 2);
						}
					}
				}
				
				
			} else if ("com.telrelia.finshing_intent_get_follow_list_my_fans_finish".equals(action)) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					int uid = extras.getInt("com.telrelia.extra_uid", -1);
					//只有是自己的时候才处理，关注这个页面别的用户可以来查看
					if (uid <= 0) {
						boolean success = extras.getBoolean("com.telrelia.extra_success", false);
						if (success) {
							List<GetFollowListResult.Follow> list = MyWorldCache.getPageData("/fisher/getFollowList.phptype_id=2");
							if (null != list) {
								myWorldFishFollowAdapter.resetData(1, list);
								myWorldFishFollowAdapter.setState(1, 0);
								myWorldFishFollowAdapter.setCount(1, extras.getInt("com.telrelia.extra_count"));
							}
						} else {
							myWorldFishFollowAdapter.setState(1, 2);
						}
					}
				}
				
			} else if ("com.telrelia.finshing_intent_get_follow_list_attention_mutual_finish".equals(action)) {
				// Unlike the two follow branches above, this one has no uid check, so every such
				// broadcast updates sub-page 2.
				Bundle extras = intent.getExtras();
				if (extras != null) {
					boolean success = extras.getBoolean("com.telrelia.extra_success", false);
					if (success) {
						List<GetFollowListResult.Follow> list = MyWorldCache.getPageData("/fisher/getFollowList.phptype_id=3");
						if (null != list) {
							myWorldFishFollowAdapter.resetData(2, list);
							myWorldFishFollowAdapter.setState(2, 0);
							myWorldFishFollowAdapter.setCount(2, extras.getInt("com.telrelia.extra_count"));
						}
					} else {
						myWorldFishFollowAdapter.setState(2, 2);
					}
				}
				
			} else if ("com.telrelia.finshing_intent_get_user_movement_list_finish".equals(action)) {
				Bundle extras = intent.getExtras();
				if (null != extras) {
					boolean success = extras.getBoolean("com.telrelia.extra_success", false);
					// Only broadcasts without a uid (the own feed) are handled, success or failure.
					int uid = extras.getInt("com.telrelia.extra_uid", -1);
					if (success) {
						//只有是自己的时候才处理，比如脚印这个页面，别的用户可以来查看
						if (uid <= 0) {
							// Only sub-page 0 of the feed adapter is filled from here.
							List<GetFeedListResult.Feed> list = MyWorldCache.getPageData("/feed/getFeedList.php");
							if (null != list) {
								myWorldMovemantAdapter.resetData(0, list);
								myWorldMovemantAdapter.setState(0, 0);
								myWorldMovemantAdapter.setCount(0, extras.getInt("com.telrelia.extra_count"));
							}
						}
					} else if (uid <= 0) {
						myWorldMovemantAdapter.setState(0, 2);
					}
				}
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned ahead of super.onCreate so the value is already in place when the inherited
		// onCreate runs.
		mCurPos = 2;
		
		// Cleared before the receiver is registered, so the receiver can only read lists fetched
		// after this activity was created.
		MyWorldCache.clearPageCache();
		
		super.onCreate(savedInstanceState);
		// Registered before the layout is set. A receiver registered this way is called on the
		// main thread, so none runs until onCreate has returned.
		prepareBroadcast();
		
		setChildContent(R.layout.activity_world);
		
		mViewPager = (ViewPager) findViewById(R.id.my_world_viewpager);
		mPagerTabStrip = (PagerTabStrip) findViewById(R.id.my_world_viewpager_title);
		mPagerTabStrip.setTextColor(getResources().getColor(R.color.dark_color));
		mPagerTabStrip.setTabIndicatorColorResource(R.color.blue_color);
		
		mSlideTitleView = (SlideTitleView) findViewById(R.id.my_world_title);
		mSlideTitleView.setOnSlideItemClickListener(this);
	}
	
	private void prepareBroadcast() {
		IntentFilter filter = new IntentFilter();
		//收藏
		filter.addAction("com.telrelia.finshing_intent_get_article_favourite_list_finish");
		filter.addAction("com.telrelia.finshing_intent_get_pond_favourite_list_finish");
		filter.addAction("com.telrelia.finshing_intent_get_shop_favourite_list_finish");
		filter.addAction("com.telrelia.finshing_intent_get_poi_favourite_list_finish");
		
		//关注
		filter.addAction("com.telrelia.finshing_intent_get_follow_list_my_attention_finish");
		filter.addAction("com.telrelia.finshing_intent_get_follow_list_my_fans_finish");
		filter.addAction("com.telrelia.finshing_intent_get_follow_list_attention_mutual_finish");
		
		//脚印，feeds
		filter.addAction("com.telrelia.finshing_intent_get_user_movement_list_finish");
		
		registerReceiver(mBroadcastReceiver, filter);
	}
	
	
	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in prepareBroadcast and runs before super.onDestroy.
		unregisterReceiverSafe(mBroadcastReceiver);
		super.onDestroy();
	}


	@Override
	public void onSlideItemClick(int pos) {
		switch (pos) {
		case MY_WORLD_TITLE_MOVEMENT:
			if (null == myWorldMovemantAdapter) {
				myWorldMovemantAdapter = new MyWorldMovemantAdapter(this,mFinalHttp);
			}
			// The feed page hides the tab strip. The follow and favourite pages show it because
			// they hold several sub-pages.
			mPagerTabStrip.setVisibility(View.GONE);
			// Setting an adapter replaces whichever page was attached before. The previous adapter
			// stays in its field for the next switch.
			mViewPager.setAdapter(myWorldMovemantAdapter);
			break;
			
		case MY_WORLD_TITLE_FISH_FOLLOW:
			if (null == myWorldFishFollowAdapter) {
				myWorldFishFollowAdapter = new MyWorldFishFollowAdapter(this,mFinalHttp);
			}
			mPagerTabStrip.setVisibility(View.VISIBLE);
			mViewPager.setAdapter(myWorldFishFollowAdapter);
			break;
			
		case MY_WORLD_TITLE_FAVOURITE:
			if (null == myWorldFavouriteAdapter) {
				myWorldFavouriteAdapter = new MyWorldFavouriteAdapter(this, mFinalHttp);
			}
			mPagerTabStrip.setVisibility(View.VISIBLE);
			mViewPager.setAdapter(myWorldFavouriteAdapter);
			break;

		default:
			// An unknown position leaves the current adapter in place and is logged only when
			// DEBUG is true.
			if (DEBUG) Log.e(TAG,"no pos");
			break;
		}
		
	}
	
	
	
	

}
