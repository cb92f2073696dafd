/*
 * Lets the user pick a pond from pages grouped by price type, and returns the chosen pond's id and
 * name to the calling activity. onCreate registers a receiver for four broadcast actions, then
 * asks PondLogic for the price types; a cached list fills the slide title bar at once, otherwise
 * the price-type broadcast fills it later from PondCache. Tapping a title shows that position's
 * PondPageAdapter in the ViewPager, creating it on first use. The new, recommend and local
 * pond-list broadcasts read pages from PondCache and push them into sub-lists 0, 1 and 2 of the
 * adapter at the broadcast's position.
 */
package com.telrelia.fishing.app.contents.pond;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.adapters.PondPageAdapter;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.app.logics.PondLogic;
import com.telrelia.fishing.beans.GetPondListResult;
import com.telrelia.fishing.beans.GetPriceTypeListResult;
import com.telrelia.fishing.caches.PondCache;
import com.telrelia.fishing.view.SlideTitleView;

import java.util.List;

public class SelectPondActivity extends BaseActivity {

	/**
	 * Static, so the list is shared by every instance of this activity; onSlideItemClick does
	 * nothing until it is set.
	 */
	private static List<GetPriceTypeListResult.PriceType> mPriceTypes;

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Price types arrive through the cache, not the intent; titles are built in list
			// order, so a title's index is the same index onSlideItemClick uses into mPriceTypes.
			if ("com.telrelia.finshing_intent_get_price_type_finsh".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if (success) {
						List<GetPriceTypeListResult.PriceType> priceTypes = (List<GetPriceTypeListResult.PriceType>) PondCache
								.getObject("/diaodian/getPriceTypeList.php");
						if (priceTypes != null) {
							mPriceTypes = priceTypes;
							String[] titles = new String[mPriceTypes.size()];
							for (int i = 0; i < titles.length; i++) {
								titles[i] = mPriceTypes.get(i).name;
							}
							mSlideTitleView.setSlideTitles(titles);
						}
					}
				}
			} else if ("com.telrelia.finshing_intent_get_pond_list_by_new_finsh"
					.equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if (success) {
						// Missing extras default to -1; a pos of -1 makes getPagerAdapter return
						// null, so nothing is updated.
						int price = bundle.getInt("com.telrelia.extra_pond_price",
								-1);
						int pos = bundle.getInt(
								"com.telrelia.extra_pond_price_pos", -1);
						int count = bundle.getInt("com.telrelia.extra_count", -1);
						// The key must match the one used when the page was stored, e.g. price 3
						// gives "/diaodian/getPondList.phpprice_type=3sort_rule=dateline,0".
						String key = "/diaodian/getPondList.phpprice_type="
								+ price + "sort_rule=dateline,0";
						List<GetPondListResult.Pond> ponds = PondCache
								.getPageData(key);
						PondPageAdapter adapter = getPagerAdapter(pos);
						if (ponds != null && adapter != null) {
							// Sub-list 0 of the adapter holds the newest-first ponds; its count is
							// set before the data is replaced.
							adapter.setCount(0,
									count);
							adapter.resetData(0,
									ponds);
							adapter.setState(0,
									0);
						}
					}
				}
			} else if ("com.telrelia.finshing_intent_get_pond_list_by_recommend_finsh"
					.equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if (success) {
						int price = bundle.getInt("com.telrelia.extra_pond_price",
								-1);
						int pos = bundle.getInt(
								"com.telrelia.extra_pond_price_pos", -1);
						int count = bundle.getInt("com.telrelia.extra_count", -1);
						// Same flow as the newest list, but keyed with "recommend=1" and written
						// into sub-list 1.
						String key = "/diaodian/getPondList.phpprice_type="
								+ price + "recommend=1";
						List<GetPondListResult.Pond> ponds = PondCache
								.getPageData(key);
						PondPageAdapter adapter = getPagerAdapter(pos);
						if (ponds != null && adapter != null) {
							adapter.setCount(1,
									count);
							adapter.resetData(1,
									ponds);
							adapter.setState(1,
									0);
						}
					}
				}
			} else if ("com.telrelia.finshing_intent_get_pond_list_by_local_finsh"
					.equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if (success) {
						int price = bundle.getInt("com.telrelia.extra_pond_price",
								-1);
						int pos = bundle.getInt(
								"com.telrelia.extra_pond_price_pos", -1);
						int count = bundle.getInt("com.telrelia.extra_count", -1);
						// The key uses Setting.sCityId as it is when the broadcast arrives, and
						// the result goes into sub-list 2.
						String key = "/diaodian/getPondList.phpprice_type="
								+ price + "area_id=" + Setting.sCityId;
						List<GetPondListResult.Pond> ponds = PondCache
								.getPageData(key);
						PondPageAdapter adapter = getPagerAdapter(pos);
						if (ponds != null && adapter != null) {
							adapter.setCount(2,
									count);
							adapter.resetData(2,
									ponds);
							adapter.setState(2,
									0);
						}
					}
				}
			}
		}

	};

	private SlideTitleView mSlideTitleView;
	private ViewPager mPagerView;
	private PondPageAdapter[] mPagerAdaper;
	private ImageView mReturn;
	private ImageView mAdd;
	private SlideTitleView.onSlideItemListener mSlideItemListener = new SlideTitleView.onSlideItemListener() {

		@Override
		public void onSlideItemClick(int pos) {
			if (mPriceTypes != null) {
				// The adapter array is reallocated whenever the number of price types changes,
				// which drops every adapter created earlier.
				if (null == mPagerAdaper
						|| mPagerAdaper.length != mPriceTypes.size()) {
					mPagerAdaper = new PondPageAdapter[mPriceTypes.size()];
				}
				// Each position's adapter is created once and then reused, so switching back to a
				// title keeps the ponds it already loaded.
				if (null == mPagerAdaper[pos]) {
					// The adapter gets the price type id for its requests and m2FishishSelect to
					// handle row clicks.
					mPagerAdaper[pos] = new PondPageAdapter(
							SelectPondActivity.this, mFinalHttp, pos,
							mPriceTypes.get(pos).id, m2FishishSelect);
				}
				mPagerView.setAdapter(mPagerAdaper[pos]);
			}
		}
	};
	public View.OnClickListener mAddSpotClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SelectPondActivity.this,
					CommitOneFishPointActivity.class);
			if (intent != null) {
				startActivity(intent);
			}
		}
	};

	public View.OnClickListener mReturnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			back();
		}
	};
	public AdapterView.OnItemClickListener m2FishishSelect = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The chosen pond is read from the row view's tag, so the adapter must set a Pond as
			// each row's tag.
			GetPondListResult.Pond p = (GetPondListResult.Pond) view.getTag();
			Intent data = new Intent();
			Bundle b = new Bundle();
			b.putInt("com.telrelia.extra_pond_id", p.pond_id);
			b.putString("com.telrelia.extra_pond", p.pond_name);
			data.putExtras(b);
			// Result code 2 carries the pond id and name extras back to the caller before the
			// activity closes.
			setResult(2, data);
			back();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fishingpoint);
		
		// The receiver is registered before the price types are requested, so the broadcast from
		// that request cannot arrive unheard.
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
		// The add button is wired to its listener but hidden, so it cannot be tapped here.
		mAdd.setVisibility(View.INVISIBLE);

		mPagerView = (ViewPager) findViewById(R.id.fishpiont_viewpager);
		mSlideTitleView = (SlideTitleView) findViewById(R.id.slide_title);
		mSlideTitleView.setOnSlideItemClickListener(mSlideItemListener);


		// Returns the cached price types, or null while a request runs, in which case the receiver
		// fills the titles later.
		List<GetPriceTypeListResult.PriceType> priceTypes = PondLogic
				.getPriceTypeListResult(getApplicationContext(), mFinalHttp);
		if (priceTypes != null) {
			mPriceTypes = priceTypes;
			String[] titles = new String[mPriceTypes.size()];
			for (int i = 0; i < titles.length; i++) {
				titles[i] = mPriceTypes.get(i).name;
			}
			mSlideTitleView.setSlideTitles(titles);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiverSafe(mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Returns null when no adapters exist yet, when pos is the -1 default, or when pos is out of
	 * range.
	 */
	private PondPageAdapter getPagerAdapter(int pos) {
		if (mPagerAdaper == null || pos < 0 || pos >= mPagerAdaper.length) {
			return null;
		}
		return mPagerAdaper[pos];
	}

	/**
	 * Closes the activity with a slide animation; both the return button and a pond pick go
	 * through here.
	 */
	private void back() {
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}
}
