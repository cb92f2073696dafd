/*
 * Lists the user's message conversations under two fixed rows for system notices and comments,
 * with pull-to-refresh and paging. MessageLogic loads the list into MessageCache under the key
 * /message/getFromUserList.php. The activity asks for data on create, refresh, resume and scroll,
 * and a broadcast receiver copies the cached pages into the adapter when a load finishes. Unread
 * counts for the fixed rows are read from static fields on MessageLogic, so the count broadcast
 * only needs a redraw. Taps open system messages, received comments or a conversation.
 */
package com.telrelia.fishing.app.contents.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.AdapterState;
import com.telrelia.fishing.adapters.BaseListAdapter;
import com.telrelia.fishing.adapters.PageOnScrollListener;
import com.telrelia.fishing.app.MainActivity;
import com.telrelia.fishing.app.logics.MessageLogic;
import com.telrelia.fishing.beans.GetFromUserListResult;
import com.telrelia.fishing.caches.MessageCache;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.view.items.MessageItem;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshBase;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshListView;

import java.util.List;

import net.tsz.afinal.FinalHttp;

public class MessageActivity extends MainActivity {
	
	private PullToRefreshListView mList;
	private MessageAdapter mAdapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//获取新消息数
		MessageLogic.getNewMessageCount(getApplicationContext(), mFinalHttp);
		
		//注册广播接受者,筛选器
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.telrelia.fishing_intent_get_from_user_list_finish");
		mFilter.addAction("com.telrelia.fishing_intent_get_new_message_count_finish");
		// The receiver reads mList and mAdapter, which are assigned just below.
		registerReceiver(mBroadcastReceiver, mFilter);
		
		setChildContent(R.layout.activity_message);
		mList = (PullToRefreshListView) findViewById(R.id.list);
		mAdapter = new MessageAdapter(MessageActivity.this);
		// The adapter key must match the cache key used by refresh and the receiver, so paging
		// reads and extends the same cached list.
		String key = "/message/getFromUserList.php";
		mAdapter.setAdapterKey(key);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(onItemClickListener);
		mList.setDisableScrollingWhileRefreshing(true);
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Cached pages are dropped so the reload starts from the first page; counts are
				// fetched again so the fixed rows update too.
				MessageCache.clearPage("/message/getFromUserList.php");
				MessageLogic.getFromUserList(getApplicationContext(), mFinalHttp);
				
				//获取新消息数
				MessageLogic.getNewMessageCount(getApplicationContext(), mFinalHttp);
			}
		});
		mList.setOnScrollListener(new PageOnScrollListener(mAdapter, mFinalHttp));
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume does the same reset as pull-to-refresh; notifyDataSetChanged redraws the
		// current rows until the finish broadcast brings new data.
		MessageCache.clearPage("/message/getFromUserList.php");
		MessageLogic.getFromUserList(getApplicationContext(), mFinalHttp);
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiverSafe(mBroadcastReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
			if("com.telrelia.fishing_intent_get_from_user_list_finish".equals(action)){
				Bundle bundle = intent.getExtras();
				// The refresh indicator is stopped whether the load succeeded, failed or sent no
				// extras.
				mList.onRefreshComplete();
				if(bundle != null){
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if(success){
						String key = "/message/getFromUserList.php";
						List<GetFromUserListResult.FromUser> fromUsers = MessageCache.getPageData(key);
						if(fromUsers != null){
							// On success the max count and rows both come from the cache; a null
							// page list leaves the adapter unchanged.
							mAdapter.setMaxCount(MessageCache.getPageCount(key));
							mAdapter.resetData(fromUsers);
							mAdapter.setState(AdapterState.STATE_NORMAL);
						}
					}else{
						mAdapter.setState(AdapterState.STATE_ERROR);
					}
				}
			}else if("com.telrelia.fishing_intent_get_new_message_count_finish".equals(action)){
				Bundle bundle = intent.getExtras();
				if(bundle != null){
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if(success){
						// Counts live in MessageLogic's static fields, so a redraw is enough to
						// show them.
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};
	/**
	 * Puts two fixed rows before the base adapter's rows. Adapter positions 0 and 1 are system
	 * messages and comments, and any position n of 2 or more maps to base item n-2.
	 */
	private class MessageAdapter extends BaseListAdapter<GetFromUserListResult.FromUser>{

		public MessageAdapter(Context context) {
			super(context);
		}
		
		@Override
		public int getCount() {
			// With a base count of 5, the list has 7 rows.
			return super.getCount()+2;
		}

		@Override
		public int getItemViewType(int position) {
				// Fixed rows are always normal. A total of 3 means the base adapter reports one
				// row, and mState picks no-data or normal, loading or error for it. Otherwise,
				// while mMax exceeds mCount, only the last row shows loading (state 0) or error
				// (state 2). A negative position gives no-data.
				if (position >= 0) {
					if (position == 0) {
						return LIST_ITEM_TYPE_NORMAL;
					} else if (position == 1) {
						return LIST_ITEM_TYPE_NORMAL;
					} else {
						int count = getCount();
						if (count == 3) {
							switch (mState) {
							case 0:
								return mData == null || mData.size() == 0 ? LIST_ITEM_TYPE_NO_DATA
										: LIST_ITEM_TYPE_NORMAL;
							case 1:
								return LIST_ITEM_TYPE_LOADING;
							case 2:
								return LIST_ITEM_TYPE_ERROR;
							}
						}
						if (mMax > mCount && position == count - 1) {// 只限定于最后一个
							switch (mState) {
							case 0:
								return LIST_ITEM_TYPE_LOADING;
							case 2:
								return LIST_ITEM_TYPE_ERROR;
							}
						}
						return LIST_ITEM_TYPE_NORMAL;
					}
				}
			return LIST_ITEM_TYPE_NO_DATA;
		}
		
		@Override
		public Object getItem(int position) {
			// Skips the fixed rows: position 2 returns base item 0.
			return super.getItem(position-2);
		}

		@Override
		public View createNormalView(Context context, int position,
				View convertView, GetFromUserListResult.FromUser item) {
			MessageItem view;
			// Recycled views are reused as MessageItem. Each branch sets the mark, date, badge and
			// content visibility and the header, so nothing carries over from a recycled row.
			if(convertView != null){
				view = (MessageItem)convertView;
			}else{
				view = new MessageItem(context);
			}
			switch(position){
			case 0:
				view.mDate.setVisibility(View.GONE);
				view.mMark.setVisibility(View.VISIBLE);
				view.mHeader.setDefaultHeader(R.drawable.default_pic);
				// The badge shows only for a positive count; 0 or less hides it.
				if(MessageLogic.mNoticeMessageCount <= 0) view.mNum.setVisibility(View.GONE);
				else{
					view.mNum.setVisibility(View.VISIBLE);
					view.mNum.setText(String.valueOf(MessageLogic.mNoticeMessageCount));
				}
				view.mContent.setVisibility(View.GONE);
				view.mTitle.setText(R.string.system_message);
				view.reMeasure();
				view.setTag(item);
				break;
			case 1:
				view.mMark.setVisibility(View.GONE);
				view.mDate.setVisibility(View.GONE);
				view.mHeader.setDefaultHeader(R.drawable.comment_pic);
				if(MessageLogic.mCommentMessageCount <= 0) view.mNum.setVisibility(View.GONE);
				else{
					view.mNum.setVisibility(View.VISIBLE);
					view.mNum.setText(String.valueOf(MessageLogic.mCommentMessageCount));
				}
				view.mContent.setVisibility(View.GONE);
				view.mTitle.setText(R.string.comment);
				view.reMeasure();
				view.setTag(item);
				break;
			default:
				view.mMark.setVisibility(View.GONE);
				view.mDate.setVisibility(View.VISIBLE);
				view.mContent.setVisibility(View.VISIBLE);
				ImageUtils.displayImage(view.mHeader, item.avatar);
				view.mDate.setText(TimeUtils.getData(item.lastdateline));
				// Conversation row: a newcount of 3 shows a badge of 3, and 0 hides it.
				if(item.newcount <= 0) view.mNum.setVisibility(View.GONE);
				else{
					view.mNum.setVisibility(View.VISIBLE);
					view.mNum.setText(String.valueOf(item.newcount));
				}
				view.mContent.setText(item.lastmessage.lastsummary);
				view.mTitle.setText(item.from_nickname);
				view.reMeasure();
				view.setTag(item);
				break;
			}
			return view;
		}
		
		@Override
		protected void getMoreData(FinalHttp mFinalHttp) {
			// Paging hook: marks the cache under mKey for another page, then fetches; the finish
			// broadcast reloads the adapter from the cache.
			MessageCache.wantMore(mKey);
			MessageLogic.getFromUserList(getApplicationContext(), mFinalHttp);
		}
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 1 opens system messages and position 2 received comments. The tag check
			// below runs separately and opens a conversation whenever the tapped row carries a
			// FromUser tag, passing its plid, nickname and sender uid.
			Intent intent = new Intent();
			if(position == 1){
				intent.setClass(MessageActivity.this, SystemMessageActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
			if(position == 2){
				intent.setClass(MessageActivity.this, ReceiveCommentActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
			Object obj = view.getTag();
			if(obj != null){
				GetFromUserListResult.FromUser item = (GetFromUserListResult.FromUser)obj;
				intent.setClass(MessageActivity.this, MessageDetailActivity.class);
				intent.putExtra("com.telrelia.extra_message_plid", item.plid);
				intent.putExtra("com.telrelia.extra_message_nickname", item.from_nickname);	
				intent.putExtra("com.telrelia.extra_uid", item.from_uid);
				startActivity(intent);
			}
		}
	};
	
}
