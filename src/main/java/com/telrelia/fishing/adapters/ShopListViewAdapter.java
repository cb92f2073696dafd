/*
 * Lists shops near the device's latest location or, when a search word is set, shops matching it;
 * it can also switch to the used-shops endpoint. The constructor registers a location broadcast
 * receiver and asks App for a location. If none is known yet, getMoreData returns while the
 * adapter stays in the loading state, and the receiver retries once a location arrives. Each
 * request carries the current requestSeq, and the handler drops replies from an older search.
 * Received pages accumulate in data, which is handed to resetData.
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
import com.telrelia.fishing.api.ShopGetShopListResult;
import com.telrelia.fishing.api.ShopItem;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.utils.ImageUtils;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class ShopListViewAdapter extends BaseListAdapter<ShopItem> {
	protected static final int HAVEDATA = 1000;

	protected static final int ERRORDATA = 1003;

	/**
	 * All shops received since the last setWord, in arrival order.
	 */
	private ArrayList<ShopItem> data = new ArrayList<ShopItem>();

	private String word = null;

	private boolean isToGetUsed = false;

	/**
	 * Generation counter for requests. setWord increments it, so replies still in flight for an
	 * earlier word become stale.
	 */
	private int requestSeq = 0;

	public ShopListViewAdapter(Context context) {
		super(context);
		IntentFilter f = new IntentFilter();
		f.addAction("com.telrelia.finshing.intent.action.location.received");
		context.registerReceiver(mBroadcastReceiver, f);
		((App)((Activity) context).getApplication()).getRecentLocation();
	}

	public void setIsToGetUsed(boolean isToGetUsed) {
		this.isToGetUsed = isToGetUsed;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Stale replies are dropped. For example, after setWord raises the counter to 3, a
			// late reply tagged 2 is ignored.
			if (msg.arg1 != requestSeq) {
				return;
			}
			switch (msg.what) {
			case HAVEDATA:
				ShopGetShopListResult result = (ShopGetShopListResult) msg.obj;
				// Page size from the server, used to compute the next page index.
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
		}
	};
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.telrelia.finshing.intent.action.location.received".equals(action)) {
				Bundle bundle = intent.getExtras();
				// Retries only while still loading and while no search word is set, so a location
				// update does not disturb search results.
				if (bundle != null&&mState==AdapterState.STATE_LOADING&&(word==null||TextUtils.isEmpty(word))) {
					getMoreData(HttpUtils.init());
				}
			}
		}
	};

	public void setWord(String word) {
		this.word = word;
		// The counter is incremented before the data is cleared and the new request sent, so any
		// reply for the old word fails the check in the handler.
		requestSeq++;
		isGettingMore=false;
		setState(AdapterState.STATE_LOADING);
		clearData();
		data.clear();
		getMore(HttpUtils.init());
	}

	@Override
	public View createNormalView(Context context, int position,
			View convertView, ShopItem item) {
		
			if (convertView != null) {
				setItemForView(item, convertView);
			} else {
				View view = LayoutInflater.from(context).inflate(
						R.layout.list_item_diaodian_pond, null, false);
				setItemForView(item, view);
				convertView=view;
			}
		return convertView;
	}

	private void setItemForView(ShopItem item, View v) {
		// Distance appears only for location-based lists. Zero is shown as 1 metre. Anything above
		// 1000 is rounded up to whole kilometres: 1500 gives 2, and 2000 gives 2. Exactly 1000 is
		// still shown in metres.
		if(TextUtils.isEmpty(word)){
			int distance=item.getDistance();
			if(distance==0){
				distance=1;
			}
			String text=distance+"米以内";
			if(distance>1000){
				if(distance%1000>0){
					text=(distance/1000+1)+"千米以内";
				}else{
					text=(distance/1000)+"千米以内";
				}
			}

			((TextView) v.findViewById(R.id.distanceTextView)).setText(text);
			v.findViewById(R.id.distanceTextView).setVisibility(View.VISIBLE);
		}else{
			v.findViewById(R.id.distanceTextView).setVisibility(View.GONE);
		}
		
		ImageView coverImageView = (ImageView) v
				.findViewById(R.id.coverImageView);
		ImageUtils.displayImage(coverImageView, item.getCover(),
				R.drawable.icon_shop_default);

		TextView titleTextView = (TextView) v.findViewById(R.id.titleTextView);
		// Titles longer than 12 characters are cut to their first 12.
		if (item.getTitle().length() > 12) {
			titleTextView.setText(item.getTitle().substring(0, 12));
		} else {
			titleTextView.setText(item.getTitle());
		}
		TextView descriptionTextView = (TextView) v
				.findViewById(R.id.descriptionTextView);
		descriptionTextView.setText(item.getAddress());
	}

	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
		AjaxParams params = new AjaxParams();
		// Until the first reply, pageSize is -1, so the first index is 0 / -1 = 0.
		params.put("page_index", "" + (data.size() / pageSize));
		String url;
		if (word == null || TextUtils.isEmpty(word)) {
			
			BDLocation location = ((App)((Activity)mContext).getApplication()).getRecentLocation();
			// No location yet. The loading text changes and no request is sent; the location
			// broadcast triggers the retry.
			if (location == null) {
				setLoadTextId(R.string.location_loading);
				return;
			}
			setLoadTextId(R.string.list_loading);
			url = "/v1/shop/getShopLbsList";
			params.put("latitude", "" + location.getLatitude());
			params.put("longitude", "" + location.getLongitude());
			params.put("coord_type", "bd09");
		} else {

			url = "/v1/shop/getShopList";
			params.put("q", word);
		}

		// Swaps only the URL and keeps the parameters built above. The type parameter tells the
		// server whether this is a location or a search query.
		if (isToGetUsed) {
			url = "/v1/shop/getUsedShopList";
			if (TextUtils.isEmpty(word)) {
				params.put("type", "lbs");
			} else {
				params.put("type", "search");
			}
		}

		// Captured now so the reply is tagged with this request's generation, even if setWord runs
		// before it returns.
		final int seq = requestSeq;
		mFinalHttp.getV2(url, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				try {
					ShopGetShopListResult result = new ShopGetShopListResult(
							new JsonFactory().createJsonParser(t));
					if (result != null && result.getStatus() == 0) {
						handler.sendMessage(handler.obtainMessage(HAVEDATA,
								seq, 0, result));
					} else {
						this.onFailure(null, -1, "");
					}
				} catch (IOException e) {
					this.onFailure(e, -1, "");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendMessage(handler.obtainMessage(ERRORDATA, seq, 0));
			}

		});
	}

	private int pageSize = -1;
}
