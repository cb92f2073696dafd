/*
 * Shows a paged list of users, either from a keyword search or from users near the device's last
 * known location. getMoreData builds and sends the request, and the HTTP callback posts the raw
 * response to the handler. haveData then parses it, appends the users to the local data list and
 * hands the whole list back to the base adapter. In nearby mode, a location broadcast retries a
 * request that was skipped because no location was known yet. Rows show a rounded-up distance
 * label only in nearby mode.
 */
package com.telrelia.fishing.adapters;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.telrelia.fishing.App;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.GetUserLbsListResultUserInfo;
import com.telrelia.fishing.api.UserGetUserLbsListResult;
import com.telrelia.fishing.api.UserGetUserListResult;
import com.telrelia.fishing.api.UserInfo;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.utils.ImageUtils;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class FindFriendsListViewAdapter extends BaseListAdapter<UserInfo> {
	protected static final int ERRORDATA = 1003;
	protected static final int HAVEDATA = 1000;
	/**
	 * data holds every user loaded so far. In nearby mode, distances is filled in the same order,
	 * so distances.get(i) belongs to data.get(i).
	 */
	private ArrayList<UserInfo> data = new ArrayList<UserInfo>();
	private ArrayList<Integer> distances = new ArrayList<Integer>();
	private String word = null;
	private boolean isLbs = false;
	/**
	 * Created when the adapter is built, so parsing and state changes run on that thread's looper
	 * rather than in the HTTP callback. HAVEDATA carries the response body as msg.obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HAVEDATA:
				String t = (String) msg.obj;
				haveData(t);
				break;
			case ERRORDATA:
				setState(AdapterState.STATE_ERROR);
				break;
			}
		}

	};

 
	/**
	 * Only acts while the adapter is still loading and no search word is set. That is the case
	 * where getMoreData returned early for lack of a location, so the request is sent again.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.telrelia.finshing.intent.action.location.received".equals(action)) {
				Bundle extras = intent.getExtras();
				if (null != extras && mState == AdapterState.STATE_LOADING
						&& (word == null || TextUtils.isEmpty(word)))
					getMoreData(HttpUtils.init());
			}
		}
	};
	/**
	 * Stays -1 until the first successful response. With empty data the first page index is 0 / -1
	 * = 0.
	 */
	private int pageSize = -1;

	/**
	 * The context must be an Activity, because it is cast to reach the App instance.
	 */
	public FindFriendsListViewAdapter(Context context) {
		super(context);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telrelia.finshing.intent.action.location.received");
		context.registerReceiver(mBroadcastReceiver, filter);
		App app = (App) ((Activity) context).getApplication();
		app.getRecentLocation();
		setState(AdapterState.STATE_NORMAL);
	}

	private void haveData(String t) {
		try {
			if (isLbs) {
				UserGetUserLbsListResult result = new UserGetUserLbsListResult(
						new JsonFactory().createJsonParser(t));
				// A status of 0 counts as success, and any other status sets the error state. Each
				// parsed entry is copied into a UserInfo, with its title used as the nickname.
				if (null != result && result.getStatus() == 0) {
					pageSize = result.getData().getPageSize();
					for (GetUserLbsListResultUserInfo i : result.getData()
							.getList()) {
						UserInfo info = new UserInfo();
						info.setAvatar(i.getAvatar());
						info.setBio(i.getBio());
						info.setNickname(i.getTitle());
						info.setUid(i.getUserid());

						data.add(info);

						distances.add(i.getDistance());
					}
					setState(AdapterState.STATE_NORMAL);

					setMaxCount(result.getData().getTotalCount());
					// The full accumulated list is passed each time, not just the new page.
					resetData(data);

				} else {
					setState(AdapterState.STATE_ERROR);
				}

			} else {
				UserGetUserListResult result = new UserGetUserListResult(
						new JsonFactory().createJsonParser(t));
				if (null != result && result.getStatus() == 0) {
					pageSize = result.getData().getPageSize();
					data.addAll(result.getData().getList());
					setState(AdapterState.STATE_NORMAL);

					setMaxCount(result.getData().getTotalCount());
					resetData(data);
				} else {
					setState(AdapterState.STATE_ERROR);
				}
			}

		} catch (IOException e) {
			setState(AdapterState.STATE_ERROR);
		}
	}

	/**
	 * In search mode with no word entered, the list stays empty whatever the base adapter holds.
	 */
	@Override
	public int getCount() {
		if (!isLbs && TextUtils.isEmpty(word))
			return 0;
		return super.getCount();
	}

	/**
	 * Starting a new search drops earlier results and resets the paging flag, so the request
	 * begins again at page 0.
	 */
	public void setWord(String word) {
		this.word = word;
		isGettingMore = false;
		setState(AdapterState.STATE_LOADING);
		clearData();
		data.clear();
		getMore(HttpUtils.init());
	}

	/**
	 * Nearby mode starts loading at once.
	 */
	public FindFriendsListViewAdapter(Context context, boolean isLbs) {
		this(context);
		this.isLbs = isLbs;
		setState(AdapterState.STATE_LOADING);
		getMore(HttpUtils.init());
	}

	@Override
	public View createNormalView(Context context, int position,
			View convertView, UserInfo item) {
		if (convertView != null) {
			setItemForView(item, convertView, position);
			return convertView;
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_friend, null, false);
			convertView.findViewById(R.id.rightArrow).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.followButton).setVisibility(View.GONE);
			setItemForView(item, convertView, position);
			return convertView;
		}

	}

	private void setItemForView(UserInfo item, View v, int position) {
		if (item != null) {
			((TextView) v.findViewById(R.id.nicknameTextView)).setText(item
					.getNickname());

			((TextView) v.findViewById(R.id.bioTextView)).setText(item
					.getBio());

			ImageUtils.displayImage((ImageView) v
					.findViewById(R.id.headerImageView), item.getAvatar(),
					R.drawable.ic_header_default);
			v.findViewById(R.id.followButton).setTag(item);
			int distance = 0;
			// The bounds check keeps search rows, which have no distances, at 0.
			if (position >= 0 && position < distances.size())
				distance = distances.get(position);
			if (isLbs) {
				// Distances are rounded up to whole kilometres above 1000 m. For example, 0 shows
				// as "1米以内" and 1000 stays "1000米以内". 2500 gives 2500 % 1000 = 500 > 0, so it
				// shows 3 千米以内, while 3000 shows 3 千米以内.
				if (distance == 0)
					distance = 1;
				String text = distance + "米以内";
				if (distance > 1000) {
					if ((distance % 1000) > 0) {
						text = (distance / 1000 + 1) + "千米以内";
					} else {
						text = (distance / 1000) + "千米以内";
					}
				}
				v.findViewById(R.id.distanceTextView).setVisibility(
						View.VISIBLE);
				((TextView) v.findViewById(R.id.distanceTextView))
						.setText(text);
			} else {

				v.findViewById(R.id.distanceTextView).setVisibility(View.GONE);
			}

		}
	}

	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
		String url;
		AjaxParams params = new AjaxParams();

		// The page is derived from the rows already loaded. For example, with 40 users loaded and
		// a page size of 20, page_index is 2.
		params.put("page_index", "" + data.size() / pageSize);
		if (null == word || TextUtils.isEmpty(word)) {

			// Search mode with an empty word sends nothing.
			if (!isLbs) {
				return;
			}
			App app = (App) ((Activity) mContext).getApplication();
			BDLocation location = app.getRecentLocation();
			// With no location yet, only the loading text changes. The location broadcast receiver
			// retries the request later.
			if (null == location) {
				setLoadTextId(R.string.location_loading);
				return;
			} else {
				setLoadTextId(R.string.list_loading);
			}
			url = "/v1/user/getUserLbsList";
			params.put("latitude", "" + location.getLatitude());
			params.put("longitude", "" + location.getLongitude());
			// The coordinates are tagged with the bd09 coordinate type.
			params.put("coord_type", "bd09");
		} else {
			url = "/v1/user/getUserList";
			params.put("q", word);
		}

		// Both outcomes go through the handler, so haveData and setState never run inside the HTTP
		// callback.
		mFinalHttp.getV2(url, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				handler.sendMessage(handler.obtainMessage(HAVEDATA, t));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendEmptyMessage(ERRORDATA);
			}
		});

	}



}
