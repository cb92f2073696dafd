/*
 * Lists comments other people left on the user's content and lets the user reply to one inline.
 * The list is reloaded on every onResume and replaced on each list-finish broadcast; older pages
 * load through PageOnScrollListener. onReplyClick tags the send button with the chosen comment,
 * shows the bottom bar and puts a reply header in the edit box. The key listener and text watcher
 * keep that header in place and store only the text after it in mReplyComment.mComment, which is
 * what the send button posts. A successful send resets the reply state, hides the bar and reloads
 * the list.
 */
package com.telrelia.fishing.app.contents.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.AdapterState;
import com.telrelia.fishing.adapters.PageOnScrollListener;
import com.telrelia.fishing.adapters.ReceiveCommentListAdapter;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.contents.CommentActivity;
import com.telrelia.fishing.app.logics.MessageLogic;
import com.telrelia.fishing.beans.GetReceiveCommentListResult;
import com.telrelia.fishing.caches.MessageCache;

import java.util.List;

/**
 * Implements the adapter's reply listener so each row's reply control calls onReplyClick.
 */
public class ReceiveCommentActivity extends TitleBaseActivity implements ReceiveCommentListAdapter.ReceiveCommentReplyListener{

	/**
	 * 留言类型
	 */
	public static final int COMMET_TYPE_POND		= 2;
	public static final int COMMET_TYPE_DIARY		= 3;
	public static final int COMMET_TYPE_ARTICLE		= 4;
	public static final int COMMET_TYPE_SHOP		= 11;
	public static final int COMMET_TYPE_ALBUM		= 16;
	public static final int COMMET_TYPE_VIDEO		= 18;
	public static final int COMMET_TYPE_MATCH		= 20;
	public static final int COMMET_TYPE_PHOTO		= 24;
	
	private ReceiveCommentListAdapter mAdapter;

	private ListView mListView;

	/**
	 * The first mHeaderLength characters of the edit box are the reply header, mComment is the
	 * text typed after it, and mNickname is the person addressed; reset returns all three to
	 * empty.
	 */
	private static class ReplyComment{
		public int mHeaderLength;
		public String mNickname;
		public String mComment;

		public void reset() {
			mHeaderLength = 0;

			mNickname = null;
			mComment = null;
		}
	}

	private View mButtom;

	private EditText mCommentEdit;
	private View mCommentPush;
	private ReplyComment mReplyComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.telrelia.fishing_intent_get_receive_comment_list_finish");
		mFilter.addAction("com.telrelia.send_comment_finish");

		registerReceiver(mBroadcastReceiver, mFilter);

		// Must exist before the listeners are attached below, because mTextWatcher and
		// mOnKeyListener read it on every edit.
		mReplyComment = new ReplyComment();

		setTitleContent(R.layout.activity_receive_comment);

		mRightBtn.setVisibility(View.INVISIBLE);

		mListView = (ListView)findViewById(R.id.list);
		mButtom = findViewById(R.id.buttom);
		mCommentEdit = (EditText) findViewById(R.id.message_edit);
		mCommentEdit.setOnKeyListener(mOnKeyListener);
		mCommentEdit.addTextChangedListener(mTextWatcher);
		mCommentPush = findViewById(R.id.message_push);
		mCommentPush.setOnClickListener(onClickListener);
		
		mAdapter = new ReceiveCommentListAdapter(this);
		mAdapter.setListener(this);
		mListView.setAdapter(mAdapter);
		
		setTitleTxt(R.string.comment);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every return to the screen, for example coming back from CommentActivity, so the
		// list is rebuilt each time. A non-null return fills the adapter at once; otherwise the
		// adapter keeps its data until the finish broadcast.
		String key = "/message/getReceiveCommentList.php";
		MessageCache.clearPage(key);
		List<GetReceiveCommentListResult.ReceiveComment> comments = MessageLogic.getReceiveCommentList(getApplicationContext(), mFinalHttp);
		if(comments != null){
			mAdapter.setMaxCount(MessageCache.getPageCount(key));
			mAdapter.resetData(comments);
			mAdapter.setState(AdapterState.STATE_NORMAL);
		}
		
		mAdapter.setAdapterKey(key);
		
		mListView.setOnItemClickListener(mOnItemClickListener);
		// A new PageOnScrollListener is installed on each resume and reads the key set just above
		// to fetch further pages.
		mListView.setOnScrollListener(new PageOnScrollListener(mAdapter, mFinalHttp));
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.telrelia.fishing_intent_get_receive_comment_list_finish".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle.getBoolean(
							"com.telrelia.extra_success", false);
					if (success) {

						String key = "/message/getReceiveCommentList.php";

						mAdapter.setMaxCount(MessageCache
								.getPageCount(key));

						mAdapter.resetData(MessageCache.getPageData(key));
						mAdapter.setState(AdapterState.STATE_NORMAL);
					} else {
						mAdapter.setState(AdapterState.STATE_ERROR);
					}
				}

			} else if ("com.telrelia.send_comment_finish"
					.equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle.getBoolean(
							"com.telrelia.extra_success", false);
					if (success) {
						makeToast(R.string.comment_success);
						mCommentEdit.setText("");
						// Clearing the text fires mTextWatcher, which nulls mComment. reset then
						// also zeroes the header length, so the next reply starts clean.
						mReplyComment.reset();
						((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(mCommentEdit
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						mButtom.setVisibility(View.GONE);
						
						String key = "/message/getReceiveCommentList.php";
						MessageCache.clearPage(key);
						MessageLogic.getReceiveCommentList(getApplicationContext(), mFinalHttp);
					}else{
						makeToast(R.string.comment_failure);
					}
				}
			}
		}
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the comment chosen in onReplyClick. Without one nothing is sent. Only the
			// text after the header is posted, together with the comment id and the type and id of
			// the item it was left on.
			GetReceiveCommentListResult.ReceiveComment item = (GetReceiveCommentListResult.ReceiveComment) v.getTag();
			if(item != null){
				String comment = mReplyComment.mComment;
				if (comment != null && comment.trim().length() > 0) {
					MessageLogic.sendComment(getApplicationContext(),
							mFinalHttp, item.id, comment, item.itemtypeid, item.itemid);
				}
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
			if (s != null) {
				// Compares the trimmed text length with the header length. With a 10-character
				// header, typing "ok" gives 12 - 10 > 0 and shows the button; deleting back to the
				// header hides it.
				if (s.toString().trim().length() - mReplyComment.mHeaderLength > 0) {
					mCommentPush.setVisibility(View.VISIBLE);
				} else {
					mCommentPush.setVisibility(View.GONE);
				}

				// mComment holds the text past the header. Shrinking back to the header clears it.
				if(mReplyComment.mHeaderLength < s.length()){
					mReplyComment.mComment = s.toString().substring(mReplyComment.mHeaderLength, s.length());
				} else {
					mReplyComment.mComment = null;
				}
			}
		}
	};

	// Keeps the delete key from erasing the reply header
	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {  

		@Override  
		public boolean onKey(View v, int keyCode, KeyEvent event) {  
			// With a 10-character header and 12 characters in the box, two deletes go through and
			// the third is swallowed at length 10.
			if(event.getKeyCode() == KeyEvent.KEYCODE_DEL  
					&& ((EditText)v).getText().toString().length() <= mReplyComment.mHeaderLength){  

				return true;  
			}else  
				return false;  
		}  
	}; 

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the reply bar is open, Back closes it and discards the reply instead of leaving
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mButtom.isShown()){
				mButtom.setVisibility(View.GONE);
				mReplyComment.reset();
				mCommentEdit.setText("");
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiverSafe(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onReplyClick(View v) {
		GetReceiveCommentListResult.ReceiveComment item = (GetReceiveCommentListResult.ReceiveComment) v.getTag();

		mReplyComment.mNickname = item.nickname;

		if (item != null) {
			mCommentPush.setTag(item);

			mButtom.setVisibility(View.VISIBLE);
			showInput();
			// Rebuilds the box from the new header plus any mComment still held, so text typed for
			// an earlier reply carries over to the new one.
			setEditText();
		}
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Opens the commented item itself, identified by its type and id, rather than the
			// comment.
			GetReceiveCommentListResult.ReceiveComment item = (GetReceiveCommentListResult.ReceiveComment) view.getTag();
			if(item != null){
				Intent intent = new Intent();
				intent.setClass(ReceiveCommentActivity.this, CommentActivity.class);
				intent.putExtra("com.telrelia.extra_comment_type", item.itemtypeid);
				intent.putExtra("com.telrelia.extra_comment_id", item.itemid);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		}
	};

	private void showInput() {
		// The edit box is made focusable and given focus first, because showSoftInput acts on a
		// focused view.
		mCommentEdit.setFocusable(true);
		mCommentEdit.setFocusableInTouchMode(true);
		mCommentEdit.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) mCommentEdit
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mCommentEdit, 0);
	}

	private void setEditText() {

		String header = null;

		if (mReplyComment.mNickname != null) {

			header = getResources().getString(R.string.comment_reply, mReplyComment.mNickname);

			// Set before setText because setText fires mTextWatcher, which uses mHeaderLength to
			// split off mComment; the old length would cut the text in the wrong place.
			mReplyComment.mHeaderLength = header.length();

			if (mReplyComment.mComment != null) {
				header += mReplyComment.mComment;
			}

			mCommentEdit.setText(header);
			// The cursor goes to the end so typing continues after the header and any kept text.
			mCommentEdit.setSelection(header.length());
		} else {

			// With no nickname there is no header, and the whole text counts as the comment.
			mReplyComment.mHeaderLength = 0;
			header = "";

			if (mReplyComment.mComment != null) {
				header = mReplyComment.mComment;
			}

			mCommentEdit.setText(header);
			mCommentEdit.setSelection(header.length());

		}
	}
}
