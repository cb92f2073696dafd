/*
 * Shows a paged list of the user's favourite shops, filling each row with the shop name and
 * address. getMoreData requests the next page and parses the reply with a Jackson parser in the
 * network callback. The result or failure is posted to handler, which appends to data, records the
 * page size and total, and resets the adapter.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.FavoriteGetShopListResult;
import com.telrelia.fishing.api.FavoriteShopResultDataItem;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class AccountFavotitesShopAdapter extends
		BaseListAdapter<FavoriteShopResultDataItem> {

	public AccountFavotitesShopAdapter(Context context) {
		super(context);
	}

	@Override
	public View createNormalView(Context context, int position, View convertView,
			FavoriteShopResultDataItem item) {
		// Rows reuse the pond row layout, with the shop name going into the title field.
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
	private void setItemForView(FavoriteShopResultDataItem item, View v) {
		((TextView) v.findViewById(R.id.titleTextView)).setText(item.getShopName());
		((TextView) v.findViewById(R.id.descriptionTextView)).setText(item
				.getAddress());
	}
	
	/**
	 * Holds every page loaded so far, and its size sets the next page index.
	 */
	private ArrayList<FavoriteShopResultDataItem> data = new ArrayList<FavoriteShopResultDataItem>();

	protected static final int HAVEDATA = 1000;
	protected static final int ERRORDATA = 1003;
	/**
	 * Network callbacks post here, so data and adapter state change only on the thread that
	 * created the adapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HAVEDATA:
				FavoriteGetShopListResult result = (FavoriteGetShopListResult) msg.obj;
				// The server's page size replaces the starting -1 for later index calculations.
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
		// The first call sends 0 / -1 = 0, and later calls send the number of loaded items divided
		// by the page size.
		params.put("page_index", ""+data.size()/pageSize);
		mFinalHttp.getV2("/v1/favorite/getShopList",
				params,  new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						try {
							FavoriteGetShopListResult result = new FavoriteGetShopListResult(
									new JsonFactory().createJsonParser(t));
							// A missing result or a non-zero status sets the error state, just as
							// a network failure does.
							if(result!=null&&result.getStatus()==0){
								handler.sendMessage(handler.obtainMessage(HAVEDATA, result));
							}else{
								handler.sendEmptyMessage(ERRORDATA);
							}
						} catch (IOException e) {
							// A parse error also ends in the error state through onFailure.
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
