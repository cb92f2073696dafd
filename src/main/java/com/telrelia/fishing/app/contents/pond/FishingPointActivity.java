/*
 * Shows ponds grouped by price type, with one PondPageAdapter per price type swapped into a single
 * ViewPager when that type's slide title is tapped. Price types come from PondLogic in onCreate,
 * or later from PondCache when the price-type broadcast arrives, and they fill the slide titles.
 * Pond-list broadcasts name a price position and a sort module; the receiver rebuilds the cache
 * key, reads the page from PondCache and pushes count, data and state into that position's
 * adapter. The receiver lives from onCreate to onDestroy, and list taps open the detail screen
 * with the pond id.
 */
package com.telrelia.fishing.app.contents.pond;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.adapters.PondPageAdapter;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.logics.PondLogic;
import com.telrelia.fishing.beans.GetPondListResult;
import com.telrelia.fishing.beans.GetPriceTypeListResult;
import com.telrelia.fishing.caches.PondCache;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.view.SlideTitleView;

import java.util.List;

public class FishingPointActivity extends BaseActivity {
	private SlideTitleView mSlideTitleView;
	private ViewPager mPagerView;
	private PagerTabStrip mPagerTabStrip;
	/**
	 * Indexed like mPriceTypes and the slide titles; entries stay null until their title is first
	 * tapped, and pond-list broadcasts for null entries are ignored.
	 */
	private PondPageAdapter mPagerAdaper[];
	
	/**
	 * Static, so it is shared by every instance and keeps the last loaded price types after the
	 * activity is destroyed.
	 */
	private static List<GetPriceTypeListResult.PriceType> mPriceTypes;
	
	private ImageView mReturn;
	private ImageView mAdd;
	
	
	// Adapter modules: 0 = newest, 1 = recommended, 2 = local; states: 0 = loaded, 2 = network failure
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			// The price types are not carried in the extras; the receiver reads them from
			// PondCache under the getPriceTypeList path, so the loader must have stored them there
			// first.
			if ("com.telrelia.finshing_intent_get_price_type_finsh".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if (success) {
						List<GetPriceTypeListResult.PriceType> priceTypes = (List<GetPriceTypeListResult.PriceType>)PondCache.getObject("/diaodian/getPriceTypeList.php");
						if (priceTypes != null) {
							mPriceTypes = priceTypes;
							
							String titles[] = new String[mPriceTypes.size()];
							for (int i =0; i<titles.length; i++) {
								titles[i] = mPriceTypes.get(i).name;
							}
							mSlideTitleView.setSlideTitles(titles);
						}
					}
				}
				
			 } else if ("com.telrelia.finshing_intent_get_pond_list_by_new_finsh".equals(action)) {
				 Bundle bundle = intent.getExtras();
					if (bundle != null) {
						// The default of -1 makes a missing extra fail isValidPagePos, so results
						// for pages whose adapter was never created are dropped.
						int pos = bundle.getInt("com.telrelia.extra_pond_price_pos", -1);
						if (!isValidPagePos(pos)) {
							return;
						}
						
						boolean success = bundle.getBoolean("com.telrelia.extra_success");
						if (success) {
							int price = bundle.getInt("com.telrelia.extra_pond_price", -1);
							bundle.getInt("com.telrelia.extra_pond_type", -1);
							int count = bundle.getInt("com.telrelia.extra_count", -1);
							
							
							// The key is joined without separators, so price 3 gives
							// "/diaodian/getPondList.phpprice_type=3sort_rule=dateline,0". It must
							// match the key the loader stored under, or getPageData returns null
							// and the adapter is left unchanged.
							String mUrlPath = "/diaodian/getPondList.php";
							StringBuilder mKeyBuilder = new StringBuilder(1024);
							mKeyBuilder.append(mUrlPath);
							mKeyBuilder.append("price_type=");
							mKeyBuilder.append(price);
							mKeyBuilder.append("sort_rule=");
							mKeyBuilder.append("dateline,0");
							String mCacheKey = mKeyBuilder.toString();
							List<GetPondListResult.Pond> ponds = PondCache.getPageData(mCacheKey);
							if (ponds != null) {
								// Module 0 gets its total count, then its data, then state 0 for
								// loaded.
								mPagerAdaper[pos].setCount(0, count); 
								mPagerAdaper[pos].resetData(0, ponds);
								mPagerAdaper[pos].setState(0, 0);
							}
						} else {
							// On failure only the state changes, to 2, and any earlier data in
							// module 0 stays.
							mPagerAdaper[pos].setState(0, 2);
						}
					}
				 
				 
			 } else if ("com.telrelia.finshing_intent_get_pond_list_by_recommend_finsh".equals(action)) {
				 Bundle bundle = intent.getExtras();
					if (bundle != null) {
						int pos = bundle.getInt("com.telrelia.extra_pond_price_pos", -1);
						if (!isValidPagePos(pos)) {
							return;
						}
						
						
						boolean success = bundle.getBoolean("com.telrelia.extra_success");
						if (success) {
							int price = bundle.getInt("com.telrelia.extra_pond_price", -1);
							bundle.getInt("com.telrelia.extra_pond_type", -1);
							int count = bundle.getInt("com.telrelia.extra_count", -1);
							
							
							String mUrlPath = "/diaodian/getPondList.php";
							StringBuilder mKeyBuilder = new StringBuilder(1024);
							mKeyBuilder.append(mUrlPath);
							mKeyBuilder.append("price_type=");
							mKeyBuilder.append(price);
							// Here price 3 gives the key
							// "/diaodian/getPondList.phpprice_type=3recommend=1", which feeds
							// module 1 of the adapter.
							mKeyBuilder.append("recommend=1");
							String mCacheKey = mKeyBuilder.toString();
							List<GetPondListResult.Pond> ponds = PondCache.getPageData(mCacheKey);
							if (ponds != null) {
								
								mPagerAdaper[pos].setCount(1, count); 
								mPagerAdaper[pos].resetData(1, ponds);
								mPagerAdaper[pos].setState(1, 0);
							}
						} else {
							mPagerAdaper[pos].setState(1, 2);
						}
					}
				 
			 }  else if ("com.telrelia.finshing_intent_get_pond_list_by_local_finsh".equals(action)) {
				 Bundle bundle = intent.getExtras();
					// Validity is checked before pos is read; a null bundle skips both this check
					// and the block below.
					if (bundle != null && !isValidPagePos(bundle.getInt("com.telrelia.extra_pond_price_pos", -1))) {
						return;
					}
					if (bundle != null) {
						
						boolean success = bundle.getBoolean("com.telrelia.extra_success");
						
						int pos = bundle.getInt("com.telrelia.extra_pond_price_pos", -1);
						
						if (success) {
							int price = bundle.getInt("com.telrelia.extra_pond_price", -1);
							bundle.getInt("com.telrelia.extra_pond_type", -1);
							int count = bundle.getInt("com.telrelia.extra_count", -1);
							
							String mUrlPath = "/diaodian/getPondList.php";
							StringBuilder mKeyBuilder = new StringBuilder(1024);
							mKeyBuilder.append(mUrlPath);
							mKeyBuilder.append("price_type=");
							mKeyBuilder.append(price);
							mKeyBuilder.append("area_id=");
							// The city id is read when the broadcast arrives, so the key only
							// matches if Setting.sCityId is the same as when the page was cached.
							mKeyBuilder.append(Setting.sCityId);
							String mCacheKey = mKeyBuilder.toString();
							List<GetPondListResult.Pond> ponds = PondCache.getPageData(mCacheKey);
							if (ponds != null) {
								mPagerAdaper[pos].setCount(2, count); 
								mPagerAdaper[pos].resetData(2, ponds);
								mPagerAdaper[pos].setState(2, 0);
							}
						} else {
							mPagerAdaper[pos].setState(2, 2);
						}
					}
			 }
		}
	};
	
	
	private SlideTitleView.onSlideItemListener mSlideItemListener = new SlideTitleView.onSlideItemListener() {
		
		@Override
		public void onSlideItemClick(int pos) {
		
			if (mPriceTypes != null) {
				
				// The array is reallocated only when the number of price types changes, which
				// discards every adapter created so far.
				if ((mPagerAdaper == null) || (mPagerAdaper.length != mPriceTypes.size())) {
					mPagerAdaper = new PondPageAdapter[mPriceTypes.size()];
				}
				
				// An adapter is kept per position, so returning to a title reuses its loaded pages
				// instead of building a new one. It gets the price type's id and the item listener
				// that opens the detail screen.
				if (mPagerAdaper[pos] == null) {
					mPagerAdaper[pos] = new PondPageAdapter(FishingPointActivity.this, mFinalHttp, pos, mPriceTypes.get(pos).id, m2FishingPointDetailActivity);
				}
				
				// The pager shows only the selected price type's adapter at any time.
				mPagerView.setAdapter(mPagerAdaper[pos]);
			}
		}
	};
	
	public View.OnClickListener mAddSpotClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Login is checked on each click, so a user who logs in later goes straight to the
			// commit screen.
			if(AccountKeeper.isLogin(getApplicationContext()))
				intent.setClass(FishingPointActivity.this, CommitOneFishPointActivity.class);
			else
				intent.setClass(FishingPointActivity.this, LoginActivity.class);
			if (intent != null)
			startActivity(intent);
		}
	};
	
	
	public View.OnClickListener mReturnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			back();
		}
	};
	
	public AdapterView.OnItemClickListener m2FishingPointDetailActivity = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
				
			// The clicked row's tag must hold its Pond; only its pond_id is passed on to the
			// detail screen.
			GetPondListResult.Pond item = (GetPondListResult.Pond)view.getTag();
			
			Intent intent = new Intent(FishingPointActivity.this, FishingPointDetailActivity.class);
			
			Bundle b = new Bundle();
			b.putInt("com.telrelia.extra_pond_id", item.pond_id);
			intent.putExtras(b);
			
			if (intent != null)
			startActivity(intent);
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fishingpoint);
		
		// The receiver is registered before the price-type request below, so a finish broadcast
		// from that request is not missed.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.telrelia.finshing_intent_get_price_type_finsh");
		mFilter.addAction("com.telrelia.finshing_intent_get_pond_list_by_new_finsh");
		mFilter.addAction("com.telrelia.finshing_intent_get_pond_list_by_recommend_finsh");
		mFilter.addAction("com.telrelia.finshing_intent_get_pond_list_by_local_finsh");
		
		registerReceiver(mBroadcastReceiver, mFilter);
		
		mReturn = (ImageView) findViewById(R.id.title_return);
		mReturn.setOnClickListener(mReturnClick);
		
		mAdd = (ImageView) findViewById(R.id.title_add);
		mAdd.setOnClickListener(mAddSpotClick);
		
		mPagerView = (ViewPager) findViewById(R.id.fishpiont_viewpager);
		mPagerTabStrip = (PagerTabStrip) findViewById(R.id.fishpiont_viewpager_title);
		mPagerTabStrip.setTextColor(getResources().getColor(R.color.dark_color));
		mPagerTabStrip.setTabIndicatorColorResource(R.color.blue_color);
	
		
		mSlideTitleView = (SlideTitleView) findViewById(R.id.slide_title);
		mSlideTitleView.setOnSlideItemClickListener(mSlideItemListener);
		
		// When this returns null, the titles stay empty until the price-type broadcast delivers
		// the list from the cache.
		List<GetPriceTypeListResult.PriceType> priceTypes = PondLogic.getPriceTypeListResult(getApplicationContext(), mFinalHttp);
		if (priceTypes != null) {
			mPriceTypes = priceTypes;
			
			String titles[] = new String[mPriceTypes.size()];
			for (int i =0; i<titles.length; i++) {
				titles[i] = mPriceTypes.get(i).name;
			}
			mSlideTitleView.setSlideTitles(titles);
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	@Override
	protected void onDestroy() {
		// Paired with the registerReceiver call in onCreate, so the receiver does not outlive the
		// activity.
		unregisterReceiverSafe(mBroadcastReceiver);
		super.onDestroy();
	}
	
	private boolean isValidPagePos(int pos) {
		// A position is usable only if the array exists, the index is in range and the adapter at
		// that index has been created.
		return mPagerAdaper != null && pos >= 0 && pos < mPagerAdaper.length && mPagerAdaper[pos] != null;
	}
	
	private void back() {
		finish();
		// The slide-out animation replaces the default transition for the finish just requested.
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}
}
