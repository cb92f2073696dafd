/*
 * Loads pond entries page by page from the server and shows them through the base adapter's paging
 * rows. Without a keyword it needs a location from App, so the constructor registers for a
 * location broadcast and fetches once one arrives while the list is still loading. With a keyword
 * it searches, and setIsToGetUsed switches to the history list. Each response is posted to
 * handler, which runs on the thread that built the adapter, appends the page to data, records the
 * total and page size, and passes the growing list to resetData.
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
import com.telrelia.fishing.api.DiaodianGetPondListResult;
import com.telrelia.fishing.api.DiaodianItem;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.utils.ImageUtils;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class DiaodianListViewAdapter extends BaseListAdapter<DiaodianItem> {

	private static final String TAG = "DiaodianListViewAdapter";

	/**
	 * Holds every page fetched so far. After the first response, mData refers to this same list.
	 */
	private ArrayList<DiaodianItem> data;

	protected static final int HAVEDATA = 1000;
	protected static final int ERRORDATA = 1003;

	private String word;

	// 标记是否是历史记录钓点
	private boolean isToGetUsed = false;

	/**
	 * 设置是否拉取历史记录的钓场
	 * 
	 * @param isToGetUsed
	 */
	public void setIsToGetUsed(boolean isToGetUsed) {

		this.isToGetUsed = isToGetUsed;
	}

	/**
	 * 设置搜索关键字
	 * 
	 * @param keyword
	 */
	public void setWord(String keyword) {
		this.word = keyword;

		isGettingMore = false;
		setState(AdapterState.STATE_LOADING);
		clearData();
		// Emptying data restarts page_index at 0 for the new query.
		data.clear();
		getMore(HttpUtils.init());

	}

	public DiaodianListViewAdapter(Context ctx) {
		super(ctx);
		data = new ArrayList<DiaodianItem>();
		word = null;

		IntentFilter f = new IntentFilter();
		f.addAction("com.telrelia.finshing.intent.action.location.received");
		// mBroadcastReceiver is a field initializer, which runs before this constructor body, so
		// it is already set here. ctx must be an Activity whose Application is App, given the
		// casts below.
		ctx.registerReceiver(mBroadcastReceiver, f);

		App app = (App) ((Activity) ctx).getApplication();
		app.getRecentLocation();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any reply ends the request, which lets the location broadcast trigger a fetch again.
			mRequesting = false;
			switch (msg.what) {

			case HAVEDATA:
				DiaodianGetPondListResult result = null;

				result = (DiaodianGetPondListResult) msg.obj;
				pageSize = result.getData().getPageSize();

				data.addAll(result.getData().getList());

				// setState also clears isGettingMore, so the next page can be requested when the
				// list reaches its end.
				setState(AdapterState.STATE_NORMAL);
				setMaxCount(result.getData().getTotalCount());
				resetData(data);
				break;

			case ERRORDATA:
				setState(AdapterState.STATE_ERROR);
				break;

			}
		}

	};

	@Override
	public View createNormalView(Context ctx, int position, View view,
			DiaodianItem item) {
		if (view != null) {
			setItemForView(item, view);
		} else {
			View v = LayoutInflater.from(ctx).inflate(
					R.layout.list_item_diaodian_pond, null, false);
			setItemForView(item, v);
			view = v;
		}

		return view;
	}

	private void setItemForView(DiaodianItem item, View v) {
		ImageView coverImageView = (ImageView) v
				.findViewById(R.id.coverImageView);
		ImageUtils.displayImage(coverImageView, item.getCover(),
				R.drawable.icon_pond_default);

		TextView titleTextView = (TextView) v.findViewById(R.id.titleTextView);
		// Titles longer than 12 characters are cut to their first 12.
		if (item.getTitle().length() > 12) {

			titleTextView.setText(item.getTitle().substring(0, 12));
		} else {
			titleTextView.setText((item.getTitle()));
		}
		TextView descriptionTextView = (TextView) v
				.findViewById(R.id.descriptionTextView);
		descriptionTextView.setText(item.getAddress());

		if (TextUtils.isEmpty(word)) {
			int distance = item.getDistance();
			// 避免距离为0的情况， 最小设定为1米以内
			if (distance == 0) {
				distance = 1;
			}
			String distanceText = distance + "米以内";
			// Distances over 1000 m are shown in whole kilometres, rounded up. For example, 1500
			// gives 1500 / 1000 + 1 = 2 and 2000 gives 2, while exactly 1000 stays in metres.
			if (distance > 1000) {
				if (distance % 1000 > 0) {
					distanceText = distance / 1000 + 1 + "千米以内";
				} else {
					distanceText = distance / 1000 + "千米以内";
				}
			}

			TextView distanceTextView = (TextView) v
					.findViewById(R.id.distanceTextView);
			distanceTextView.setText(distanceText);
			v.findViewById(R.id.distanceTextView).setVisibility(View.VISIBLE);
		} else {
			v.findViewById(R.id.distanceTextView).setVisibility(View.GONE);
		}

	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.telrelia.finshing.intent.action.location.received".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {

					// Calls getMoreData directly, bypassing getMore's isGettingMore guard.
					// mRequesting keeps it from overlapping an outstanding request.
					if (mState == AdapterState.STATE_LOADING && !mRequesting
							&& (word == null || TextUtils.isEmpty(word))) {
						// 仍处于加载状态且不是搜索时才请求
						getMoreData(HttpUtils.init());
					}

				}
			}

		}

	};
	private int pageSize = -1;
	private boolean mRequesting = false;

	@Override
	protected void getMoreData(FinalHttp h) {

		// page_index:0,1,2,3...
		AjaxParams params = new AjaxParams();
		// page_index counts the full pages already held, e.g. 40 items with pageSize 20 gives 2.
		// Before any reply, pageSize is -1 and data is empty, so the index is 0.
		params.put("page_index", data.size() / pageSize + "");

		String url = null;

		if (TextUtils.isEmpty(word)) {

			App app = (App) ((Activity) mContext).getApplication();
			BDLocation loc = app.getRecentLocation();

			// Without a location the fetch waits: the loading row shows the location-waiting text
			// and the broadcast receiver retries later. Meanwhile the isGettingMore flag set by
			// getMore stays true.
			if (loc == null) {
				this.setLoadTextId(R.string.location_loading);
				return;
			} else {
				this.setLoadTextId(R.string.list_loading);
			}

			url = "/v1/diaodian/getPondLbsList";
			params.put("latitude", loc.getLatitude() + "");
			params.put("longitude", loc.getLongitude() + "");

			params.put("coord_type", "bd09");
		} else {

			url = "/v1/diaodian/getPondList";
			params.put("q", word);
		}

		// 拉取历史记录的钓场
		if (isToGetUsed) {
			// History mode keeps the page and the search or location parameters, and adds type to
			// say which kind was used.
			url = "/v1/diaodian/getUsedPondList";

			if (TextUtils.isEmpty(word)) {
				params.put("type", "lbs");
			} else {
				params.put("type", "search");
			}

		}

		mRequesting = true;
		h.getV2(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {

				try {
					DiaodianGetPondListResult result = new DiaodianGetPondListResult(
							new JsonFactory().createJsonParser(t));

					// Only status 0 counts as success. A parse IOException goes through onFailure,
					// so both failures end as ERRORDATA and an error row.
					if (result != null && result.getStatus() == 0) {
						handler.sendMessage(handler.obtainMessage(HAVEDATA,
								result));
					} else {
						// to handle error
						handler.sendEmptyMessage(ERRORDATA);
					}
				} catch (IOException e) {
					onFailure(e, -1, "");
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				handler.sendEmptyMessage(ERRORDATA);
			}

		});

	}

}
