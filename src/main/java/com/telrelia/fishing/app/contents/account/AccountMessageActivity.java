/*
 * Shows the message inbox: a header row that opens the notice screen and shows an unread-notice
 * badge, then one row per chat conversation that opens the chat screen. The badge count is read in
 * onResume and also updated by a broadcast that reports a finished user-count fetch. Opening a
 * conversation clears its unread count in the list at once.
 */
package com.telrelia.fishing.app.contents.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.AccountMessageAdapter;
import com.telrelia.fishing.adapters.BaseListAdapter;
import com.telrelia.fishing.api.MessageGetFromUserListResultItem;
import com.telrelia.fishing.api.UserGetUserCountResult;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.logics.AccountLogic;

public class AccountMessageActivity extends TitleBaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private AccountMessageAdapter adapter = new AccountMessageAdapter(this);
	private TextView messagesBadgeTextView;
	
	/**
	 * Updates the badge only when the broadcast reports success and carries a non-null "result"
	 * parcelable; any other broadcast leaves the badge unchanged.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.telrelia.finshing_intent_get_user_count_finish".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if (success) {
						UserGetUserCountResult result = bundle.getParcelable("result");
						if (result != null) {
							// A count of 0 hides the badge; a count of 3, for example, shows the
							// text "3".
							int count = result.getData().getNewNotices();
							if(count == 0){
								messagesBadgeTextView.setVisibility(View.GONE);
							}else{
								messagesBadgeTextView.setText(count + "");
								messagesBadgeTextView.setVisibility(View.VISIBLE);
							}
								
						}
					}
				}

			}
		}
	};

	private void prepareRegister() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.telrelia.finshing_intent_get_user_count_finish");
		registerReceiver(mBroadcastReceiver, mFilter);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContent(R.layout.activity_account_message);
		setTitleTxt("消息");

		initView();
		// Registered after initView so messagesBadgeTextView already exists when the first
		// broadcast arrives.
		prepareRegister();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the badge each time the screen returns to the front, using the same zero-hides
		// rule as the receiver.
		UserGetUserCountResult result = AccountLogic.getUserCountResult(this, true);
		if (result != null) {
			int count = result.getData().getNewNotices();
			if(count == 0){
				messagesBadgeTextView.setVisibility(View.GONE);
			}else{
				messagesBadgeTextView.setText(count + "");
				messagesBadgeTextView.setVisibility(View.VISIBLE);
			}
				
		}
	}
	private void initView() {

		listView = (ListView) findViewById(R.id.listView);
		// The adapter wraps this activity as its item click listener, so onItemClick below still
		// receives the clicks.
		listView.setOnItemClickListener(adapter.generateOnItemClickListenerMergedWith(this));
		View headerView = LayoutInflater.from(this).inflate(R.layout.list_item_in_account_message_header, null, false);
		adapter.setHeaderView(headerView);
		adapter.getMore(mFinalHttp);
		listView.setAdapter(adapter);

		// The badge lives inside the inflated header view, so it is looked up there and not in the
		// activity layout.
		messagesBadgeTextView = (TextView) headerView.findViewById(R.id.messagesBadgeTextView);
		messagesBadgeTextView.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 in the adapter is the header, so row types decide the target and not raw
		// positions.
		int type = adapter.getItemViewType(position);
		// header view: notice entry, normal view: chat entry
		if (type == BaseListAdapter.LIST_ITEM_TYPE_HEADER_VIEW) {
			Intent intent = new Intent();
			intent.setClass(this, AccountMessageNoticeActivity.class);
			startActivity(intent);
		} else if (type == BaseListAdapter.LIST_ITEM_TYPE_NORMAL) {
			if (view.getTag() instanceof MessageGetFromUserListResultItem) {
				MessageGetFromUserListResultItem item = (MessageGetFromUserListResultItem) view.getTag();
				Intent intent = new Intent();
				intent.putExtra("plid", item.getPlid());
				intent.putExtra("nickname", item.getFromNickname());
				intent.putExtra("uid", item.getFromUid());
				intent.setClass(this, AccountMessageChatActivity.class);
				startActivity(intent);
				// Zeroes the conversation's unread count and redraws the list so its row no longer
				// shows as new.
				item.setNewcount(0);
				adapter.notifyDataSetChanged();
			}
		}
	}

}
