/*
 * Supplies a ViewPager with one ListView page per article list: two pages (positions 0 and 1) for
 * the latest and recommended types, and one page for the mine type. Each page's list adapter is
 * created on first display, then initAdapter tags it, gives it a cache key and fills it with
 * whatever ArticleLogic returns at once. Later results reach a page through resetData, setCount
 * and setState, which the owning screen calls by page position. Tapping a row opens the detail
 * screen for the article stored as that row view's tag.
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
import com.telrelia.fishing.app.logics.ArticleLogic;
import com.telrelia.fishing.beans.GetArticleListResult;
import com.telrelia.fishing.caches.VideoCache;
import com.telrelia.fishing.support.AccountKeeper;

import java.util.List;

import net.tsz.afinal.FinalHttp;

public class ArticlePageAdapter extends PagerAdapter {
	/**
	 * Page positions within the two-page pager; ARTICLE_ADAPTER_COUNT is the page count for the
	 * latest and recommended types, ARTICLE_ADAPTER_MINE_COUNT for the mine type.
	 */
	public static final int ARTICLE_ADAPTER_LOCAL = 0;
	public static final int ARTICLE_ADAPTER_ALL = 1;

	public static final int ARTICLE_ADAPTER_COUNT = 2;
	public static final int ARTICLE_ADAPTER_MINE_COUNT = 1;

	private Activity mActivity = null;
	private FinalHttp mFinalHttp = null;
	/**
	 * One list adapter per page, indexed by page position; a slot stays null until that page is
	 * first instantiated.
	 */
	private BaseListAdapter[] mAdapters;
	private int mType;

	/**
	 * Values of the type constructor argument; they pick the page count and which ArticleLogic
	 * query fills each page.
	 */
	public static final int TITLE_TYPE_LAST = 0; // 最新
	public static final int TITLE_TYPE_RECOMMEND = 1;
	public static final int TITLE_TYPE_MINE = 2;

	public ArticlePageAdapter(Activity mActivity, FinalHttp mFinalHttp,
			int type) {
		super();
		this.mType = type;
		this.mActivity = mActivity;
		this.mFinalHttp = mFinalHttp;

		if (mType == TITLE_TYPE_MINE) {
			mAdapters = new ArticleAdapter[ARTICLE_ADAPTER_MINE_COUNT];
		} else {
			mAdapters = new ArticleAdapter[ARTICLE_ADAPTER_COUNT];
		}
	}

	/**
	 * Ignores null items, a negative position, and a position past the last page (above 0 for the
	 * mine type, above 1 otherwise); the slot must already hold an adapter.
	 */
	public <T> void resetData(int postion, List<T> items) {
		if (items == null || postion < 0) {
			return;
		}
		int count;
		if (mType == TITLE_TYPE_MINE) {
			count = ARTICLE_ADAPTER_MINE_COUNT - 1;
		} else {
			count = ARTICLE_ADAPTER_COUNT - 1;
		}

		if (postion <= count) {
			mAdapters[postion].resetData(items);
			notifyDataSetChanged();
		}
	}

	/**
	 * Has no range check, so the position must belong to a page that has already been
	 * instantiated.
	 */
	public void setState(int postion, int state) {
		mAdapters[postion].setState(state);
	}

	/**
	 * Uses the same bounds as resetData; for example, position 1 on a mine-type pager is dropped
	 * because that pager's last page is 0.
	 */
	public void setCount(int postion, int count) {
		if (postion < 0) {
			return;
		}
		int maxCount;
		if (mType == TITLE_TYPE_MINE) {
			maxCount = ARTICLE_ADAPTER_MINE_COUNT - 1;
		} else {
			maxCount = ARTICLE_ADAPTER_COUNT - 1;
		}

		if (postion <= maxCount) {
			mAdapters[postion].setMaxCount(count);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		if (mType == TITLE_TYPE_MINE) {
			return ARTICLE_ADAPTER_MINE_COUNT;
		} else {
			return ARTICLE_ADAPTER_COUNT;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// A fresh ListView is built on every call, but the adapter in mAdapters is reused, so a
		// page recreated after destroyItem keeps its rows.
		ListView mList = new ListView(mActivity);
		mList.setDivider(mActivity.getResources().getDrawable(
				R.drawable.divide_line));
		mList.setCacheColorHint(0x00000000);
		mList.setSelector(mActivity.getResources().getDrawable(
				R.drawable.list_selector_bg));

		// Only the first instantiation initialises the adapter, so the initial data is loaded once
		// per page.
		if (mAdapters[position] == null) {
			mAdapters[position] = new ArticleAdapter(mActivity);
			mList.setOnItemClickListener(onArticleItemClickListener);
			initAdapter(mAdapters[position], position, mType);
		}
		mList.setAdapter(mAdapters[position]);
		mList.setOnItemClickListener(onArticleItemClickListener);

		mList.setOnScrollListener(new PageOnScrollListener(
				mAdapters[position], mFinalHttp));
		container.addView(mList);
		return mList;
	}

	/**
	 * Builds the cache key from type and pos; for example, type 0 at pos 1 gives
	 * "/article/getArticleList.phpsort_rule=dateline,0pos=1", and the article screen rebuilds the
	 * same strings from broadcasts. When ArticleLogic returns a list, it is shown at once with the
	 * page count read from VideoCache under that key. When it returns null, the adapter stays
	 * empty until later results arrive.
	 */
	private void initAdapter(BaseListAdapter adapter, int pos, int type) {
		List<GetArticleListResult.Article> articles = null;
		String key = null;
		adapter.putParam("com.telrelia.extra_article_list_pos", pos);
		adapter.putParam("com.telrelia.extra_article_type", type);

		switch (type) {
		case TITLE_TYPE_LAST:
			key = "/article/getArticleList.phpsort_rule=dateline,0pos=" + pos;
			adapter.setAdapterKey(key);
			articles = ArticleLogic.getLastArticleList(mActivity, pos, mFinalHttp);
			break;
		case TITLE_TYPE_RECOMMEND:
			key = "/article/getArticleList.phprecommend=1pos=" + pos;
			adapter.setAdapterKey(key);
			articles = ArticleLogic.getRecommendArticleList(mActivity, pos,
					mFinalHttp);
			break;
		case TITLE_TYPE_MINE:
			key = "/article/getUserArticleList.phpuid="
					+ AccountKeeper.readUid(mActivity);
			adapter.setAdapterKey(key);
			articles = ArticleLogic.getUserArticleList(mActivity, mFinalHttp,
					AccountKeeper.readUid(mActivity));
			break;
		}

		if (articles != null) {
			adapter.setMaxCount(VideoCache.getPageCount(key));
			adapter.resetData(articles);
			adapter.setState(AdapterState.STATE_NORMAL);
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Only positions 0 and 1 have titles; any other position gets an empty string.
		CharSequence text = "";
		switch (position) {
		case 0:
			text = mActivity.getResources().getText(R.string.blog_local);
			break;
		case 1:
			text = mActivity.getResources().getText(R.string.blog_all);
			break;
		default:
			text = "";
			break;
		}

		return text;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view is removed; its adapter stays in mAdapters for reuse.
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
	}

	private AdapterView.OnItemClickListener onArticleItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The article comes from the clicked row view's tag, so a row without a tag does
			// nothing.
			GetArticleListResult.Article pondInfo = (GetArticleListResult.Article) view.getTag();
			if (pondInfo != null) {
				Intent intent = new Intent();
				intent.putExtra("com.telrelia.extra_article_id",
						pondInfo.article_id);
				intent.setClass(mActivity, ArticleDetailActivity.class);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(
						R.anim.left_in, R.anim.left_out);

			}
		}
	};

}
