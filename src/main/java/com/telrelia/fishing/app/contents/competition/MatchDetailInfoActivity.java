/*
 * Shows one match's details and lets the user share the match or post a comment on it. The match
 * id comes from the launch extras, and getViewData either shows the MatchInfo cached for it or
 * asks MatchLogic to fetch it. The fetch's finish broadcast runs getViewData again on the
 * broadcast's extras. setMatchInfo then fills the title, timetable text, top three, photos,
 * videos, rules and comment count, and hides the loading view. Comments go out through
 * MessageLogic with type 20, and the send-finish broadcast closes the progress dialog and reports
 * the result.
 */
package com.telrelia.fishing.app.contents.competition;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelia.fishing.Manifest;
import com.telrelia.fishing.R;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.contents.CommentActivity;
import com.telrelia.fishing.app.logics.MatchLogic;
import com.telrelia.fishing.app.logics.MessageLogic;
import com.telrelia.fishing.beans.GetMatchInfoResult;
import com.telrelia.fishing.caches.CommonCache;
import com.telrelia.fishing.caches.MatchCache;
import com.telrelia.fishing.dialog.ShareThirdPartyDialog;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.view.AlbumPicsImageView;
import com.telrelia.fishing.view.items.ListLoadingItem;
import com.telrelia.fishing.view.items.PersonItems;
import com.telrelia.fishing.view.items.PicsItem;
import com.telrelia.fishing.view.items.VideoItems;

import java.util.List;

public class MatchDetailInfoActivity extends TitleBaseActivity
{

	private TextView mTitle;
	private TextView mContent;
	private PicsItem mPics;
	private LinearLayout mVideos;
	private TextView mRoles;

	private PersonItems mFirst;
	private PersonItems mSec;
	private PersonItems mThird;

	/**
	 * Stays null until the detail has loaded; the share button checks it before opening the
	 * dialog.
	 */
	private GetMatchInfoResult.MatchInfo mMatchInfo;
	/**
	 * The match id read from the extras, which is 0 when the extra is absent; getViewData treats 0
	 * as an error.
	 */
	private int mId;

	private TextView mCommentCount;

	private FrameLayout mLoading;
	private List<GetMatchInfoResult.MatchInfo.Videos> mVideoList = null;

	private EditText mInputComment;
	private TextView mPostButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.telrelia.finshing_intent_get_match_detail_finish");
		mFilter.addAction("com.telrelia.send_comment_finish");
		mFilter.addAction("com.telrelia.fishing_intent_auth_finish");
		mFilter.addAction("com.telrelia.fishing_intent_share_finish");
		// Passing a broadcast permission means only senders holding Manifest.permission.BROADCAST
		// can reach this receiver.
		registerReceiver(mBroadcastReceiver, mFilter, Manifest.permission.BROADCAST, null);

		setTitleContent(R.layout.match_detail_info);
		setTitleTxt(R.string.match_detail);

		mTitle = (TextView) findViewById(R.id.title);
		mContent = (TextView) findViewById(R.id.content);
		mRoles = (TextView) findViewById(R.id.rules);
		mFirst = (PersonItems) findViewById(R.id.first);
		mSec = (PersonItems) findViewById(R.id.sec);
		mThird = (PersonItems) findViewById(R.id.third);
		mPics = (PicsItem) findViewById(R.id.pic_container);
		mVideos = (LinearLayout) findViewById(R.id.videos);

		mRightBtn.setBackgroundResource(R.drawable.share_btn);
		mRightBtn.setOnClickListener(mShareOnClickListener);

		mCommentCount = (TextView) findViewById(R.id.num);
		mCommentCount.setOnClickListener(m2Comment);
		mInputComment = (EditText) findViewById(R.id.comment_edit);
		mPostButton = (TextView) findViewById(R.id.comment_push);

		mInputComment.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event)
			{
				boolean handled = false;
				// 点击软键盘上的完成或搜索也可以发表评论
				// The Enter key comes here on its press and again on its release; only the press
				// sends.
				if ((actionId == EditorInfo.IME_NULL
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_SEARCH)
						&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
						&& !mInputComment.getText().toString().equals(""))
				{

					// The comment is sent with type 20 and mId, the same pair that m2Comment hands
					// to CommentActivity. The dialog stays up until the send-finish broadcast
					// closes it.
					showProgressDialog(true, R.string.comment_post);
					MessageLogic
							.sendComment(getApplicationContext(), mFinalHttp, 0, mInputComment.getText()
									.toString(),
									20, mId);
					// Returning true consumes the key action. Empty text, the key's release or any
					// other action returns false and leaves default handling to the editor.
					handled = true;
				}
				return handled;
			}
		});
		mInputComment.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Keeps the post button visible only while the box holds text, so mSendComment is
				// reached only when there is something to send.
				if (!mInputComment.getText().toString().equals(""))
					mPostButton.setVisibility(View.VISIBLE);
				else
					mPostButton.setVisibility(View.INVISIBLE);
			}
		});
		mPostButton.setOnClickListener(mSendComment);

		mLoading = (FrameLayout) findViewById(R.id.loading_container);
		// The loading item stays over the content until setMatchInfo hides its container.
		ListLoadingItem view = new ListLoadingItem(getApplicationContext());
		mLoading.addView(view);
		getViewData(getIntent().getExtras());

	}

	private void getViewData(Bundle b)
	{
		// Without extras nothing is loaded, and the loading view stays up.
		if (b != null)
		{
			mId = b.getInt("com.telrelia.extra_match_id");
			// Bundle.getInt returns 0 for a missing id, so an id of 0 or less goes straight to the
			// error toast and back().
			if (mId> 0)
			{
				mMatchInfo = (GetMatchInfoResult.MatchInfo) MatchCache
						.getObject(MatchLogic
								.getMatchDetailInfoKey(mId, getApplicationContext()));
				// On a cache miss, the fetch's finish broadcast calls this method again with its
				// own extras, so that bundle must also carry the match id. Without it, mId becomes
				// 0 and the screen shows the error.
				if (mMatchInfo != null)
					setMatchInfo();
				else
					MatchLogic.getMatchDetailInfoResult(getApplicationContext(), mFinalHttp, mId);
			}
			else
				setMatchInfoError();

		}
	}

	private void setMatchInfo()
	{
		mTitle.setText(mMatchInfo.title);
		initMatchContent();
		// Winners are filled in only when there are exactly three, so a list of two puts all three
		// slots into the placeholder branch. Only the second and third slots get cup images set
		// here; first's cup is left untouched.
		if (mMatchInfo.winner != null && mMatchInfo.winner.size() == 3)
		{
			GetMatchInfoResult.MatchInfo.Winner f = mMatchInfo.winner.get(0);
			ImageUtils.displayImage(mFirst.mImg, f.img);
			mFirst.mName.setText(f.name);
			mFirst.mLevel.setText(R.string.match_first);

			GetMatchInfoResult.MatchInfo.Winner s = mMatchInfo.winner.get(1);
			ImageUtils.displayImage(mSec.mImg, s.img);
			mSec.mName.setText(s.name);
			mSec.mLevel.setText(R.string.match_secdond);
			mSec.mCup.setImageResource(R.drawable.second);

			GetMatchInfoResult.MatchInfo.Winner t = mMatchInfo.winner.get(2);
			ImageUtils.displayImage(mThird.mImg, t.img);
			mThird.mName.setText(t.name);
			mThird.mLevel.setText(R.string.match_thired);
			mThird.mCup.setImageResource(R.drawable.third);
		}
		else
		{
			mFirst.mImg.setDefaultHeader(R.drawable.default_pic);
			mFirst.mName.setText(R.string.match_winner_null);

			mSec.mImg.setDefaultHeader(R.drawable.default_pic);
			mSec.mName.setText(R.string.match_winner_null);

			mThird.mImg.setDefaultHeader(R.drawable.default_pic);
			mThird.mName.setText(R.string.match_winner_null);
		}

		// A null photo list hides the strip, while an empty list leaves the strip visible with no
		// pictures.
		if (mMatchInfo.photos != null)
		{
			for (String url : mMatchInfo.photos)
			{
				AlbumPicsImageView view = new AlbumPicsImageView(
						getApplicationContext());
				// Ten pixels of right padding separate each thumbnail from the next.
				view.setPadding(0, 0, 10, 0);
				ImageUtils.displayImage(view.mImageView, url,
						R.drawable.default_pic);
				mPics.mLayout.addView(view);
			}
		}
		else
		{
			mPics.setVisibility(View.GONE);
		}

		// Videos need a non-empty list. Each one gets a thumbnail view, and mVideoList keeps the
		// list.
		if (mMatchInfo.videos != null && mMatchInfo.videos.size() > 0)
		{
			mVideoList = mMatchInfo.videos;
			for (int i = 0; i != mMatchInfo.videos.size(); i++)
			{
				VideoItems item = new VideoItems(getApplicationContext());
				GetMatchInfoResult.MatchInfo.Videos v = mVideoList.get(i);
				ImageUtils.displayImage(item.mImg, v.thumb,
						R.drawable.default_pic);
				item.setPadding(0, 0, 10, 0);
				mVideos.addView(item);

			}
		}

		mRoles.setText(mMatchInfo.summarize);
		// The loading view is hidden only after every field has been filled.
		mLoading.setVisibility(View.GONE);
		mCommentCount.setText(String.valueOf(mMatchInfo.count_comment));
	}

	private void initMatchContent()
	{
		// The arguments fill the match_content placeholders in this order: start, stop and end
		// times formatted by TimeUtils.getDataTime, then money, address, bonus and rule. Changing
		// the order needs the string resource changed too.
		mContent.setText(getResources().getString(R.string.match_content,
				TimeUtils.getDataTime(mMatchInfo.date_start),
				TimeUtils.getDataTime(mMatchInfo.date_stop),
				TimeUtils.getDataTime(mMatchInfo.date_end), mMatchInfo.money,
				mMatchInfo.address, mMatchInfo.bonus, mMatchInfo.rule));
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("com.telrelia.finshing_intent_get_match_detail_finish".equals(action))
			{
				Bundle bundle = intent.getExtras();
				if (bundle != null)
				{
					boolean success = bundle
							.getBoolean("com.telrelia.extra_success");
					if (success)
					{
						getViewData(bundle);
					}
					else
						setMatchInfoError();
				}
			}
			else if ("com.telrelia.send_comment_finish".equals(action))
			{
				Bundle bundle = intent.getExtras();
				if (bundle != null)
				{
					boolean success = bundle
							.getBoolean("com.telrelia.extra_success");

					if (success)
					{
						mInputComment.setText("");
						hideKeyboard(mInputComment);
						makeToast(R.string.comment_success);
						CommonCache.clear();

					}
					else
					{
						// On failure the typed text is kept, so the user can send it again.
						hideKeyboard(mInputComment);
						makeToast(R.string.comment_failure);
					}
					// The progress dialog shown when sending is closed here, and only when the
					// broadcast carries extras.
					hideProgressDialog();
					mPostButton.setVisibility(View.INVISIBLE);
				}
			}
		}
	};

	private View.OnClickListener mShareOnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Taps made before the detail has loaded do nothing.
			if (mMatchInfo != null)
			{
				{
					String url = mMatchInfo.share_url;
					ShareThirdPartyDialog dialog = new ShareThirdPartyDialog(
							MatchDetailInfoActivity.this,
							mMatchInfo.title, url, mMatchInfo.filepath);
					dialog.show();
				}
			}
		}
	};

	public View.OnClickListener m2Comment = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(MatchDetailInfoActivity.this,
					CommentActivity.class);
			Bundle b = new Bundle();
			b.putInt("com.telrelia.extra_comment_type",
					20);
			b.putInt("com.telrelia.extra_comment_id", mId);
			intent.putExtras(b);
			if (intent != null)
				startActivity(intent);
		}
	};

	private void setMatchInfoError()
	{
		// Shows the detail-error toast and leaves through the base class's back(). It serves both
		// a bad id and a failed fetch.
		makeToast(R.string.detail_error);
		back();
	}

	public View.OnClickListener mSendComment = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Sends without checking the text, relying on the button being visible only when the
			// box is non-empty.
			showProgressDialog(true, R.string.comment_post);
			MessageLogic
					.sendComment(getApplicationContext(), mFinalHttp, 0, mInputComment.getText()
							.toString(),
							20, mId);
		}
	};
}
