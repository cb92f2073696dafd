/*
 * Shows one private-message conversation in a pull-to-refresh list and sends new messages into it.
 * The conversation id (mPlid) and partner user id come from the launching intent. Requests go out
 * through MessageLogic, and the results come back as broadcasts. On each result the receiver reads
 * pages from MessageCache under a key made of the request path plus the id. A conversation that
 * does not exist yet (id -1) learns its id from the first successful send broadcast, and only then
 * loads and attaches its list.
 */
package com.telrelia.fishing.app.contents.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.AdapterState;
import com.telrelia.fishing.adapters.MessageListAdapter;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.logics.MessageLogic;
import com.telrelia.fishing.caches.MessageCache;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshBase;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshListView;

public class MessageDetailActivity extends TitleBaseActivity {

	/**
	 * Only used to post mRunnable, so the refresh animation ends after the current callback or
	 * receiver call returns.
	 */
	private static Handler mHandler = new Handler() {
	};

	private PullToRefreshListView mListView;

	private MessageListAdapter mAdapter;

	private EditText mMessageEdit;
	private View mMessagePush;

	/**
	 * -1 means there is no conversation yet; it is replaced by the id carried in the first
	 * successful send-finished broadcast.
	 */
	private int mPlid = -1;
	private int mUid;
	
	private String mNickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered before the first request is issued and kept until onDestroy, so results that
		// arrive while the screen is paused are still applied.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.telrelia.fishing_intent_get_message_list_finish");
		mFilter.addAction("com.telrelia.fishing_intent_send_message_finish");

		registerReceiver(mBroadcastReceiver, mFilter);

		setTitleContent(R.layout.activity_message_detail);

		mRightBtn.setVisibility(View.INVISIBLE);

		mListView = (PullToRefreshListView) findViewById(R.id.list);
		mMessageEdit = (EditText) findViewById(R.id.message_edit);
		mMessagePush = findViewById(R.id.message_push);

		mAdapter = new MessageListAdapter(this);
		mAdapter.setMoreItemShow(false);

		Intent intent = getIntent();
		if (intent != null) {
			mPlid = intent.getIntExtra("com.telrelia.extra_message_plid", -1);
			mNickname = intent.getStringExtra("com.telrelia.extra_message_nickname");
			mUid = intent.getIntExtra("com.telrelia.extra_uid", -1);
		}
		
		setTitleTxt(mNickname);
		
		// With no id the key stays null and no adapter is attached. The send-finished branch of
		// the receiver attaches it later.
		String key = null;
		if (mPlid > 0) {
			// For mPlid 42 the key is "/message/getMessageList.php42", the same string the
			// receiver rebuilds to read the result pages.
			key = "/message/getMessageList.php" + mPlid;
			MessageCache.clearPage(key);
			MessageLogic.getMessageList(getApplicationContext(), mFinalHttp,
					mPlid);
			
			mAdapter.putParam("com.telrelia.extra_message_plid", mPlid);
			
			mListView.setAdapter(mAdapter);
		}
		mAdapter.setAdapterKey(key);

		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling down loads an older page only when the adapter is idle and not
						// everything is loaded. With 20 of 35 loaded, getMore runs; with 35 of 35,
						// or while the state is ERROR, the animation just ends. need_selection
						// false keeps the list from jumping to the bottom when that page arrives.
						if (mAdapter != null && mAdapter.mState == AdapterState.STATE_NORMAL
								&& mAdapter.mMax > mAdapter.mCount) {
							mAdapter.getMore(mFinalHttp);
							mAdapter.putParam("com.telrelia.extra_need_selection", false);
						} else {
							mHandler.post(mRunnable);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling up reloads the conversation from the start and sets
						// need_selection true, so the receiver scrolls to the newest message.
						String key = "/message/getMessageList.php" + mPlid;
						MessageCache.clearPage(key);
						MessageLogic.getMessageList(getApplicationContext(),
								mFinalHttp, mPlid);
						
						mAdapter.putParam("com.telrelia.extra_message_plid", mPlid);
						mAdapter.putParam("com.telrelia.extra_need_selection", true);
					}
				});
		mMessageEdit.addTextChangedListener(mTextWatcher);
		mMessagePush.setOnClickListener(onClickListener);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.telrelia.fishing_intent_get_message_list_finish".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle.getBoolean(
							"com.telrelia.extra_success", false);
					if (success) {

						String key = "/message/getMessageList.php"
								+ mPlid;

						mAdapter.setMaxCount(MessageCache
								.getPageCount(key));

						mAdapter.resetData(MessageCache.getPageData(key));
						mAdapter.setState(AdapterState.STATE_NORMAL);

						Boolean needSelection = (Boolean) mAdapter.getParam("com.telrelia.extra_need_selection");
						// A flag that was never set counts as true, so the first load also scrolls
						// to the last message.
						if (needSelection == null || needSelection) {
							mListView.getRefreshableView()
							.setSelection(mAdapter.getCount());
						}

						// Both outcomes post mRunnable, so the refresh indicator always stops once
						// a result arrives.
						mHandler.post(mRunnable);
					} else {
						mAdapter.setState(AdapterState.STATE_ERROR);
						mHandler.post(mRunnable);
					}
				}

			} else if ("com.telrelia.fishing_intent_send_message_finish"
					.equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle.getBoolean(
							"com.telrelia.extra_success", false);
					if (success) {
						int plid = bundle.getInt(
								"com.telrelia.extra_message_plid", -1);
						// First send in a new conversation: adopt the server's id, then load and
						// attach the list the same way onCreate does for a known id.
						if (mPlid < 0) {
							mPlid = plid;
							String key = "/message/getMessageList.php" + mPlid;
							MessageCache.clearPage(key);
							MessageLogic.getMessageList(getApplicationContext(), mFinalHttp, mPlid);

							mAdapter.putParam("com.telrelia.extra_message_plid", mPlid);

							mListView.setAdapter(mAdapter);
						}
						// A result for a different conversation id skips the reload but still
						// clears the input below.
						if (mPlid == plid) {
							mAdapter.putParam("com.telrelia.extra_need_selection", true);
							String key = "/message/getMessageList.php" + mPlid;
							MessageCache.clearPage(key);
							MessageLogic.getMessageList(getApplicationContext(), mFinalHttp, mPlid);
						}
						mMessageEdit.setText("");
						((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}else{
						mAdapter.setState(AdapterState.STATE_ERROR);
					}
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiverSafe(mBroadcastReceiver);
		super.onDestroy();
	}

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			mListView.onRefreshComplete();
		}

	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String comment = mMessageEdit.getText().toString();
			// Whitespace-only text is never sent. The message is addressed to mUid, which is -1
			// when the intent lacked that extra.
			if (comment != null && comment.trim().length() > 0) {
				MessageLogic.sendMessage(getApplicationContext(),
						mFinalHttp, mUid, comment);
			}
		}
	};

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The send button is visible only while the trimmed text is non-empty, matching the
			// check in onClickListener.
			if (s != null) {
				if (s.toString().trim().length() > 0) {
					mMessagePush.setVisibility(View.VISIBLE);
				} else {
					mMessagePush.setVisibility(View.GONE);
				}
			}
		}
	};
}
