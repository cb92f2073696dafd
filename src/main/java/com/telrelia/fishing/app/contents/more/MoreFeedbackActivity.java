/*
 * Shows the user's feedback history in a pull-to-refresh list and lets the user send new feedback.
 * onCreate registers a receiver for two finish broadcasts, clears the cached feedback page and
 * asks FeedbackLogic for the list. The receiver then copies MessageCache's page data and total
 * into the adapter and ends the refresh animation through the shared Handler. Sending goes from
 * the click listener to FeedbackLogic.sendFeedback, and its finish broadcast clears the cache and
 * reloads the list with scrolling to the end enabled. The receiver stays registered until
 * onDestroy, because both the load and the send results arrive only through it.
 */
package com.telrelia.fishing.app.contents.more;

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
import com.telrelia.fishing.adapters.FeedbackListAdapter;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.logics.FeedbackLogic;
import com.telrelia.fishing.caches.MessageCache;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshBase;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshListView;

public class MoreFeedbackActivity extends TitleBaseActivity {
	private PullToRefreshListView mListView;
	private FeedbackListAdapter mAdapter;
	private EditText mFeedbackEdit;
	private View mPushFeedback;
	/**
	 * Used only to post mRunnable, which ends the pull-to-refresh animation.
	 */
	private static Handler mHandler = new Handler();
	
	/**
	 * Handles the two finish actions by reading the boolean success extra, and ignores a broadcast
	 * that has no extras bundle.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.telrelia.fishing_intent_get_feedback_list_finish".equals(action)) {
				Bundle bundle = intent.getExtras();
				if(bundle != null) {
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if(success) {
						// Same key the adapter is bound to in onCreate, so the cached page read
						// here is the one the adapter pages through.
						String key = "/other/getFeedbackList.php";
						mAdapter.setMaxCount(MessageCache.getPageCount(key));
						mAdapter.resetData(MessageCache.getPageData(key));
						mAdapter.setState(AdapterState.STATE_NORMAL);
						// The flag is null until a send or a pull has set it, and null counts as
						// true. The first load and any load after a send therefore scroll to the
						// last item, while a pull-to-refresh load sets false and keeps the current
						// position.
						Boolean needSelection = (Boolean) mAdapter.getParam("com.telrelia.extra_need_selection");
						if (needSelection == null || needSelection) {
							// Selecting position getCount() jumps to the end of the list.
							mListView.getRefreshableView().setSelection(mAdapter.getCount());
						}
						mHandler.post(mRunnable);
					}
					else {
						// On failure the adapter keeps its old data and only changes state, but
						// the refresh animation is still ended.
						mAdapter.setState(AdapterState.STATE_ERROR);
						mHandler.post(mRunnable);
					}
					
				}
			}
			else if("com.telrelia.fishing_intent_send_feedback_finish".equals(action)) {
				Bundle bundle = intent.getExtras();
				if(bundle != null) {
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if(success) {
						makeToast(R.string.send_feedback_success);
						String key = "/other/getFeedbackList.php";
						// Clears the cached page before refetching, as onCreate does before its
						// first request.
						MessageCache.clearPage(key);
						mAdapter.putParam("com.telrelia.extra_need_selection",true);
						FeedbackLogic.getFeedbackList(getApplicationContext(), mFinalHttp);
						mFeedbackEdit.setText("");
						//키보드 숨기기
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
						// getCurrentFocus supplies the window token that the input method needs to
						// hide the keyboard.
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);   
					}
					else {
						makeToast(R.string.send_feedback_error);
					}
					
				}
			}
		}
	};
	
	private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			mListView.onRefreshComplete();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.telrelia.fishing_intent_get_feedback_list_finish");
		mFilter.addAction("com.telrelia.fishing_intent_send_feedback_finish");
		registerReceiver(mBroadcastReceiver, mFilter);
		 
		setTitleContent(R.layout.activity_feedback);
		setTitleTxt(R.string.feedback);
		mLeftBtn.setVisibility(View.VISIBLE);
		mRightBtn.setVisibility(View.INVISIBLE);
		
		mListView = (PullToRefreshListView) findViewById(R.id.list);
		mFeedbackEdit = (EditText) findViewById(R.id.feedback_edit);
		mFeedbackEdit.addTextChangedListener(mTextWatcher);
		mPushFeedback = findViewById(R.id.feedback_push);
		mPushFeedback.setOnClickListener(onClickListener);
		
		String key = "/other/getFeedbackList.php";
		// Cleared before the first request, so the first finish broadcast fills the adapter from
		// an empty cache.
		MessageCache.clearPage(key);
		FeedbackLogic.getFeedbackList(getApplicationContext(), mFinalHttp);
		
		// The adapter is created after the request has started. This works because results reach
		// mAdapter only through the receiver, which runs on the main thread after onCreate
		// returns.
		mAdapter = new FeedbackListAdapter(getApplicationContext());
		mAdapter.setAdapterKey(key);
		mAdapter.setMoreItemShow(false);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// More pages are requested only when the adapter is idle and holds fewer items
				// than the server total set through setMaxCount; otherwise the animation is closed
				// at once. Example: with 20 of 35 loaded it fetches more, and with 35 of 35 it
				// only ends the refresh.
				if(mAdapter != null && mAdapter.mState == AdapterState.STATE_NORMAL && mAdapter.mMax > mAdapter.mCount) {
					mAdapter.getMore(mFinalHttp);
					mAdapter.putParam("com.telrelia.extra_need_selection", false);
				}
				else {
					mHandler.post(mRunnable);
				}
			}
		});
	}
	
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String feedback = mFeedbackEdit.getText().toString();
			// Whitespace-only text is not sent, which is the same test the watcher uses to show
			// the send button.
			if(feedback != null && feedback.trim().length() > 0) {
				FeedbackLogic.sendFeedback(getApplicationContext(), mFinalHttp, feedback);
			}
		}
	};
	
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The send button is visible only while the text has a non-blank character: "  " hides
			// it and " a" shows it.
			if(s != null) {
				if(s.toString().trim().length() > 0) {
					mPushFeedback.setVisibility(View.VISIBLE);
				}
				else {
					mPushFeedback.setVisibility(View.GONE);
				}
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration at the start of onCreate.
		unregisterReceiverSafe(mBroadcastReceiver);
		super.onDestroy();
	}
}
