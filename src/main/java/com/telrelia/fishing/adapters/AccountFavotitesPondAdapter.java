/*
 * Shows a paged list of the user's favourite ponds, filling each row with the pond name and
 * address. getMoreData asks for the page after those already loaded, parsing the reply with a
 * Jackson parser inside the network callback. The outcome is posted to handler, which appends the
 * page to data, stores pageSize and the total, and resets the adapter, or sets the error state on
 * any failure.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.FavoriteGetPondListResult;
import com.telrelia.fishing.api.FavoritePondResultDataItem;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class AccountFavotitesPondAdapter extends
		BaseListAdapter<FavoritePondResultDataItem> {

	protected static final String TAG = "AccountFavotitesPondAdapter";

	public AccountFavotitesPondAdapter(Context context) {
		super(context);
	}

	@Override
	public View createNormalView(Context context, int position, View convertView,
			FavoritePondResultDataItem item) {
		// A recycled row is refilled in place, and a new one is inflated from the pond row layout
		// only when none is offered.
		if (convertView != null) {
			setItemForView(item, convertView);
		} else {
			View view = LayoutInflater.from(context).inflate(
					R.layout.list_item_diaodian_pond, null, false);
			setItemForView(item, view);
			convertView = view;
		}
		return convertView;
	}

	/**
	 * 设置itemview的值
	 * 
	 * @param item
	 * @param v
	 */
	private void setItemForView(FavoritePondResultDataItem item, View v) {
		((TextView) v.findViewById(R.id.titleTextView)).setText(item.getPondname());
		((TextView) v.findViewById(R.id.descriptionTextView)).setText(item
				.getAddress());
	}
	
	protected static final int HAVEDATA = 1000;
	protected static final int ERRORDATA = 1003;
	/**
	 * Holds every page loaded so far, and its size sets the next page index.
	 */
	private ArrayList<FavoritePondResultDataItem> data = new ArrayList<FavoritePondResultDataItem>();
	/**
	 * The Handler is bound to the creating thread's Looper, so all changes to data and adapter
	 * state happen on that thread.
	 */
	private Handler handler=new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HAVEDATA:
				FavoriteGetPondListResult result = (FavoriteGetPondListResult) msg.obj;
				// Replaces the starting -1 so the next index is computed from the server's page
				// size.
				pageSize=result.getData().getPageSize();
				data.addAll(result.getData().getList());
				setState(AdapterState.STATE_NORMAL);
				setMaxCount(result.getData().getTotalCount());
				resetData(data);
				break;
			case ERRORDATA:
				setState(AdapterState.STATE_ERROR);
				break;
			}
		};
	};
	private int pageSize=-1;
	
	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
		AjaxParams params = new AjaxParams();
		// The first call sends 0 / -1 = 0, and after 10 items with a page size of 10 it sends 1.
		params.put("page_index", ""+data.size()/pageSize);
		mFinalHttp.getV2("/v1/favorite/getPondList",
				params,  new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						try {
							FavoriteGetPondListResult result = new FavoriteGetPondListResult(
									new JsonFactory().createJsonParser(t));
							// Only a status of 0 counts as success, and anything else sets the
							// error state.
							if(result!=null&&result.getStatus()==0){
								handler.sendMessage(handler.obtainMessage(HAVEDATA, result));
							}else{
								handler.sendEmptyMessage(ERRORDATA);
							}
						} catch (IOException e) {
							// Parse errors are routed through onFailure so they end in the same
							// error state.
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
