/*
 * Loads nearby user entries for the device's recent location from a caller-supplied URL and shows
 * them as rows, optionally also driving a LinearLayoutForList. getMoreData sends a request only
 * once App.getRecentLocation returns a location; until then it shows a location-waiting text. The
 * receiver registered in the constructor retries the load when a location broadcast arrives while
 * the adapter is still loading. Responses reach handler as HAVEDATA or ERRORDATA, which append the
 * page to data, update state and count, and tell the attached list how many rows to show.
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
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.view.LinearLayoutForList;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class AccountFriendsRecommendAdapter extends
		BaseListAdapter<GetUserLbsListResultUserInfo> {
	/**
	 * log tag
	 */

	protected static final String TAG = "AccountFriendsFollowsAdapter";
	/**
	 * have data
	 */
	protected static final int HAVEDATA = 1000;
	/**
	 * error data
	 */
	protected static final int ERRORDATA = 1003;

	protected List<GetUserLbsListResultUserInfo> data = new ArrayList<GetUserLbsListResultUserInfo>();

	protected String word = null;

	private LinearLayoutForList list;
	/**
	 * Default endpoint, always replaced by the constructor's url argument.
	 */
	private String url = "/v1/fisher/getFollowerList";
	/**
	 * The context must be an Activity because it is cast to reach the App; the return value of
	 * getRecentLocation is not used here.
	 */
	public AccountFriendsRecommendAdapter(Context context,String url) {
		super(context);
		this.url = url;
		IntentFilter f = new IntentFilter();
		f.addAction("com.telrelia.finshing.intent.action.location.received");
		context.registerReceiver(mBroadcastReceiver, f);
		App app = (App) ((Activity) context).getApplication();
		app.getRecentLocation();
	}

	public List<GetUserLbsListResultUserInfo> getDatas() {
		return data;
	}

	public void setDatas(List<GetUserLbsListResultUserInfo> data) {
		this.data = data;
	}

	/**
	 * Optional; when set, handler reports each load's row count, or an empty or failed load, to
	 * it.
	 */
	public void setList(LinearLayoutForList list) {
		this.list = list;
	}

	@Override
	public View createNormalView(Context context, int position, View v,
			GetUserLbsListResultUserInfo model) {
		if (v != null) {
			setItemForView(model, v);
		} else {
			v = LayoutInflater.from(context).inflate(
					R.layout.list_item_friend_new, null, false);
			setItemForView(model, v);
		}

		return v;
	}

	/**
	 * Rows show the entry's title in the nickname field with a rounded avatar, and no follow
	 * button is wired here.
	 */
	protected void setItemForView(GetUserLbsListResultUserInfo item, View v) {
		if (item != null) {
			((TextView) v.findViewById(R.id.nicknameTextView))
					.setText(item.getTitle());
			((TextView) v.findViewById(R.id.bioTextView)).setText(item.getBio());
			ImageUtils.displayImageRoundCorner(
					(ImageView) v.findViewById(R.id.headerImageView),
					item.getAvatar(), R.drawable.ic_header_default);
		}
	}

	/**
	 * Stays -1 until a response supplies the page size; getMoreData asks for page 0 while it is
	 * not positive.
	 */
	protected int pageSize = -1;

	/**
	 * Messages carry no request generation, so every response that arrives is applied to data.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HAVEDATA:
				UserGetUserLbsListResult result = (UserGetUserLbsListResult) msg.obj;
				pageSize = result.getData().getPageSize();
				data.addAll(result.getData().getList());
				setState(AdapterState.STATE_NORMAL);
				setMaxCount(result.getData().getTotalCount());
				resetData(data);
				if (list != null) {
					if (data.size() == 0) {
						list.notHavaData();
					} else {
						// Shows at most three rows: 5 loaded rows gives addData(3), 2 rows gives
						// addData(2).
						list.addData(data.size() < 3 ? data.size() : 3);
					}
				}
				break;
			case ERRORDATA:
				if (list != null) {
					// A failed load also puts the attached list into its no-data state.
					list.notHavaData();
				}
				setState(AdapterState.STATE_ERROR);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
		AjaxParams params = new AjaxParams();
		// Asks for the page after the rows already loaded; the first page until a page size is known.
		params.put("page_index", String.valueOf(pageSize > 0 ? data.size() / pageSize : 0));
		App app = (App) ((Activity) mContext).getApplication();
		BDLocation location = app.getRecentLocation();
		// Without a location, no request is sent and only the loading text changes, which leaves
		// the receiver to start the load later.
		if (location == null) {
			setLoadTextId(R.string.location_loading);
		} else {
			setLoadTextId(R.string.list_loading);
			params.put("latitude", ""+location.getLatitude());
			params.put("longitude", ""+location.getLongitude());
			// Coordinates go out as read from BDLocation, labelled with the bd09 coordinate type.
			params.put("coord_type", "bd09");
			mFinalHttp.getV2(url, params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							try {
								// Any exception from parsing or the status checks is routed to
								// onFailure and becomes ERRORDATA.
								UserGetUserLbsListResult result = new UserGetUserLbsListResult(
										new JsonFactory().createJsonParser(t));
								if (result != null && result.getStatus() == 0) {
									if (result.getData().getList() != null) {
										handler.sendMessage(handler.obtainMessage(
												HAVEDATA, result));
									} else {
										handler.sendEmptyMessage(ERRORDATA);
									}
								} else {
									handler.sendEmptyMessage(ERRORDATA);
								}
							} catch (Exception e) {
								onFailure(e, -1, "");
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							handler.sendEmptyMessage(ERRORDATA);
						}
					});
		}
	}

	// Starts loading once a location fix arrives while the list is still waiting for one
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		// Loads only when the intent has extras, the adapter is still in STATE_LOADING and no word
		// is set, so a location arriving after data has loaded does not append another page.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.telrelia.finshing.intent.action.location.received".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null && mState == AdapterState.STATE_LOADING && (word==null||TextUtils.isEmpty(word))) {
					// The receiver has no FinalHttp of its own, so it takes the one from
					// HttpUtils.init().
					getMoreData(HttpUtils.init());
				}

			}
		}
	};
}
