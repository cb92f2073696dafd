/*
 * Hosts the article screen, where a SlideTitleView picks one of three list types. Each pick
 * attaches a lazily created ArticlePageAdapter of that type to the single shared ViewPager. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, handles the three
 * list-loaded actions. For each one it reads the new page from ArticleCache under the same key
 * string the page adapter built, then pushes count, rows and state into the adapter of the
 * matching type. onCreate itself sets no pager adapter.
 */
package com.telrelia.fishing.app.contents.article;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.ArticlePageAdapter;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.app.contents.pond.CommitOneFishPointActivity;
import com.telrelia.fishing.beans.GetArticleListResult;
import com.telrelia.fishing.caches.ArticleCache;
import com.telrelia.fishing.view.SlideTitleView;

import java.util.List;

public class ArticleActivity extends BaseActivity {
	/**
	 * Slide item positions; they also serve as indices into mPagerAdaper and as the type passed to
	 * ArticlePageAdapter, with the same values as that adapter's TITLE_TYPE constants.
	 */
	public static final int TITLE_TYPE_LAST = 0;
	public static final int TITLE_TYPE_RECOMMEND = 1;
	public static final int TITLE_TYPE_MINE = 2;

	private ViewPager mPagerView;
	/**
	 * One page adapter per type, created the first time that slide item is clicked; slots for
	 * types never selected stay null.
	 */
	private ArticlePageAdapter[] mPagerAdaper;
	private ImageView mReturn;
	private ImageView mAdd;
	private PagerTabStrip mPagerTitleStrip;
	private SlideTitleView mSlideTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blog);

		// One receiver covers all three list-loaded actions, and it is registered before any page
		// adapter exists.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.telrelia.finshing_intent_get_article_listbynew");
		mFilter.addAction("com.telrelia.finshing_intent_get_article_listbyrecommend");
		mFilter.addAction("com.telrelia.finshing_intent_get_article_listbymy");
		registerReceiver(mBroadcastReceiver, mFilter);

		mReturn = (ImageView) findViewById(R.id.title_return);
		mReturn.setOnClickListener(mReturnClick);
		mAdd = (ImageView) findViewById(R.id.title_add);
		mAdd.setVisibility(View.INVISIBLE);

		mPagerView = (ViewPager) findViewById(R.id.fishpiont_viewpager);
		mPagerTitleStrip = (PagerTabStrip) findViewById(R.id.fishpiont_viewpager_title);
		mPagerTitleStrip.setTextColor(getResources().getColor(
				R.color.dark_color));
		mPagerTitleStrip.setTabIndicatorColor(getResources().getColor(
				R.color.blue_color));

		// Sized to the three title types, so slide positions 0 to 2 index it directly.
		mPagerAdaper = new ArticlePageAdapter[3];
		mSlideTitleView = (SlideTitleView) findViewById(R.id.slide_title);
		mSlideTitleView.setOnSlideItemClickListener(slideItemListener);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Latest list: pos is the page position from the extras, or -1 if absent. On success
			// the page gets its count, then its rows, then state 0. On failure only state 2 is
			// set. If the cache has no list under the key, nothing changes.
			if ("com.telrelia.finshing_intent_get_article_listbynew".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle
							.getBoolean("com.telrelia.extra_success");
					int pos = bundle.getInt(
							"com.telrelia.extra_article_list_pos", -1);
					if (success) {
						String key = "/article/getArticleList.phpsort_rule=dateline,0pos=" + pos;
						List<GetArticleListResult.Article> articles = ArticleCache.getPageData(key);
						if (articles != null) {
							mPagerAdaper[TITLE_TYPE_LAST].setCount(pos,
									ArticleCache.getPageCount(key));
							mPagerAdaper[TITLE_TYPE_LAST].resetData(pos, articles);
							mPagerAdaper[TITLE_TYPE_LAST]
									.setState(pos, 0);
						}
					} else {
						mPagerAdaper[TITLE_TYPE_LAST].setState(pos,
								2);
					}
				}
			} else if ("com.telrelia.finshing_intent_get_article_listbyrecommend".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle
							.getBoolean("com.telrelia.extra_success");
					int pos = bundle.getInt(
							"com.telrelia.extra_article_list_pos", -1);
					if (success) {
						// Same flow as the latest list, with the recommend key; for example, pos 0
						// reads "/article/getArticleList.phprecommend=1pos=0".
						String key = "/article/getArticleList.phprecommend=1pos=" + pos;
						List<GetArticleListResult.Article> articles = ArticleCache.getPageData(key);
						if (articles != null) {
							mPagerAdaper[TITLE_TYPE_RECOMMEND].setCount(pos,
									ArticleCache.getPageCount(key));
							mPagerAdaper[TITLE_TYPE_RECOMMEND].resetData(pos, articles);
							mPagerAdaper[TITLE_TYPE_RECOMMEND]
									.setState(pos, 0);
						}
					} else {
						mPagerAdaper[TITLE_TYPE_RECOMMEND].setState(pos,
								2);
					}
				}
			} else if ("com.telrelia.finshing_intent_get_article_listbymy"
					.equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle
							.getBoolean("com.telrelia.extra_success");
					boolean network_error = bundle
							.getBoolean("com.telrelia.network_error");

					// The user's list has a single page, so position 0 is always used, and the key
					// is built from the uid extra rather than from a position. A failure sets
					// state 2 only when the network error flag is true; any other failure sets
					// state 0.
					if (success) {
						int uid = bundle.getInt("com.telrelia.extra_uid", -1);
						String key = "/article/getUserArticleList.phpuid=" + uid;
						List<GetArticleListResult.Article> articles = ArticleCache.getPageData(key);
						if (articles != null) {
							mPagerAdaper[TITLE_TYPE_MINE].setCount(0,
									ArticleCache.getPageCount(key));
							mPagerAdaper[TITLE_TYPE_MINE].resetData(0, articles);
							mPagerAdaper[TITLE_TYPE_MINE]
									.setState(0, 0);
						}
					} else if (network_error) {
						mPagerAdaper[TITLE_TYPE_MINE].setState(0,
								2);
					} else {
						mPagerAdaper[TITLE_TYPE_MINE].setState(0, 0);
					}
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate and runs before the superclass
		// teardown.
		unregisterReceiverSafe(mBroadcastReceiver);
		super.onDestroy();
	}

	private SlideTitleView.onSlideItemListener slideItemListener = new SlideTitleView.onSlideItemListener() {
		@Override
		public void onSlideItemClick(int pos) {
			// An adapter made on an earlier click is reused with its loaded pages, and setAdapter
			// swaps the pager to it. For example, pos 2 gives a one-page mine adapter and hides
			// the tab strip, while positions 0 and 1 show the strip.
			if (mPagerAdaper[pos] == null) {
				mPagerAdaper[pos] = new ArticlePageAdapter(ArticleActivity.this,
						mFinalHttp, pos);
			}
			mPagerView.setAdapter(mPagerAdaper[pos]);
			if (pos == ArticleActivity.TITLE_TYPE_MINE) {
				mPagerTitleStrip.setVisibility(View.GONE);
			} else {
				mPagerTitleStrip.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Opens the fish spot submission screen.
	 */
	public View.OnClickListener mAddSpotClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ArticleActivity.this,
					CommitOneFishPointActivity.class);
			if (intent != null) {
				startActivity(intent);
			}
		}
	};

	public View.OnClickListener mReturnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ArticleActivity.this.finish();
		}
	};

	/**
	 * Opens the detail screen for the article kept as the clicked view's tag. Its id goes into an
	 * extras bundle under the same key the page adapter's row click uses.
	 */
	public View.OnClickListener m2ArticleDetailActivity = new View.OnClickListener() {
		public void onClick(View v) {
			GetArticleListResult.Article article = (GetArticleListResult.Article) v.getTag();
			Intent intent = new Intent(ArticleActivity.this,
					ArticleDetailActivity.class);
			Bundle b = new Bundle();
			b.putInt("com.telrelia.extra_article_id", article.article_id);
			intent.putExtras(b);
			if (intent != null) {
				startActivity(intent);
			}
		}
	};
}
