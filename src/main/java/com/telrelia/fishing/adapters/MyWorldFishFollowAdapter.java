package com.telrelia.fishing.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.contents.account.AccountOtherDetailActivity;
import com.telrelia.fishing.app.logics.MyWorldLogic;
import com.telrelia.fishing.beans.GetFollowListResult;
import com.telrelia.fishing.caches.MyWorldCache;

import java.util.List;

import net.tsz.afinal.FinalHttp;

public class MyWorldFishFollowAdapter extends PagerAdapter {

	/**
	 * These page indexes also index mAdapters and select the logic call and type_id suffix in
	 * instantiateItem.
	 */
	public static final int MY_WORLD_ADAPTER_MY_ATTENTION = 0;
	public static final int MY_WORLD_ADAPTER_MY_FANS = 1;
	public static final int MY_WORLD_ADAPTER_ATTENTION_MUTUAL = 2;
	public static final int MY_WORLD_FISH_FAN_COUNT = 3;

	private int mCurPage;
	private Activity mActivity;
	/**
	 * Each slot stays null until its page is first shown, so the setters below need that page to
	 * exist.
	 */
	private BaseListAdapter[] mAdapters;
    private FinalHttp mFinalHttp;

	public MyWorldFishFollowAdapter(Activity context, FinalHttp finalHttp) {
		mActivity = context;
		mCurPage = 0;
		mFinalHttp = finalHttp;
		mAdapters = new BaseListAdapter[MY_WORLD_FISH_FAN_COUNT];
	}


	/**
	 * A null list or an index outside 0..2 is ignored, but an index whose adapter has not been
	 * created yet throws.
	 */
	public <T> void resetData(int postion, List<T> list){
		if (list != null && postion >= MY_WORLD_ADAPTER_MY_ATTENTION && postion <= MY_WORLD_ADAPTER_ATTENTION_MUTUAL) {
			mAdapters[postion].resetData(list);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * No range check here, so the index must be 0..2 and its page already instantiated.
	 */
	public void setState(int postion, int state){
		mAdapters[postion].setState(state);
	}

	public void setCount(int postion, int count){
		if (postion >= MY_WORLD_ADAPTER_MY_ATTENTION && postion <= MY_WORLD_ADAPTER_ATTENTION_MUTUAL) {
			mAdapters[postion].setMaxCount(count);
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return MY_WORLD_FISH_FAN_COUNT;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ListView itself, so identity comparison finds the page.
		return view == object;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new ListView is built on each instantiation, but it reuses the stored adapter, so
		// already loaded rows survive the page being destroyed and recreated.
		ListView mList = new ListView(mActivity);
		mList.setDivider(mActivity.getResources().getDrawable(R.drawable.divide_line));
		mList.setCacheColorHint(0);
		mList.setSelector(mActivity.getResources().getDrawable(R.drawable.list_selector_bg));

		if (mAdapters[position] == null) {
			switch (position) {
			case MY_WORLD_ADAPTER_MY_ATTENTION:
				mAdapters[position] = new AttentionAdapter(mActivity);
                List<GetFollowListResult.Follow> myAttention = 
                	MyWorldLogic.FishFollow.getFishFollowMyAttention(mActivity, mFinalHttp);
                if (myAttention != null) {
					mAdapters[position].resetData(myAttention);
					// All three pages read their max count from the same unsuffixed key, so they
					// share one page count even though their adapter keys differ.
					mAdapters[position].setMaxCount(MyWorldCache.getPageCount("/fisher/getFollowList.php"));
					mAdapters[position].setState(AdapterState.STATE_NORMAL);
				}
				// The type_id suffix keeps each page's adapter key distinct. For example, fans use
				// the key ending type_id=2.
				mAdapters[position].setAdapterKey("/fisher/getFollowList.phptype_id=1");
				// The index is stored so code reading the adapter's parameters can tell which of
				// the three lists it serves.
				mAdapters[position].putParam("com.telrelia.extra_position", position);
				break;
			case MY_WORLD_ADAPTER_MY_FANS:
				mAdapters[position] = new AttentionAdapter(mActivity);
				List<GetFollowListResult.Follow> myFans = 
					MyWorldLogic.FishFollow.getFishFollowMyFans(mActivity, mFinalHttp);
				// When the logic call returns null, the page starts empty with no max count or
				// normal state until the setters fill it.
				if (myFans != null) {
					mAdapters[position].resetData(myFans);
					mAdapters[position].setMaxCount(MyWorldCache.getPageCount("/fisher/getFollowList.php"));
					mAdapters[position].setState(AdapterState.STATE_NORMAL);
				}
				mAdapters[position].setAdapterKey("/fisher/getFollowList.phptype_id=2");
				mAdapters[position].putParam("com.telrelia.extra_position", position);
				break;
			case MY_WORLD_ADAPTER_ATTENTION_MUTUAL:
				mAdapters[position] = new AttentionAdapter(mActivity);
				List<GetFollowListResult.Follow> mutual =
					MyWorldLogic.FishFollow.getFishFollowAttentionMutual(mActivity, mFinalHttp);
				if (mutual != null) {
					mAdapters[position].resetData(mutual);
					mAdapters[position].setMaxCount(MyWorldCache.getPageCount("/fisher/getFollowList.php"));
					mAdapters[position].setState(AdapterState.STATE_NORMAL);
				}
				mAdapters[position].setAdapterKey("/fisher/getFollowList.phptype_id=3");
				mAdapters[position].putParam("com.telrelia.extra_position", position);
				break;
			default:
				break;
			}
		}
		// Here the scroll listener is attached before the adapter, and both get the same stored
		// adapter for this position.
		mList.setOnScrollListener(new PageOnScrollListener(mAdapters[position], mFinalHttp));
		mList.setAdapter(mAdapters[position]);
		// One listener serves all three pages, because every row is tagged with a Follow bean.
		mList.setOnItemClickListener(onAccountAttentionClickListener);

		container.addView(mList);
		return mList;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		CharSequence title;
		switch (position) {
		case MY_WORLD_ADAPTER_MY_ATTENTION:
			title = mActivity.getResources().getText(R.string.my_attention);
			break;
		case MY_WORLD_ADAPTER_MY_FANS:
			title = mActivity.getResources().getText(R.string.my_fans);
			break;
		case MY_WORLD_ADAPTER_ATTENTION_MUTUAL:
			title = mActivity.getResources().getText(R.string.attention_mutual);
			break;
		default:
			// A position outside 0..2 gets an empty title.
			title = "";
			break;
		}
		return title;
	}


	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view is removed. The adapter stays in mAdapters for reuse.
		container.removeView((View) object);
	}

	private AdapterView.OnItemClickListener onAccountAttentionClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			GetFollowListResult.Follow follow = (GetFollowListResult.Follow)view.getTag();
			// A row without a Follow tag is ignored.
			if (follow != null) {
				Intent intent = new Intent();
				// The detail screen receives both the uid and the nickname, so it can show the
				// name without looking it up.
				intent.putExtra("com.telrelia.extra_uid", follow.uid);
				intent.putExtra("com.telrelia.extra_nickname", follow.nickname);
				intent.setClass(mActivity, AccountOtherDetailActivity.class);
				mActivity.startActivity(intent);

				mActivity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		}
	};
}
