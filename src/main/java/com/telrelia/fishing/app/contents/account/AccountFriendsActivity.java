/*
 * Lists the users the current account follows and the users who follow it, lets the user search
 * followed users, follow someone from a list row, and open a user's detail screen. Two segment
 * buttons switch between the followed list (with its search bar) and the followers list. The
 * search box swaps the followed list for a results list until cancel is tapped. Follow requests go
 * through the shared mFinalHttp client, and each outcome is sent to the handler as a message code,
 * which updates the dialog, button and toast.
 */
package com.telrelia.fishing.app.contents.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.AccountFriendsFollowMeAdapter;
import com.telrelia.fishing.adapters.AccountFriendsFollowsAdapter;
import com.telrelia.fishing.adapters.AccountFriendsFollowsSearchAdapter;
import com.telrelia.fishing.api.CommonResult;
import com.telrelia.fishing.api.FisherResultDataItem;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.IconFontTextView;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AccountFriendsActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {
	public String TAG = "AccountFriendsActivity";
	private IconFontTextView iv_right_img;
	private IconFontTextView leftButton;
	private IconFontTextView rightButton;
	private Button followsSegmentButton, followersSegmentButton;
	private EditText searchEditText;
	private Button[] segmentButtons;
	private ListView lv_followed, lv_followme, lv_search_friend;
	private ImageButton ib_clear;
	private LinearLayout ll_search;
	private AccountFriendsFollowsAdapter followsAdapter;
	private AccountFriendsFollowsSearchAdapter followsSearchAdapter;
	private AccountFriendsFollowMeAdapter followMeAdapter;
	private TextView tv_cancel;
	/**
	 * Lets the followers adapter be attached and loaded only on the first switch to the second
	 * segment; later switches just toggle visibility.
	 */
	private boolean isFirst = true;
	/**
	 * The four constants below are Message.what codes read by handler; only the two follow codes
	 * are sent in this class.
	 */
	protected static final int FOLLOWSUCCESS = 0;
	protected static final int FOLLOWFAILURE = 1;
	protected static final int UNFOLLOWSUCCESS = 2;
	protected static final int UNFOLLOWFAILURE = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends);
		
		initView();
		initListener();
		initImageLoader();
	}

	private void initView() {
		iv_right_img = (IconFontTextView) findViewById(R.id.iv_right_img);
		leftButton = (IconFontTextView) findViewById(R.id.leftButton);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		rightButton = (IconFontTextView) findViewById(R.id.rightButton);
		ib_clear = (ImageButton) findViewById(R.id.ib_clear);
		// The clear button stays hidden until afterTextChanged sees at least one character.
		ib_clear.setVisibility(View.GONE);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		followsSegmentButton = (Button) findViewById(R.id.followsSegmentButton);
		followersSegmentButton = (Button) findViewById(R.id.followersSegmentButton);
		segmentButtons = new Button[] { followsSegmentButton, followersSegmentButton, };
		// Segment 0 starts selected to match the followed list, the one list loaded and shown at
		// start.
		segmentButtons[0].setSelected(true);
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		lv_followed = (ListView) findViewById(R.id.lv_followed);
		lv_followme = (ListView) findViewById(R.id.lv_followme);
		lv_search_friend = (ListView) findViewById(R.id.lv_search_friend);
		followsAdapter = new AccountFriendsFollowsAdapter(this);
		followMeAdapter = new AccountFriendsFollowMeAdapter(this);
		followsSearchAdapter = new AccountFriendsFollowsSearchAdapter(this);
		lv_search_friend.setAdapter(followsSearchAdapter);
		followsAdapter.setTypeId(1);
		// The followed list starts its first load at creation; the followers list waits until its
		// segment is first chosen.
		followsAdapter.getMore(this.mFinalHttp);
		lv_followed.setAdapter(followsAdapter);

	}

	private void initListener() {
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		ib_clear.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		for (Button b : segmentButtons) {
			b.setOnClickListener(segmentButtonClickListener);
		}
		lv_followed.setOnItemClickListener(this);
		lv_followme.setOnItemClickListener(this);
		lv_search_friend.setOnItemClickListener(this);
		// Touching the followed list hides the keyboard and makes iv_right_img focusable so focus
		// can leave the search box; returning false lets the list still scroll and take item
		// clicks.
		lv_followed.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Utils.hideKeyboard(searchEditText);
				iv_right_img.setFocusable(true);
				iv_right_img.setFocusableInTouchMode(true);
				return false;
			}
		});
		searchEditText.addTextChangedListener(this);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String et_value = searchEditText.getText().toString().trim();
				// Only a key event with KEYCODE_ENTER starts a search; editor actions that arrive
				// with a null event fall through and return false.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					if (TextUtils.isEmpty(et_value)) {
						makeToast("请输入关键字");
						// A blank or whitespace-only query shows a toast and consumes the action,
						// so no request is sent.
						return true;
					} else {
						// Enters search mode: the results list replaces the followed list, and
						// tv_cancel is shown as the way back.
						tv_cancel.setVisibility(View.VISIBLE);
						lv_followed.setVisibility(View.GONE);
						lv_search_friend.setVisibility(View.VISIBLE);
						followsSearchAdapter.setTypeId(1);
						followsSearchAdapter.setWord(et_value);
						followsSearchAdapter.getMore(mFinalHttp);
						// A search always belongs to the followed segment, so that segment is
						// marked selected even if the user started from the other one.
						segmentButtons[0].setSelected(true);
						segmentButtons[1].setSelected(false);
					}
				}
				return false;
			}
		});

	}

	private View.OnClickListener segmentButtonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Utils.hideKeyboard(searchEditText);
			Button b = (Button) v;
			// Tapping the segment that is already selected does nothing, so its lists are not
			// reset.
			if (b.isSelected() == false) {
				for (Button button : segmentButtons) {
					button.setSelected(button == b);
				}
				if (segmentButtons[0].isSelected()) {
					ll_search.setVisibility(View.VISIBLE);
					lv_followed.setVisibility(View.VISIBLE);
					lv_followme.setVisibility(View.GONE);
					lv_search_friend.setVisibility(View.GONE);
				} else if (segmentButtons[1].isSelected()) {
					ll_search.setVisibility(View.GONE);
					lv_followed.setVisibility(View.GONE);
					lv_followme.setVisibility(View.VISIBLE);
					lv_search_friend.setVisibility(View.GONE);
					if (isFirst) {
						followMeAdapter.setTypeId(2);
						lv_followme.setAdapter(followMeAdapter);
						followMeAdapter.getMore(mFinalHttp);
						isFirst = false;
					}
				}
			}

		}
	};
	


	@Override
	public void onClick(View v) {
		Utils.hideKeyboard(searchEditText);
		// Follow buttons carry their FisherResultDataItem as the view tag; the progress dialog
		// opened here is closed by handler on success and on failure.
		if (v.getId() == R.id.followButton) {
			showProgressDialog("加载中...");
			FisherResultDataItem resultDataItem = (FisherResultDataItem) v.getTag();
			follow(resultDataItem.getUid(), v);
		} else if (v.getId() == R.id.rightButton) {
			Intent intent1 = new Intent();
			intent1.setClass(this, FindFriendsActivity.class);
			startActivity(intent1);
		} else if (v.getId() == R.id.ib_clear) {
			searchEditText.setText("");
		} else if (v.getId() == R.id.tv_cancel) {
			// Cancel clears the query, hides both search controls and restores the followed list
			// in place of the results.
			searchEditText.setText("");
			ib_clear.setVisibility(View.GONE);
			tv_cancel.setVisibility(View.GONE);
			lv_followed.setVisibility(View.VISIBLE);
			lv_search_friend.setVisibility(View.GONE);
		}else if(v.getId() == R.id.leftButton){
			this.finish();
		}
		
	}
	/**
	 * Posts the uid to createFollow and passes the clicked button on to the success message so the
	 * handler can hide that same view.
	 */
	private void follow(int uid, final View followButton) {
		AjaxParams params = new AjaxParams();
		params.put("uid", uid + "");
		mFinalHttp.postV2("/v1/fisher/createFollow", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				CommonResult result = null;
				try {
					result = JSON.parseObject(t, CommonResult.class);
					// A parsed result with status 0 counts as success; a non-zero status or null
					// result goes to onFailure with the server message, if any.
					if (result != null && result.getStatus() == 0) {
						handler.sendMessage(handler.obtainMessage(FOLLOWSUCCESS, followButton));
						return;
					} else {
						onFailure(null, -1, result != null ? result.getMessage() : null);
					}
				} catch (JSONException e) {
					// A parse error passes an empty message, which the handler turns into the
					// generic failure toast.
					onFailure(e, -1, "");
					return;
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendMessage(handler.obtainMessage(FOLLOWFAILURE, strMsg));
			}
		});
	}

	/**
	 * Turns the callback outcomes into UI changes; msg.obj holds the button view for success codes
	 * and the server message string for failure codes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FOLLOWSUCCESS:
				final View followButton = (View) msg.obj;
				hideProgressDialog();
				followButton.setVisibility(View.GONE);
				makeToast("关注成功");
				break;
			case FOLLOWFAILURE:
				String followData = (String) msg.obj;
				hideProgressDialog();
				// A null or empty server message falls back to a fixed failure text.
				if (TextUtils.isEmpty(followData)) {
					makeToast("加载失败");
				} else {
					makeToast(followData);
				}
				break;

			case UNFOLLOWSUCCESS:
				final View unFollowButton = (View) msg.obj;
				hideProgressDialog();
				unFollowButton.setVisibility(View.GONE);
				// Expects the unfollow button and a followButton to share the same parent, so
				// hiding one and showing the other swaps them within the row.
				final ViewGroup buttonParent = (ViewGroup) unFollowButton.getParent();
				buttonParent.findViewById(R.id.followButton).setVisibility(View.VISIBLE);
				makeToast("取消关注成功");
				break;
			case UNFOLLOWFAILURE:
				String unFollowData = (String) msg.obj;
				hideProgressDialog();
				if (TextUtils.isEmpty(unFollowData)) {
					makeToast("加载失败");
				} else {
					makeToast(unFollowData);
				}
				break;
				
			}
		}
	};

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Shows the clear button while the box has text and hides it when the box is empty,
		// including after setText("").
		if (s.length() > 0) {
			ib_clear.setVisibility(View.VISIBLE);
		} else {
			ib_clear.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only rows whose tag is a FisherResultDataItem open a detail screen; the user's uid is
		// passed as the "uid" extra.
		if (view.getTag() instanceof FisherResultDataItem) {
			FisherResultDataItem item = (FisherResultDataItem) view.getTag();
			Intent intent = new Intent();
			intent.setClass(this, UserDetailInfoActivity.class);
			intent.putExtra("uid", item.getUid());
			startActivity(intent);
		}
	}
}
