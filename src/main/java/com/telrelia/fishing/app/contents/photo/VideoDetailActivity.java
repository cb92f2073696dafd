/*
 * Shows one video's details and its paged comment list, with the video page in a WebView as the
 * list's header row and the comments below it. VideoLogic calls either return data right away or
 * return null; in that case the receiver reads the result from VideoCache once the matching
 * broadcast arrives, then fills mVideoInfo and mVideoComment and updates the adapter state.
 * Scrolling to the last row asks for another page, and a successful post clears the list and
 * fetches it again. The comment box puts a reply header in front of the typed text, and
 * ReplyComment records that header's length so the text handlers can split header from body. The
 * WebChromeClient moves full-screen video into the title container and back.
 */
package com.telrelia.fishing.app.contents.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.logics.VideoLogic;
import com.telrelia.fishing.beans.Comment;
import com.telrelia.fishing.beans.CommentInterface;
import com.telrelia.fishing.beans.GetVideoInfoResult;
import com.telrelia.fishing.caches.ArticleCache;
import com.telrelia.fishing.caches.VideoCache;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.view.items.ListErrorItem;
import com.telrelia.fishing.view.items.ListLoadingItem;
import com.telrelia.fishing.view.items.ListTextItem;
import com.telrelia.fishing.view.items.VideoCommentItem;
import com.telrelia.fishing.view.video.VideoDetailContent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import net.tsz.afinal.FinalHttp;

/**
 * Reply taps inside comment rows reach onReplyClick because each VideoCommentItem gets this
 * activity as its listener.
 */
public class VideoDetailActivity extends TitleBaseActivity implements VideoCommentItem.OnVideoCommentReplyClickListener{
	private ListView mVideoListView;
	private VideoDetailAdapter mAdapter;
	/**
	 * Read from the launching intent and -1 when absent; a fetch is made only for ids above zero.
	 */
	private int videoId;
	private GetVideoInfoResult.VideoDetailInfo mVideoInfo;
	/**
	 * Comment page data. Adapter position p shows element p-1, because position 0 is the header.
	 */
	private List<Comment> mVideoComment;
	private VideoDetailContent mContent;
	/**
	 * The tag holds the reply target (a Comment or a Comment.Replay), which is read back as
	 * CommentInterface on send. A null tag posts a top-level comment with parent_id 0.
	 */
	private View mCommentPush;
	private EditText mCommentEdit;
	private ReplyComment mReplyComment;
	private WebView mWebView;
	private VideoWebViewClient mWebViewClient;
	private VideoWebChromeClient mWebChromeClient;
	/**
	 * Non-null only while a full-screen video view is attached; inCustomView and onShowCustomView
	 * test it.
	 */
	private View mCustomView; 

	/**
	 * Assigned from the base class's mParent, and full-screen views are added to it.
	 */
	private FrameLayout customViewContainer;
	private WebChromeClient.CustomViewCallback customViewCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered before VideoLogic is called, so a result that is reported by
		// broadcast after the call is not missed.
		IntentFilter mFilter=new IntentFilter();
		mFilter.addAction("com.telrelia.finshing_intent_get_video_id");
		mFilter.addAction("com.telrelia.finshing_intent_get_video_comment_list");
		mFilter.addAction("com.telrelia.finshing_intent_send_video_comment_finish");
		registerReceiver(mBroadcastReceiver, mFilter);
		mReplyComment=new ReplyComment();
		setTitleTxt(R.string.list_loading);
		mRightBtn.setVisibility(View.INVISIBLE);
		videoId=getIntent().getIntExtra("com.telrelia.extra_video_info_id", -1);
		if(videoId>0){
			mVideoInfo=VideoLogic.getVideoInfoResult(this, videoId, mFinalHttp);
		}
		customViewContainer=mParent;
		setTitleContent(R.layout.activity_video_detail);
		mVideoListView=(ListView) findViewById(R.id.list);
		mVideoListView.setOnItemClickListener(mOnItemClickListener);
		mAdapter=new VideoDetailAdapter();
		mCommentPush=findViewById(R.id.comment_push);
		mCommentEdit=(EditText) findViewById(R.id.comment_edit);
		// With no data yet the title stays on the loading text, and the adapter is set only later
		// by the get_video_id broadcast.
		if(mVideoInfo!=null){
			bindVideoInfo();
		}
		mCommentEdit.addTextChangedListener(mTextWatcher);
		mCommentEdit.setOnKeyListener(mOnKeyListener);
		mCommentPush.setOnClickListener(onClickListener);
	}
	/**
	 * Installs the adapter and paging listener and asks for the first comment page. If the
	 * comments come back at once, the page count and state 0 are applied here; otherwise the
	 * comment-list broadcast applies them. It runs from onCreate and again from the receiver.
	 */
	private void bindVideoInfo() {
		setTitleTxt(mVideoInfo.title);
		mVideoListView.setAdapter(mAdapter);
		mVideoListView.setOnScrollListener(new PageOnScrollListener(mAdapter, mFinalHttp));
		mAdapter.notifyDataSetChanged();
		// This key has to match the one built in the receiver and in getMoreData, so all three
		// read the same VideoCache page count.
		String key="/video/getVideoCommentList.phpid="+videoId;
		mVideoComment=VideoLogic.getVideoCommentList(this, videoId, mFinalHttp);
		if(mVideoComment!=null){
			mAdapter.setMax(VideoCache.getPageCount(key));
			mAdapter.setState(0);
		}
	}
	// Adapter states: 0 = normal, 1 = loading, 2 = error
	private class VideoDetailAdapter extends BaseAdapter{
		public static final int ITEM_HEADER=0;
		public static final int LIST_ITEM_TYPE_ERROR=1;
		public static final int LIST_ITEM_TYPE_NORMAL=2;
		public static final int LIST_ITEM_TYPE_LOADING=3;
		public static final int LIST_ITEM_TYPE_NO_DATA=4;
		protected boolean isGettingMore=false;
		/**
		 * Starts at 1 (header only); setState(0) resets it to the comment count plus one.
		 */
		public int mCount=1;
		public int mState=1;
		/**
		 * Compared against mCount to decide whether a trailing loading row is shown and whether
		 * scrolling requests more.
		 */
		public int mMax;
		@Override
		public int getCount() {
			int result = 0;
			switch (mState) {
			case 2:
				result=mCount+1;
				break;
			case 1:
				result=mCount+1;
				break;
			case 0:
				if(mCount==1){
					result=mCount+1;
				}else{
					if(mMax>mCount){
						result=mCount+1;
					}else{
						result=mCount;
					}
				}
				break;
			default:
				result=mCount;
				break;
			}
			return result;
		}
		@Override
		public int getViewTypeCount() {
			return 5;
		}
		@Override
		public int getItemViewType(int position) {
			int result=-1;
			if(position==ITEM_HEADER){
				result=ITEM_HEADER;
				return result;
			}
			// Loading is entered with mCount 1, both initially and through clearData, so here the
			// only non-header row is the loading row.
			if(mState==1){
				result=LIST_ITEM_TYPE_LOADING;
			}else if(mState==2){
				// In the error state, earlier comments stay visible and only the last position,
				// mCount, becomes the error row.
				result=position==mCount?LIST_ITEM_TYPE_ERROR:LIST_ITEM_TYPE_NORMAL;
			}else if(mState==0){
				if(mCount==1){
					result=LIST_ITEM_TYPE_NO_DATA;
				}else if(mMax>mCount){
					if(position!=getCount()-1){
						result=LIST_ITEM_TYPE_NORMAL;
					}else{
						result=LIST_ITEM_TYPE_LOADING;
					}
				}else{
					result=LIST_ITEM_TYPE_NORMAL;
				}
			}
			return result;
		}
		@Override
		public Object getItem(int position) {
			// Shifts by one for the header, in the same way as getView.
			return position==ITEM_HEADER?mVideoInfo:(mVideoComment!=null?mVideoComment.get(position-1):null);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View result=null;
			int type=getItemViewType(position);
			switch (type) {
			// A fresh header builds its WebView, configures it and loads the video URL. A recycled
			// header keeps its WebView and page, so the page is loaded only once per header view.
			case ITEM_HEADER:
				VideoDetailContent mDetailContent;
				if(convertView!=null){
					mDetailContent=(VideoDetailContent) convertView;
				}else{
					mDetailContent=new VideoDetailContent(VideoDetailActivity.this);
					mWebView=mDetailContent.mWebView;
					initWebView();
					String url=mVideoInfo.url;
					mWebView.loadUrl(url);
				}
				// mContent tracks the header currently shown, so the background click toggles the
				// right view.
				mContent=mDetailContent;
				mContent.mDetailBg.setOnClickListener(mOnClickListener);
				mContent.mNickname.setText(mVideoInfo.nickname);
				mContent.mDate.setText(TimeUtils.getData(mVideoInfo.dateline));
				mContent.mComment.setText(mVideoInfo.count_comment);
				mContent.mContent.setText(mVideoInfo.description);
				result=mDetailContent;
				break;
			case LIST_ITEM_TYPE_ERROR:
				ListErrorItem mErrorItem;
				if(convertView!=null){
					mErrorItem=(ListErrorItem) convertView;
				}else{
					mErrorItem=new ListErrorItem(VideoDetailActivity.this);
				}
				result=mErrorItem;
				break;
			case LIST_ITEM_TYPE_NORMAL:
				Comment mComment=mVideoComment.get(position-1);
				VideoCommentItem mCommentItem;
				if(convertView!=null){
					mCommentItem=(VideoCommentItem) convertView;
				}else{
					mCommentItem=new VideoCommentItem(VideoDetailActivity.this);
				}
				mCommentItem.setComments(mComment);
				mCommentItem.setOnVideoCommentReplyClickListener(VideoDetailActivity.this);
				// The comment is stored as the tag so the item-click listener can read the reply
				// target back.
				mCommentItem.setTag(mComment);
				result=mCommentItem;
				break;
			case LIST_ITEM_TYPE_LOADING:
				ListLoadingItem mLoadingItem;
				if(convertView!=null){
					mLoadingItem=(ListLoadingItem) convertView;
				}else{
					mLoadingItem=new ListLoadingItem(VideoDetailActivity.this);
				}
				result=mLoadingItem;
				break;
			case LIST_ITEM_TYPE_NO_DATA:
				ListTextItem mTxtItem;
				if(convertView!=null){
					mTxtItem=(ListTextItem) convertView;
				}else{
					mTxtItem=new ListTextItem(VideoDetailActivity.this);
				}
				mTxtItem.mTxt.setText(R.string.list_no_item);
				result=mTxtItem;
				break;
			default:
				break;
			}
			return result;
		}
		/**
		 * isGettingMore blocks repeated requests while scrolling until setState clears it. The
		 * next page is reported through the comment-list broadcast.
		 */
		protected void getMoreData(FinalHttp mFinalHttp){
			if(isGettingMore){
				return;
			}
			isGettingMore=true;
			String key="/video/getVideoCommentList.phpid="+videoId;
			ArticleCache.wantMore(key);
			VideoLogic.getVideoCommentList(VideoDetailActivity.this, videoId, mFinalHttp);
		}
		/**
		 * Every state change clears the in-progress flag. State 0 recomputes mCount from
		 * mVideoComment, so that list must be set first.
		 */
		public void setState(int state){
			isGettingMore=false;
			mState=state;
			if(mState==0){
				mCount=mVideoComment.size()+1;
			}
			notifyDataSetChanged();
		}
		public void setMax(int max){
			mMax=max;
		}
		/**
		 * Returns to the header plus a single loading row while the list is fetched again after a
		 * post.
		 */
		public void clearData(){
			mCount=1;
			mState=1;
			notifyDataSetChanged();
		}
	}
	public class PageOnScrollListener implements AbsListView.OnScrollListener{
		private VideoDetailAdapter mAdapter;
		private FinalHttp mFinalHttp;
		public PageOnScrollListener(VideoDetailAdapter adapter,FinalHttp mFinalHttp){
			mAdapter=adapter;
			this.mFinalHttp=mFinalHttp;
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Load the next page once the last row becomes visible
			if(mAdapter!=null){
				if(mAdapter.mState==0){
					// This is true when the last row is on screen. Example: first 8, visible 4,
					// total 12 gives 12 ≥ 12, so a page is requested if mMax exceeds mCount.
					if(visibleItemCount<=totalItemCount&&firstVisibleItem+visibleItemCount>=totalItemCount){
						if(mAdapter.mMax>mAdapter.mCount){
							mAdapter.getMoreData(mFinalHttp);
						}
					}
				}
			}
		}
	}
	/**
	 * Handles three broadcasts: video info ready, a comment page ready, and a comment post
	 * finished. A broadcast with no extras is ignored.
	 */
	private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.telrelia.finshing_intent_get_video_id".equals(action)){
				Bundle mBundle=intent.getExtras();
				if (mBundle != null) {
					boolean success = mBundle.getBoolean("com.telrelia.extra_success");
					if(success){
						int videoid=mBundle.getInt("com.telrelia.extra_video_info_id", -1);
						// Cache key for the info result, built from the id carried by the
						// broadcast.
						String key="/video/getVideoInfo.php"+videoid;
						mVideoInfo=(GetVideoInfoResult.VideoDetailInfo) VideoCache.getObject(key);
						bindVideoInfo();
					}else{
						makeToast(R.string.detail_error);
						back();
					}
				}
			}else if("com.telrelia.finshing_intent_get_video_comment_list".equals(action)){
				Bundle mBundle=intent.getExtras();
				if (mBundle != null) {
					boolean success = mBundle.getBoolean("com.telrelia.extra_success");
					if(success){
						int videoid=mBundle.getInt("com.telrelia.extra_video_info_id", -1);
						String key="/video/getVideoCommentList.phpid="+videoId;
						// The cache key uses the activity's videoId, while the match is checked
						// against the loaded info's id.
						if(videoid==mVideoInfo.id){
							List<Comment> comments=VideoCache.getPageData(key);
							if(comments!=null){
								mVideoComment=comments;
								mAdapter.setMax(VideoCache.getPageCount(key));
								mAdapter.setState(0);
							}
						}
					}else{
						// A failed fetch turns the trailing row into the error row.
						mAdapter.setState(2);
					}
				}
			}else if("com.telrelia.finshing_intent_send_video_comment_finish".equals(action)){
				Bundle mBundle=intent.getExtras();
				if (mBundle != null) {
					boolean success = mBundle.getBoolean("com.telrelia.extra_success");
					int video_id=intent.getIntExtra("com.telrelia.extra_video_id", -1);
					// Finish broadcasts for other videos are ignored.
					if(video_id==videoId){
						if(success){
							// On success the list is cleared and refetched, and the editor text,
							// reply state and reply target are reset before the keyboard is
							// hidden.
							mAdapter.clearData();
							VideoLogic.getVideoCommentList(getApplicationContext(), videoId, mFinalHttp);
							mCommentEdit.setText("");
							mReplyComment.reset();
							mCommentPush.setTag(null);
							((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					        .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					        InputMethodManager.HIDE_NOT_ALWAYS); 
							makeToast(R.string.comment_success);
						}else{
							makeToast(R.string.comment_failure);
						}
					}
				}
			}
		}
	};
	/**
	 * Sends only mReplyComment.mComment, the text after the reply header, and skips it when it is
	 * empty or only whitespace.
	 */
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int parent_id=0;
			CommentInterface replyTarget=(CommentInterface) v.getTag();
			if (replyTarget != null)
				parent_id = replyTarget.getCommentId();
			String content=mReplyComment.mComment;
			if (content != null && content.trim().length() > 0) {
				VideoLogic.sendVideoComment(getApplicationContext(), mFinalHttp, mVideoInfo.id, parent_id, content);
			}
		}
	};
	private View.OnKeyListener mOnKeyListener=new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Keep the reply header from being deleted
			if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
				String content = ((EditText) v).getText().toString();
				// Example: with a 10-character header and exactly 10 characters in the box, the
				// delete key is consumed. With no reply the header length is 0, so only deleting
				// from an empty box is blocked.
				if (content.length() <= mReplyComment.mHeaderLength) {
					return true;
				}
			}
			return false;
		}
	};
	private TextWatcher mTextWatcher=new TextWatcher() {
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
			if(s!=null){
				// Example: header length 8 and trimmed text of 11 characters give 3, so the send
				// view is shown. At 8 or fewer characters it is hidden.
				int length = s.toString().trim().length()-mReplyComment.mHeaderLength;
				if (length > 0) {
					mCommentPush.setVisibility(View.VISIBLE);
				} else {
					mCommentPush.setVisibility(View.GONE);
				}
				// mComment holds the text past the header, and is cleared when only the header
				// is left.
				if(mReplyComment.mHeaderLength<s.length()){
					mReplyComment.mComment=s.toString().substring(mReplyComment.mHeaderLength, s.length());
				}else{
					mReplyComment.mComment=null;
				}
			}
		}
	};
	/**
	 * Tapping the header background toggles the header content through switchShinkState.
	 */
	private View.OnClickListener mOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mContent.switchShinkState();
		}
	};
	private AdapterView.OnItemClickListener mOnItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only comment rows get a tag in getView, so taps on rows without one do nothing.
			Comment mComment=(Comment) view.getTag();
			if(mComment!=null){
				mCommentPush.setTag(mComment);
				mReplyComment.mNickname=mComment.nickname;
				setEditText();
			}
		}
	};
	/**
	 * State shared by the text watcher, key listener, setEditText and the send click.
	 * mHeaderLength is 0 when no reply header is present.
	 */
	private static class ReplyComment{
		public String mComment;
		public String mNickname;
		public int mHeaderLength;
		public void reset(){
			mHeaderLength=0;
			mNickname=null;
			mComment=null;
		}
	}
	/**
	 * Rebuilds the box as header plus body and puts the cursor at the end. setText fires
	 * afterTextChanged, which takes mComment again from the new text using the new header length.
	 * Example: a header of 8 and body "hi" give 10 characters, selection 10, and mComment "hi".
	 */
	private void setEditText(){
		String content = null;
		if (mReplyComment.mNickname != null) {
			content=getResources().getString(R.string.comment_reply,
					mReplyComment.mNickname);
			mReplyComment.mHeaderLength=content.length();
			if(mReplyComment.mComment!=null){
				content+=mReplyComment.mComment;
			}
			mCommentEdit.setText(content);
			mCommentEdit.setSelection(content.length());
		}else{
			mReplyComment.mHeaderLength=0;
			if(mReplyComment.mComment!=null){
				content=mReplyComment.mComment;
			}
			mCommentEdit.setText(content);
			mCommentEdit.setSelection(content==null?0:content.length());
		}
	}
	@Override
	public void onReplyClick(Comment.Replay mReplay) {
		if(mReplay!=null){
			mCommentPush.setTag(mReplay);
			mReplyComment.mNickname=mReplay.nickname;
			setEditText();
		}
	}
	public boolean inCustomView() {
        return (mCustomView != null);
    }
	
	/**
	 * Goes through the chrome client so the WebView is shown again and the callback is notified.
	 */
	public void hideCustomView() {
		mWebChromeClient.onHideCustomView();
	}
	// Calls WebView methods by reflection so older API levels without them still work
	private void callHiddenWebViewMethod(String name){
		if(mWebView!=null){
			try {
				// getMethod finds only public no-argument methods. Any failure is logged and the
				// call is skipped.
				Method method = WebView.class.getMethod(name);
				method.invoke(mWebView);
			} catch (NoSuchMethodException e) {
				Log.i("No such method: " + name, e.toString());
			} catch (IllegalAccessException e) {
				Log.i("Illegal Access: " + name, e.toString());
			} catch (InvocationTargetException e) {
				Log.d("Invocation Target Exception: " + name, e.toString());
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mWebView!=null){
			// WebView timers are process-wide. When finishing, the page is replaced with
			// about:blank and the layout is swapped out before the reflective onPause.
			mWebView.pauseTimers();
			if(isFinishing()){
				mWebView.loadUrl("about:blank");
				setContentView(new FrameLayout(this));
			}
			callHiddenWebViewMethod("onPause");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(mWebView!=null){
			// Mirrors onPause by resuming timers and calling the WebView's onResume.
			mWebView.resumeTimers();
			callHiddenWebViewMethod("onResume");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaves full-screen when the activity is no longer visible.
		if(inCustomView()){
			hideCustomView();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first exits full-screen, then steps back through WebView history, and finally does
		// the default back action.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(mWebView==null){
				return super.onKeyDown(keyCode, event);
			}
			if(inCustomView()){
				hideCustomView();
				return true;
			}
			if ((mCustomView == null) && mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		// Balances the registration made in onCreate.
		unregisterReceiverSafe(mBroadcastReceiver);
		super.onDestroy();
	}
	/**
	 * Runs for each newly created header. The client fields it sets are what hideCustomView and
	 * onStop use later.
	 */
	private void initWebView() {
		mWebViewClient=new VideoWebViewClient();
		mWebView.setWebViewClient(mWebViewClient);
		mWebChromeClient=new VideoWebChromeClient();
		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setSaveFormData(true);
		mWebView.getSettings().setAllowFileAccess(true);	   
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setBuiltInZoomControls(true);
	}
	class VideoWebChromeClient extends WebChromeClient {
	    private Bitmap mDefaultVideoPoster;
	    private View mVideoProgressView;
	    
	    @Override 
	    @SuppressWarnings("deprecation")
	    public void onShowCustomView(View view, int requestedOrientation,  WebChromeClient.CustomViewCallback callback) {
	    	onShowCustomView(view, callback);
	    }

	    @Override
	    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
	        // While one view is showing, a second request is refused by notifying its callback at
	        // once.
	        if (mCustomView != null) {
	            callback.onCustomViewHidden();
	        	return;
	        }
	        
	        mCustomView = view;
	        mCustomView.setBackgroundColor(Color.BLACK);
	        mWebView.setVisibility(View.GONE);
	        customViewContainer.setVisibility(View.VISIBLE);
        	customViewContainer.addView(view);
	        // The callback is kept so onHideCustomView can tell the WebView that full-screen has
	        // ended.
	        customViewCallback = callback;
	    }
	    
	    @Override
	    public View getVideoLoadingProgressView() {
	        // Inflated on first use and reused afterwards.
	        if (mVideoProgressView == null) {
	            LayoutInflater inflater = LayoutInflater.from(VideoDetailActivity.this);
	            mVideoProgressView = inflater.inflate(R.layout.list_loading_item, null);
	        }
	        return mVideoProgressView;
	    }

	    @Override
	    public void onHideCustomView() {
	    	super.onHideCustomView();   
	    	// When nothing is full-screen there is nothing to detach, so this returns after the
	    	// base call.
	    	if (mCustomView == null)
	        	return;
        	
	        mWebView.setVisibility(View.VISIBLE);
        	
        	mCustomView.setVisibility(View.GONE);
        	customViewContainer.removeView(mCustomView);
        	customViewCallback.onCustomViewHidden();
            mCustomView = null;
       }
	}
	 /**
	  * Delegates URL loading decisions to the default WebViewClient behaviour.
	  */
	 class VideoWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
	 }
}
