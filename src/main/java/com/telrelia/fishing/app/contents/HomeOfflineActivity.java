/*
 * Runs the offline home screen: it builds the offline layout, copies the nested views it needs
 * into fields, fills an auto-cycling ad pager and a scrolling notice, and opens other screens from
 * the menu, title buttons and avatar. Ads come either straight from HomeLogic in initViews or,
 * after a finish broadcast, from HomeCache in the receiver. Both paths feed the same adapter and
 * marquee. Page turning is one self-reposting runnable on a static Handler that the receiver, page
 * listener, onResume and onPause cancel and repost. prepareViews must run before initViews, which
 * uses the fields it fills.
 */
package com.telrelia.fishing.app.contents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.adapters.HomeIndexAdapter;
import com.telrelia.fishing.app.MainActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.article.ArticleActivity;
import com.telrelia.fishing.app.contents.competition.MatchActivity;
import com.telrelia.fishing.app.contents.diary.DiaryActivity;
import com.telrelia.fishing.app.contents.periphery.BesideActivity;
import com.telrelia.fishing.app.contents.pond.FishingPointActivity;
import com.telrelia.fishing.app.logics.HomeLogic;
import com.telrelia.fishing.app.logics.SettingLogic;
import com.telrelia.fishing.beans.GetIndexAdResult;
import com.telrelia.fishing.beans.HomeIndexAd;
import com.telrelia.fishing.caches.HomeCache;
import com.telrelia.fishing.layout.home.HomeContentOffline;
import com.telrelia.fishing.layout.home.HomeMenuOffline;
import com.telrelia.fishing.view.UserHeaderView;
import com.telrelia.fishing.view.home.MarqueeText;
import com.telrelia.fishing.view.home.OfflineMarks;

/**
 * 主页离线页
 */
public class HomeOfflineActivity extends MainActivity implements HomeMenuOffline.HomeMenuListener {
	/**
	 * Menu ids compared in onHomeMenuItemClick, each mapping to one feature screen.
	 */
	public static final int HOME_MENU_ITEM_FISHING_SPOT = 0;
	public static final int HOME_MENU_ITEM_DIARY = 1;
	public static final int HOME_MENU_ITEM_ARTICAL = 2;
	public static final int HOME_MENU_ITEM_PERIPHERY = 3;
	public static final int HOME_MENU_ITEM_COMPETITION = 4;
	private HomeIndexAdapter mAdapter;
	/**
	 * Milliseconds passed to postDelayed, so pages turn every five seconds.
	 */
	private static final int POSTER_DELAY = 5000;

	private HomeContentOffline mContentOffline;
	/**
	 * top content
	 */
	private ImageView mMarkBtn;
	private ViewPager mHomeGallary;// 广告页
	private OfflineMarks mMarks;
	private MarqueeText mNotice;
	private TextView mRegionBtn;
	private UserHeaderView mUserHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver runs on the main thread, so it cannot fire until onCreate returns, by which
		// time initViews has created mAdapter.
		prepareRegister();
		mContentOffline = new HomeContentOffline(this);
		setChildContent(mContentOffline);
		prepareViews();
		initViews();
		SettingLogic.checkVersion(getApplicationContext(), this.mFinalHttp, false); // 检查版本

	}

	/**
	 * 注册广播
	 */
	private void prepareRegister() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.telrelia.finshing_intent_get_home_index_ad_finish");
		registerReceiver(mBroadcastReceiver, mFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.telrelia.finshing_intent_get_home_index_ad_finish".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// On success the ads are read from HomeCache under the same key the fetch
					// stored them, not from the intent extras; state 0 is set when data is loaded
					// and state 2 on failure.
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if (success) {
						GetIndexAdResult ads = (GetIndexAdResult) HomeCache.getObject("/ad/getAd.phpadcode = android_index");
						if (ads != null) {
							mAdapter.setState(0);
							mAdapter.resetData(ads.getData());

							int count = ads.getData().size();
							for (int i = 0; i < count; i++) {
								mNotice.addMessage(ads.getData().get(i).getTitle());
							}

							// Cancelling before posting keeps only one pending switcher, so
							// repeated broadcasts do not stack runnables and speed up page turns.
							mHandler.removeCallbacks(mHomePageSwitcher);// 取消自动换页消息，添加新的自动换页消息
							mHandler.postDelayed(mHomePageSwitcher, POSTER_DELAY);
						}
					} else {
						mAdapter.setState(2);
					}
				}
			}
		}
	};

	private void prepareViews() {
		mMarkBtn = mContentOffline.mTopContent.mHomeTitle.mMarkBtn;
		mMarkBtn.setOnClickListener(mLoginClick);

		mRegionBtn = mContentOffline.mTopContent.mHomeTitle.mRegionBtn;
		mHomeGallary = mContentOffline.mTopContent.mHomeGallary;
		mNotice = mContentOffline.mTopContent.mNotice;

		mMarks = mContentOffline.mHomeMenuOffline.mHomeMiddleOffline.mMarks;
		mUserHeader = mContentOffline.mHomeMenuOffline.mHomeMiddleOffline.mUserHeader;
	}

	private void initViews() {
		mContentOffline.mHomeMenuOffline.setMenuItemListener(this);

		mAdapter = new HomeIndexAdapter(this);
		mHomeGallary.setAdapter(mAdapter);
		// With 3 ads, 1073741823 % 3 is 0, so the pager starts on the first ad while leaving about
		// a billion pages on either side.
		mHomeGallary.setCurrentItem(1073741823);// 起始位置设为int范围中间的大数字，以便双向循环翻页
		mHomeGallary.setOnPageChangeListener(onPageChangeListener);
		mUserHeader.setHeader(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.head_default));

		// When this returns null nothing is shown yet, and the pager is filled only if the finish
		// broadcast later reports success.
		GetIndexAdResult ads = HomeLogic.getHomeIndexAds(getApplicationContext(), mFinalHttp);
		if (ads != null) {
			mAdapter.setState(0);
			mAdapter.resetData(ads.getData());
			mHandler.removeCallbacks(mHomePageSwitcher);// 取消自动换页消息，添加新的自动换页消息
			mHandler.postDelayed(mHomePageSwitcher, POSTER_DELAY);

			int count = 0;
			// Unlike the receiver, this path allows a result whose data list is null and then adds
			// no notice messages.
			if (ads.getData() != null) {
				count = ads.getData().size();
			}
			for (int i = 0; i < count; i++) {
				mNotice.addMessage(ads.getData().get(i).getTitle());
			}
		}
		mUserHeader.setOnClickListener(onHeaderClickListener);
		mRegionBtn.setOnClickListener(mAreaClickListener);

	}

	/**
	 * 切换地区监听
	 */
	private View.OnClickListener mAreaClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(HomeOfflineActivity.this, AreaActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}

	};

	private View.OnClickListener mLoginClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HomeOfflineActivity.this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
	};

	/**
	 * 中间头像监听
	 */
	private View.OnClickListener onHeaderClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(HomeOfflineActivity.this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			// Unlike the title login button, this also finishes the home screen, so back from
			// login does not return here.
			finish();
		}
	};

	/**
	 * 广告页翻页监听：更新页标记，并重置自动换页
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// The mCount check avoids a modulo by zero; with 3 ads, position 1073741825 gives mark
			// 2.
			if (mAdapter != null && mAdapter.mCount > 0) {
				int curPos = position % mAdapter.mCount;
				mMarks.setCurPostion(curPos);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Any scroll, user drag or automatic, cancels the pending turn; the state-change
			// callback below then posts a fresh one, so the five-second wait restarts after each
			// scroll.
			mHandler.removeCallbacks(mHomePageSwitcher);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			mHandler.removeCallbacks(mHomePageSwitcher);// 取消自动换页消息，添加新的自动换页消息
			mHandler.postDelayed(mHomePageSwitcher, POSTER_DELAY);

		}
	};

	/**
	 * 广告页自动切换
	 */
	private Runnable mHomePageSwitcher = new Runnable() {
		@Override
		public void run() {
			// The runnable posts itself again to keep the loop going; it stops when the adapter is
			// empty or when a caller removes it.
			if (!(mAdapter.isEmpty())) {
				mHomeGallary.setCurrentItem(mHomeGallary.getCurrentItem() + 1, true);
				mHandler.postDelayed(this, POSTER_DELAY);
			}
		}
	};

	/**
	 * Used only to post and remove mHomePageSwitcher; messages are ignored, and being static it is
	 * shared by every instance of this activity.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	protected void onResume() {

		/**
		 * 如果有广告数据，则重新添加自动换页消息
		 */
		if (!mAdapter.isEmpty()) {
			mHandler.removeCallbacks(mHomePageSwitcher);
			mHandler.postDelayed(mHomePageSwitcher, POSTER_DELAY);
		}
		// Read on every resume so a region picked in AreaActivity shows on return.
		mRegionBtn.setText(Setting.sAreaName);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// No page turns run while the screen is not in the foreground.
		mHandler.removeCallbacks(mHomePageSwitcher);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in prepareRegister.
		unregisterReceiverSafe(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onHomeMenuItemClick(int id) {
		Intent intent = new Intent();
		// Each branch sets the target screen, and all of them use the same slide-in animation as
		// the other navigation here.
		switch (id) {
		case HOME_MENU_ITEM_FISHING_SPOT:
			intent.setClass(HomeOfflineActivity.this, FishingPointActivity.class);
			break;
		case HOME_MENU_ITEM_DIARY:
			intent.setClass(HomeOfflineActivity.this, DiaryActivity.class);
			break;
		case HOME_MENU_ITEM_ARTICAL:
			intent.setClass(HomeOfflineActivity.this, ArticleActivity.class);
			break;
		case HOME_MENU_ITEM_PERIPHERY:
			intent.setClass(HomeOfflineActivity.this, BesideActivity.class);
			break;
		case HOME_MENU_ITEM_COMPETITION:
			intent.setClass(HomeOfflineActivity.this, MatchActivity.class);
			break;
		}
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
}
