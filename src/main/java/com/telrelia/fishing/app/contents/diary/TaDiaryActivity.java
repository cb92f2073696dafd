/*
 * Shows another user's fishing diaries: totals for catch weight, fee and time, plus a paged list
 * of diary entries. onCreate reads the uid from the launching intent and asks DiaryLogic for the
 * count result and the diary list, filling the views at once when they come back non-null. The
 * broadcast receiver handles the finished count and list requests and refreshes the same views and
 * adapter from DiaryCache. The inner adapter draws rows and, when scrolling asks for more, marks
 * the cache key and requests the next page. A missing uid or a failed request shows a toast and
 * leaves via back().
 */
package com.telrelia.fishing.app.contents.diary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.AdapterState;
import com.telrelia.fishing.adapters.BaseListAdapter;
import com.telrelia.fishing.adapters.PageOnScrollListener;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.logics.DiaryLogic;
import com.telrelia.fishing.beans.GetDiaryListResult;
import com.telrelia.fishing.beans.GetUserDiaryCountResult;
import com.telrelia.fishing.caches.DiaryCache;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.view.items.DiaryListItem;

import java.util.List;

import net.tsz.afinal.FinalHttp;

/**
 * 他的日记
 */
public class TaDiaryActivity extends TitleBaseActivity{
	private TextView mTotalFish;
	private TextView mToalFee;
	private TextView mTotalTime;
	private ListView mListView;
	private DiaryTaAdapter mListAdapter;
	/**
	 * Uid whose diaries are shown; it is part of every cache key here and is also read by the
	 * adapter's getMoreData.
	 */
	private int mUId;
	
	/** 广播接收者 **/
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// On success the adapter is reset from all page data cached under this user's key, not
			// appended to, so pages fetched by getMoreData show up through this branch.
			if("com.telrelia.finshing_intent_get_diary_list_by_user_finish".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle
							.getBoolean("com.telrelia.extra_success");
					if (success) {
						String key = DiaryLogic.getUserDiaryListKey(getApplicationContext(), mUId);
						List<GetDiaryListResult.Diary> diaries = DiaryCache.getPageData(key);
						mListAdapter.setMaxCount(DiaryCache.getPageCount(key));
						mListAdapter.resetData(diaries);
						mListAdapter.setState(AdapterState.STATE_NORMAL);
					} else {
						makeToast(R.string.dairy_get_Ta_failure);
						back();
					}
				}
				
			} else if("com.telrelia.finshing_intent_get_diary_list_by_user_count_finish".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle
							.getBoolean("com.telrelia.extra_success");
					// mUId is replaced before the success check, so later key lookups and paging
					// follow the uid carried by the last count broadcast.
					mUId = bundle.getInt("com.telrelia.extra_uid");
					if (success) {
						String key = DiaryLogic.GetUserStatusCountKey(bundle.getInt("com.telrelia.extra_uid"));
						// The count cache key is built from the uid alone, while the list key also
						// takes a context.
						GetUserDiaryCountResult countResult = (GetUserDiaryCountResult) DiaryCache.getObject(key);
						if(countResult != null) {
							GetUserDiaryCountResult.DiaryCount dcount = countResult.getData();
							mTotalFish.setText(getString(R.string.dariy_getfish,dcount.weight_count));
							mToalFee.setText(getString(R.string.dariy_fee,dcount.price_count));
							mTotalTime.setText(getString(R.string.dariy_duration,dcount.time_count));
							// A null list leaves the adapter untouched here; the list-finished
							// branch refills it from the cache when that request completes.
							List<GetDiaryListResult.Diary> diaries = DiaryLogic.getTaUserDiaryList(TaDiaryActivity.this, mFinalHttp, mUId);
							if (diaries != null) {
								mListAdapter.setUid(mUId);
								mListAdapter.setMaxCount(DiaryCache.getPageCount(DiaryLogic.getUserDiaryListKey(getApplicationContext(), mUId)));
								mListAdapter.resetData(diaries);
								mListAdapter.setState(AdapterState.STATE_NORMAL);
							}
						} else {
							makeToast(R.string.dairy_get_Ta_failure);
							back();
						}
					} else {
						makeToast(R.string.dairy_get_Ta_failure);
						back();
					}
				}
				
			}
		}
	};
	/** List Item点击事件 **/
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 跳转至日记详情页
			GetDiaryListResult.Diary diary = (GetDiaryListResult.Diary) view.getTag();
			if (diary != null) {
				Intent intent = new Intent(TaDiaryActivity.this, DiaryDetailInfoActivity.class);
				Bundle b = new Bundle();
				b.putInt("id", diary.id);
				b.putInt("com.telrelia.extra_diary_userid", diary.uid);
				b.putString("com.telrelia.extra_diary_user", diary.nickname);				
				b.putString("com.telrelia.extra_diary_area", diary.address);
				
				intent.putExtras(b);
				startActivity(intent);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered before any DiaryLogic request below, so completion broadcasts
		// for those requests reach this activity; onDestroy unregisters it.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.telrelia.finshing_intent_get_diary_list_by_user_finish");
		mFilter.addAction("com.telrelia.finshing_intent_get_diary_list_by_user_count_finish");
		registerReceiver(mBroadcastReceiver, mFilter);
		setTitleContent(R.layout.diary_ta_more);
		setTitleTxt(R.string.dairy_ta);
		mRightBtn.setVisibility(View.INVISIBLE);
		mListView = (ListView) this.findViewById(R.id.list);
		mListAdapter = new DiaryTaAdapter(getApplicationContext());
		mListAdapter.putParam("com.telrelia.extra_diary_pos", 4);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
		// Scrolling drives paging: the listener is given the adapter and the shared FinalHttp,
		// which the adapter's getMoreData uses.
		mListView.setOnScrollListener(new PageOnScrollListener(mListAdapter, mFinalHttp));
		// 汇总
		mTotalFish = (TextView) this.findViewById(R.id.total_fish);
		mToalFee = (TextView) this.findViewById(R.id.total_fee);
		mTotalTime = (TextView) this.findViewById(R.id.total_hour);
		Bundle b = this.getIntent().getExtras();
		if(b != null) {
			mUId = b.getInt("com.telrelia.extra_uid");
			// getInt returns 0 when the extra is absent, so a missing uid fails this check as well
			// and leads to the toast and back().
			if(mUId > 0) {
				GetUserDiaryCountResult countResult = DiaryLogic.getUserCountResult(getApplicationContext(), mFinalHttp,mUId);
				// If the count is not cached yet, nothing is shown here and the count-finished
				// broadcast fills the totals and the list later.
				if(countResult != null) {
					mTotalFish.setText(getString(R.string.dariy_getfish,countResult.getData().weight_count));
					mToalFee.setText(getString(R.string.dariy_fee,countResult.getData().price_count));
					mTotalTime.setText(getString(R.string.dairy_hour,countResult.getData().time_count));
					List<GetDiaryListResult.Diary> diaries = DiaryLogic.getTaUserDiaryList(this, mFinalHttp, mUId);
					if(diaries != null) {
						mListAdapter.setUid(mUId);
						mListAdapter.setMaxCount(DiaryCache.getPageCount(DiaryLogic.getUserDiaryListKey(getApplicationContext(), mUId)));
						mListAdapter.resetData(diaries);
						mListAdapter.setState(AdapterState.STATE_NORMAL);
						// The adapter key is set only on this path; the broadcast branches do not
						// set it.
						mListAdapter.setAdapterKey(DiaryLogic.getUserDiaryListKey(getApplicationContext(), mUId));
					}
				}
			} else {
				makeToast(R.string.dairy_get_Ta_failure);
				back();
			}
			
		} else {
			makeToast(R.string.dairy_get_Ta_failure);
			back();
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	/** 日记详情Item Adapter **/
	public class DiaryTaAdapter extends BaseListAdapter<GetDiaryListResult.Diary> {
		/**
		 * Set through the constructor or setUid; getMoreData reads the outer mUId, not this field.
		 */
		private int uid;
		public DiaryTaAdapter(Context context) {
			super(context);
		}

		public DiaryTaAdapter(Context context, int max,int uid) {
			super(context, max);
			this.uid = uid;
		}
		public void setUid(int uid) {
			this.uid = uid;
		}
		@Override
		public View createNormalView(Context context, int position, View convertView,GetDiaryListResult.Diary item) {
			DiaryListItem view = null;
			// Recycled views are reused as they are, so convertView is expected to be a
			// DiaryListItem made by this method.
			if (convertView == null) {
				view = new DiaryListItem(mContext);
			} else {
				view = (DiaryListItem) convertView;
			}
			// Resetting to the default drawable first keeps a recycled row from showing the
			// previous item's cover until displayImage sets the new one.
			view.mImg.setTag(item.cover);
			view.mImg.setImageResource(R.drawable.default_diary);
			// A null or non-numeric weight hides the icon. Exactly 15 counts, so "15"
			// shows the icon and "14.9" hides it.
			boolean heavy = false;
			if (item.weights != null) {
				try {
					// For example, weights "20" gives 20.0 and shows the icon, and weights "abc"
					// throws, which is caught and hides it.
					heavy = Float.valueOf(item.weights) >= 15;
				} catch (NumberFormatException e) {
					heavy = false;
				}
			}
			if(heavy){
				view.mIcon.setVisibility(View.VISIBLE);
			} else 	{
				view.mIcon.setVisibility(View.GONE);
			}
			ImageUtils.displayImage(view.mImg, item.cover,R.drawable.default_diary);
			view.mTitle.setText(context.getString(R.string.dariy_get, item.weights));
			view.mUser.setText(item.nickname);
			view.mDate.setText(context.getString(R.string.dairy_user,TimeUtils.getData(item.fish_date)));
			view.mContent.setText(item.address);
			// onItemClick reads this tag to open the detail page.
			view.setTag(item);
			view.reMeasure();
			return view;
		}
		
		@Override
		protected void getMoreData(FinalHttp mFinalHttp) {
			// wantMore marks the user's key in the cache before the request; when the
			// list-finished broadcast arrives, the adapter is rebuilt from that key's pages.
			String key = DiaryLogic.getUserDiaryListKey(getApplicationContext(), mUId);
			DiaryCache.wantMore(key);
			DiaryLogic.getTaUserDiaryList(mContext, mFinalHttp, mUId);
		}
		
		
	}
}
