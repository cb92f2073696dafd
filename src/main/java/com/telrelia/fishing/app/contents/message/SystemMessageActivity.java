/*
 * Shows system notices in a paged list. onCreate fills the adapter at once when getNoticeList
 * returns a list. The finish broadcast later replaces the data with the pages stored in
 * MessageCache under the notice-list key. Further pages are requested by PageOnScrollListener
 * using the adapter's key.
 */
package com.telrelia.fishing.app.contents.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.AdapterState;
import com.telrelia.fishing.adapters.NoticeListAdapter;
import com.telrelia.fishing.adapters.PageOnScrollListener;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.logics.MessageLogic;
import com.telrelia.fishing.beans.GetNoticeListResult;
import com.telrelia.fishing.caches.MessageCache;

import java.util.List;

public class SystemMessageActivity extends TitleBaseActivity {

	private NoticeListAdapter mAdapter;
	
	private ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.telrelia.fishing_intent_get_notice_list_finish");

		// Registered before the request in onCreate so its finish broadcast is caught; it stays
		// registered until onDestroy.
		registerReceiver(mBroadcastReceiver, mFilter);

		setTitleContent(R.layout.activity_system_message);

		mRightBtn.setVisibility(View.INVISIBLE);
		
		mListView = (ListView)findViewById(R.id.list);
		
		mAdapter = new NoticeListAdapter(this);
		mListView.setAdapter(mAdapter);
		
		setTitleTxt(R.string.system_message);
		
		String key = "/message/getNoticeList.php";
		List<GetNoticeListResult.Notice> notices = MessageLogic.getNoticeList(getApplicationContext(), mFinalHttp);
		
		// A null return leaves the adapter empty until the finish broadcast supplies the data.
		if(notices != null){
			mAdapter.setMaxCount(MessageCache.getPageCount(key));
			mAdapter.resetData(notices);
			mAdapter.setState(AdapterState.STATE_NORMAL);
		}
		
		// The same key the receiver reads, so pages fetched on scroll land in the data it reloads.
		mAdapter.setAdapterKey(key);
		mListView.setOnScrollListener(new PageOnScrollListener(mAdapter, mFinalHttp));
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.telrelia.fishing_intent_get_notice_list_finish".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle.getBoolean(
							"com.telrelia.extra_success", false);
					if (success) {

						String key = "/message/getNoticeList.php";

						mAdapter.setMaxCount(MessageCache
								.getPageCount(key));

						mAdapter.resetData(MessageCache.getPageData(key));
						mAdapter.setState(AdapterState.STATE_NORMAL);

					} else {
						// A failed result keeps whatever the list already shows and only marks the
						// adapter as ERROR.
						mAdapter.setState(AdapterState.STATE_ERROR);
					}
				}

			}
		}
	};

	@Override
	protected void onResume() {
		// Nothing is reloaded here, so the notices are fetched once per activity instance.
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiverSafe(mBroadcastReceiver);
		super.onDestroy();
	}
}
