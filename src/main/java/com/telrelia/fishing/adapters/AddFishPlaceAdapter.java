/*
 * Lists fishing spots to pick from: nearby spots by location when there is no search word, matches
 * for a search word otherwise, or the used spots when `isToGetUsed` is set. `setWord` starts a new
 * search: it bumps `requestGeneration`, clears the lists and requests page 0. Responses are tagged
 * with the generation they were requested under, and `handler` drops any that are stale. When no
 * location is available yet, the request waits and the location broadcast receiver issues it
 * later.
 */
package com.telrelia.fishing.adapters;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.DiaodianGetPondListResult;
import com.telrelia.fishing.api.DiaodianItem;
import com.telrelia.fishing.app.content.mblog.AddFishPlaceActivity;
import com.telrelia.fishing.utils.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class AddFishPlaceAdapter extends BaseListAdapter<DiaodianItem> {

	private static final String TAG = "AddFishPlaceAdapter";

	protected static final int HAVEDATA = 1000;
	protected static final int ERRORDATA = 1003;

	private ArrayList<DiaodianItem> data = new ArrayList<DiaodianItem>();
	private String word = null;// 搜索名称
	private boolean isToGetUsed = false;// 是否获取使用过的钓点列表
	private boolean waitingForLocation = false;
	/**
	 * Incremented by every `setWord`; each request captures the value and sends it back in
	 * `msg.arg1`.
	 */
	private int requestGeneration = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Drops results of an earlier search, so old pages cannot mix into the current list.
			if (msg.arg1 != requestGeneration) {
				return;
			}
			switch (msg.what) {
			case HAVEDATA:
				DiaodianGetPondListResult result = (DiaodianGetPondListResult) msg.obj;

				pageSize = result.getData().getPageSize();
				data.addAll(result.getData().getList());
				setState(AdapterState.STATE_NORMAL);
				setMaxCount(result.getData().getTotalCount());
				resetData(data);
				break;
			case ERRORDATA:
				setState(AdapterState.STATE_ERROR);
				break;
			default:
				break;
			}
		};
	};
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();

			if ("com.telrelia.finshing.intent.action.gaode.location.received.success"
					.equals(action)) {
				// Resumes a location-based request that `getMoreData` deferred, but only while
				// still loading with no search word.
				if (waitingForLocation && mState == AdapterState.STATE_LOADING
						&& (word == null || TextUtils.isEmpty(word))) {
					getMoreData(HttpUtils.init());
				}
			}

		}

	};

	private int pageSize = -1;

	AddFishPlaceActivity mActivity;

	public AddFishPlaceAdapter(Context context, AddFishPlaceActivity mActivity) {
		super(context);
		IntentFilter f = new IntentFilter();
		f.addAction("com.telrelia.finshing.intent.action.gaode.location.received.success");
		// The receiver is registered with the context passed in here.
		context.registerReceiver(mBroadcastReceiver, f);
		this.mActivity = mActivity;
	}

	public void setIsToGetUsed(boolean isToGetUsed) {
		this.isToGetUsed = isToGetUsed;
	}

	public void setWord(String word) {
		this.word = word;
		// Invalidates in-flight responses and clears `isGettingMore`, so the new `getMore` is not
		// blocked. `data` is emptied first, so `page_index` computes as 0.
		requestGeneration++;
		isGettingMore = false;
		setState(AdapterState.STATE_LOADING);
		clearData();
		data.clear();
		getMore(HttpUtils.init());
	}

	@Override
	public View createNormalView(Context context, int position, View view,
			DiaodianItem bean) {
		if (view != null) {
			setItemForView(bean, view);
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.list_item_add_fish_place, null, false);
			setItemForView(bean, view);
		}
		return view;
	}

	private void setItemForView(DiaodianItem bean, View v) {
		TextView titleTextView = (TextView) v.findViewById(R.id.tv_name);
		// Titles longer than 12 characters are cut to their first 12.
		if (bean.getTitle().length() > 12) {
			titleTextView.setText(bean.getTitle().substring(0, 12));
		} else {
			titleTextView.setText(bean.getTitle());
		}

		TextView descriptionTextView = (TextView) v
				.findViewById(R.id.tv_address);

		descriptionTextView.setText(bean.getAddress());

	}

	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
		AjaxParams params = new AjaxParams();
		// Cleared on every attempt, and set again below only when this attempt has to wait for a
		// location.
		waitingForLocation = false;
		final int generation = requestGeneration;
		// 页面索引/页面大小,索引从0开始
		params.put("page_index", "" + data.size() / pageSize);
		String url = null;
		if (TextUtils.isEmpty(word)) {
			// 纬度
			String Latitude;
			// 经度
			String Longitude;
			AMapLocation aMapLocation = mActivity.getAMapLocation();
			// With no location error text, the request needs a real fix; when the activity reports
			// an error, it uses the -1000 coordinates instead.
			if (mActivity.getErrorLocation().equals("")) {
				if (aMapLocation == null) {
					// Returns without a request and keeps the loading state; the location
					// broadcast retries once a fix arrives.
					waitingForLocation = true;
					setLoadTextId(R.string.location_loading);
					return;
				} else {
					Latitude = aMapLocation.getLatitude() + "";
					Longitude = aMapLocation.getLongitude() + "";
				}
				setLoadTextId(R.string.list_loading);
			} else {
				Latitude = -1000 + "";
				Longitude = -1000 + "";
			}
			url = "/v1/diaodian/getPondLbsList";
			params.put("latitude", Latitude);
			params.put("longitude", Longitude);
			params.put("coord_type", "gcj02");
		} else {
			url = "/v1/diaodian/getPondList";
			params.put("q", word);
		}
		// The used-spots endpoint replaces the URL chosen above but keeps its parameters, adding
		// type "lbs" or "search".
		if (isToGetUsed) {
			url = "/v1/diaodian/getUsedPondList";
			if (TextUtils.isEmpty(word)) {
				params.put("type", "lbs");
			} else {
				params.put("type", "search");
			}
		}
		mFinalHttp.getV2(url, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				try {
					DiaodianGetPondListResult result = new DiaodianGetPondListResult(
							new JsonFactory().createJsonParser(t));

					if (result != null && result.getStatus() == 0) {
						// The captured generation goes into `arg1` so that `handler` can discard
						// stale replies.
						handler.sendMessage(handler.obtainMessage(HAVEDATA,
								generation, 0, result));
					} else {
						handler.sendMessage(handler.obtainMessage(ERRORDATA,
								generation, 0));
					}

				} catch (IOException e) {
					onFailure(e, -1, "");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendMessage(handler.obtainMessage(ERRORDATA,
						generation, 0));
			}
		});
	}

}
