/*
 * Shows one article, picked by an id from the launching intent, with its title, author, date, body
 * list and comment count. From this screen the user can comment, add or remove a favourite, share,
 * or open the author's profile. Requests go out through the logic classes, and their results come
 * back as broadcasts. A single receiver, registered in onCreate and unregistered in onDestroy,
 * turns those broadcasts into UI updates. The article is bound either at once from what
 * getArticleInfo returns or, when that is null, after the article-info broadcast; both paths end
 * in bindArticle.
 */
package com.telrelia.fishing.app.contents.article;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.ArticleDetailAdapter;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.contents.CommentActivity;
import com.telrelia.fishing.app.contents.account.AccountOtherDetailActivity;
import com.telrelia.fishing.app.logics.ArticleLogic;
import com.telrelia.fishing.app.logics.FavoriteLogic;
import com.telrelia.fishing.app.logics.MessageLogic;
import com.telrelia.fishing.app.logics.MyWorldLogic;
import com.telrelia.fishing.beans.GetArticleInfoResult;
import com.telrelia.fishing.caches.CommonCache;
import com.telrelia.fishing.dialog.ShareThirdPartyDialog;
import com.telrelia.fishing.global.DialogID;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.TimeUtils;

public class ArticleDetailActivity extends TitleBaseActivity{
	/**
	 * Read from the launching intent and -1 when absent. Any value not above zero skips loading,
	 * leaving the views empty and showing no progress dialog.
	 */
	private int mArticleId;
	private TextView mTitle;
	private TextView mNickname;
	private TextView mDate;
	private ListView mListView;
	private ArticleDetailAdapter mAdapter;
	private TextView mCommentCount;
	private ImageView mFavorite;
	private EditText mInputComment;
	private TextView mPostButton;
	/**
	 * Null until an article is bound. The nickname and share taps do nothing while it is null.
	 */
	private GetArticleInfoResult.ArticleInfo mArticleInfo;
	/**
	 * Whether the article is a favourite for this user. It starts false and changes only through
	 * the status, set and delete broadcasts, and it decides which request a tap on the star sends.
	 */
	private boolean mFavirote;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the load request further down is made, so the finishing broadcast of
		// that request has a receiver.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.telrelia.finshing_intent_get_article_info_finish");
		mFilter.addAction("com.telrelia.send_comment_finish");
		mFilter.addAction("com.telrelia.get_aricle_status");
		mFilter.addAction("com.telrelia.set_aricle_status");
		mFilter.addAction("com.telrelia.finshing_intent_delete_article_favourite_list_finish");
		registerReceiver(mBroadcastReceiver, mFilter);
		setTitleTxt(R.string.article);
		setTitleContent(R.layout.activity_article_detail);
		mRightBtn.setBackgroundResource(R.drawable.share_btn);
		mRightBtn.setOnClickListener(mShareClick);
		mTitle = (TextView)findViewById(R.id.article_title);
		mNickname = (TextView)findViewById(R.id.article_username);
		mNickname.setOnClickListener(mNicknameOnClickListener);
		mDate = (TextView)findViewById(R.id.article_date);
		mListView = (ListView)findViewById(R.id.article_list);
		mFavorite = (ImageView)findViewById(R.id.favorite);
		mFavorite.setOnClickListener(mFaviroteClick);
		mCommentCount = (TextView)findViewById(R.id.num);
		mCommentCount.setOnClickListener(m2Comment);
		mInputComment = (EditText)findViewById(R.id.comment);
		// Keyboard path for posting. It makes the same sendComment call as the post button, with
		// type 4 and this article's id.
		mInputComment.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;    
				// The Enter key comes here on its press and again on its release; only the press
				// sends.
				if ((actionId == EditorInfo.IME_NULL
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_SEARCH)
						&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
						&& !mInputComment.getText().toString().equals("")){
					showProgressDialog(true, R.string.comment_post);
					MessageLogic.sendComment(getApplicationContext(), mFinalHttp, 0, 
							mInputComment.getText().toString(), 4, mArticleId);
					handled = true;   
				}  
				// Returning false for other actions, or for empty text, leaves the event to the
				// editor's default handling.
				return handled;  
			}
		});
		
		// Only show the post button while there is text to send
		mInputComment.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s,int start,int before,int count){
                
            }
            
            public void beforeTextChanged(CharSequence s,int start,int count,int after){
                
            }
            
            // Fires for every edit, including the programmatic clear after a successful post.
            public void afterTextChanged(Editable s){
                if(!mInputComment.getText().toString().equals("")){
                	mPostButton.setVisibility(View.VISIBLE);
                }else{
                	mPostButton.setVisibility(View.INVISIBLE);
                }
            }
            
        });
		
		// Assigned after the watcher above is attached. The watcher only reads it when the text
		// changes, which happens once onCreate has finished.
		mPostButton = (TextView)findViewById(R.id.comment_post);
        mPostButton.setOnClickListener(mSendComment);
		
		mArticleId = getIntent().getIntExtra("com.telrelia.extra_article_id", -1);
		if(mArticleId > 0){
			// A non-null result is bound at once. On null, the data arrives later through the
			// article-info broadcast, so a progress dialog covers the wait.
			GetArticleInfoResult result = ArticleLogic.getArticleInfo(this, mFinalHttp, mArticleId);
			if(result != null){
				mArticleInfo = result.getData();
				bindArticle(mArticleInfo);
			}else{
				showProgressDialog(false, R.string.loading_detail);
			}
		}

	}
	
	/**
	 * Shared by the immediate and broadcast load paths. It fills every view from the given info
	 * and replaces the adapter each time it runs.
	 */
	private void bindArticle(GetArticleInfoResult.ArticleInfo result){
		mArticleInfo = result;
		mTitle.setText(result.getTitle());
		mNickname.setText(result.getNickname());
		// The dateline number is turned into a string before TimeUtils.getData formats it.
		mDate.setText(TimeUtils.getData(String.valueOf(result.getDateline())));
		mAdapter = new ArticleDetailAdapter(this, result.getContent());
		mListView.setAdapter(mAdapter);
		mCommentCount.setText(String.valueOf(result.getCount_comment()));
		if(AccountKeeper.isLogin(getApplicationContext())){
			// When logged in, the progress dialog is closed by the get_aricle_status broadcast
			// rather than here. Favourite type TYPE_ARICLE is the same value used when adding a
			// favourite.
			FavoriteLogic.isFavaorite(getApplicationContext(), mFinalHttp, FavoriteLogic.TYPE_ARICLE, mArticleId);
		}else{
			hideProgressDialog();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy(){
		// Pairs with the registerReceiver call in onCreate, so broadcasts stop reaching a
		// destroyed screen.
		unregisterReceiverSafe(mBroadcastReceiver);
		super.onDestroy();
	}
	
	/**
	 * Other actions are handled only when the intent carries extras; a failed or extra-less article
	 * load shows an error and leaves the screen. A missing success flag reads as false.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		// Dispatches on the action string. Each branch reads the same success extra, and actions
		// the filter did not add never arrive here.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.telrelia.finshing_intent_get_article_info_finish".equals(action)){
				Bundle bundle = intent.getExtras();
				if(bundle != null){
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if(success){
						// On success, the article is read again and bound only if its status is 0.
						// A null result or any other status counts as a load error and closes the
						// screen.
						GetArticleInfoResult result = ArticleLogic.getArticleInfo(ArticleDetailActivity.this, mFinalHttp, mArticleId);
						if(result != null && result.getStatus() == 0){
							mArticleInfo = result.getData();
							bindArticle(mArticleInfo);
						}else{
							makeToast(getResources().getString(R.string.article_error));
							back();
						}
					}else{
						hideProgressDialog();
						makeToast(getResources().getString(R.string.article_error));
						back();
					}
				}else{
					hideProgressDialog();
					makeToast(getResources().getString(R.string.article_error));
					back();
				}
			}else if("com.telrelia.send_comment_finish".equals(action)){
				Bundle bundle = intent.getExtras();
				if(bundle != null){
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if(success){
						// Clearing the text runs the text watcher, which also hides the post
						// button.
						mInputComment.setText("");
						hideKeyboard(mInputComment);
						makeToast(R.string.comment_success);
						CommonCache.clear();
					}else{
						hideKeyboard(mInputComment);
						makeToast(R.string.comment_failure);
					}
					hideProgressDialog();
					// Runs on failure too, so unsent text stays in the box with the button hidden
					// until the user edits it again.
					mPostButton.setVisibility(View.INVISIBLE);
				}
			}else if("com.telrelia.get_aricle_status".equals(action)){
				Bundle bundle = intent.getExtras();
				if(bundle != null){
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if(success){
						// A status of 1 marks the article as a favourite; any other value, 0 for
						// example, clears the flag and the selected icon.
						mFavirote = bundle.getInt("com.telrelia.extra_favorite_status") == 1 ? true : false;
						mFavorite.setSelected(mFavirote);
					}else{
						// On failure only the flag is reset, and the icon keeps its previous
						// selected state.
						mFavirote = false;
					}
					hideProgressDialog();
				}
			}else if("com.telrelia.set_aricle_status".equals(action)){
				Bundle bundle = intent.getExtras();
				if(bundle != null){
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if(success){
						// Only success changes the flag. A failed add leaves both flag and icon as
						// they were.
						mFavirote = true;
						mFavorite.setSelected(mFavirote);
						makeToast(R.string.faviroe_success);
					}else{
						makeToast(R.string.faviroe_failure);
					}
				}
			}else if("com.telrelia.finshing_intent_delete_article_favourite_list_finish".equals(action)){
				Bundle bundle = intent.getExtras();
				if(bundle != null){
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if(success){
						// After a successful removal the next tap on the star adds the favourite
						// again.
						mFavirote = false;
						mFavorite.setSelected(mFavirote);
						makeToast(R.string.del_faviroe_success);
					}else{
						makeToast(R.string.del_faviroe_failure);
					}
				}
			}
		}
	};
	
	
	private OnClickListener mNicknameOnClickListener = new OnClickListener(){
		public void onClick(View v) {
			// Ignored until the article has loaded, because the uid and nickname come from it.
			if(mArticleInfo != null){
				Intent intent = new Intent();
				intent.putExtra("com.telrelia.extra_uid", mArticleInfo.getUid());
				intent.putExtra("com.telrelia.extra_nickname", mArticleInfo.getNickname());
				intent.setClass(ArticleDetailActivity.this, AccountOtherDetailActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		}
		
		};	
		
	public OnClickListener m2Comment = new OnClickListener(){
		public void onClick(View v) {
			// Opens the comment list with type 4 and the article id, the same pair used when
			// posting a comment here.
			Intent intent = new Intent(ArticleDetailActivity.this, CommentActivity.class);
			Bundle b = new Bundle();
			b.putInt("com.telrelia.extra_comment_type", 4);
			b.putInt("com.telrelia.extra_comment_id", mArticleId);
			intent.putExtras(b);
			if(intent != null){
				startActivity(intent);
			}
		}	
	};
	
	public OnClickListener mSendComment = new OnClickListener(){

		public void onClick(View v) {
			// Sends whatever is in the box. The button is only visible while the box is non-empty.
			showProgressDialog(true, R.string.comment_post);
			MessageLogic.sendComment(getApplicationContext(), mFinalHttp, 0, 
					mInputComment.getText().toString(), 4, mArticleId);
		}
		
	};
	private OnClickListener mShareClick = new OnClickListener(){
		public void onClick(View v) {
			// Waits for the article because the share dialog is built from its title, share URL
			// and cover.
			if(mArticleInfo != null){
				showDialog(DialogID.AlertDialog.DIALOG_SHARE);
			}
		}
	};
	private OnClickListener mFaviroteClick = new OnClickListener(){
		public void onClick(View v) {
			// Removes the favourite when the flag is set, otherwise adds one. The new state is
			// applied when the matching broadcast arrives.
			if(mFavirote){
				MyWorldLogic.Article.deleteArticleFavoriteList(getApplicationContext(), mFinalHttp, mArticleId);
			}else{
				FavoriteLogic.createFavoriteResult(getApplicationContext(), mFinalHttp, FavoriteLogic.TYPE_ARICLE, mArticleId);
			}
		}
	};
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case DialogID.AlertDialog.DIALOG_SHARE:
				dialog = new ShareThirdPartyDialog(this, mArticleInfo.getTitle() ,mArticleInfo.getShare_url(), mArticleInfo.getCover());
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}
}
