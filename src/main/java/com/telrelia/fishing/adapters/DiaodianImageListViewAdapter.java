/*
 * Pages destination photos from /v1/destination/getImageList into square grid cells, each a third
 * of the screen width. Responses are appended to data inside the HTTP callback, then a Handler
 * message sets the state, the total count and the accumulated list on the base adapter. Getters
 * expose the item ids, the paging cursors and the data list itself, so other code can read the
 * loaded photos and the request position.
 */
package com.telrelia.fishing.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.DestinationGetImageListResult;
import com.telrelia.fishing.api.DestinationGetImageListResultDataItem;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.Utils;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class DiaodianImageListViewAdapter extends BaseListAdapter<DestinationGetImageListResultDataItem> {
	protected static final int LOADDATASUCCESS = 0;
	protected static final int LOADDATAFAILURE = 1;
	/**
	 * Holds all loaded photos. getData returns this same list, so callers see later appends, and
	 * reloadData clears it.
	 */
	private ArrayList<DestinationGetImageListResultDataItem> data = new ArrayList<DestinationGetImageListResultDataItem>();
	/**
	 * Server cursor sent back as begin_value; it is reset to 0 on reload.
	 */
	private int beginValue = 0;
	private int itemid;
	private int itemtypeid;
	/**
	 * Learned from the first non-empty page. While it is -1, data is empty, so page_index
	 * evaluates to 0.
	 */
	private int itemsCountPerPage = -1;
	
	public DiaodianImageListViewAdapter(Context context, int itemid, int itemtypeid) {
		super(context);
		this.itemid = itemid;
		this.itemtypeid = itemtypeid;
	}
	
	/**
	 * Stays -1 until the first non-empty page has loaded.
	 */
	public int getItemsCountPerPage(){
		return itemsCountPerPage;
	}
	
	public int getItemId(){
		return itemid;
	}
	public int getItemTypeId(){
		return itemtypeid;
	}
	public int getBeginValue(){
		return beginValue;
	}
	public ArrayList<DestinationGetImageListResultDataItem> getData(){
		return data;
	}
	
	@Override
	public void reloadData() {
		data.clear();
		beginValue = 0;
		super.reloadData();
	}
	
	@Override
	public View createNormalView(Context context, int position,
			View convertView, DestinationGetImageListResultDataItem item) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_in_diaodian_image, null, false);
			// Three square cells per row; for example, a 1080px screen gives 360x360 cells. The
			// context must be an Activity. Layout params are set only at inflation because every
			// cell has the same size.
			int imageWidth = Utils.screenWidth((Activity) context) / 3;
			android.widget.AbsListView.LayoutParams p = new AbsListView.LayoutParams(imageWidth, imageWidth);
			convertView.setLayoutParams(p);
		}
		ImageView coverImageView = (ImageView) convertView.findViewById(R.id.coverImageView);
		ImageUtils.displayImage(coverImageView, item.getListImage(),R.drawable.ic_image_default_square);
		return convertView;
	}
	
	/**
	 * Runs on the thread that constructed the adapter, so base adapter state is only changed
	 * there.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADDATASUCCESS:
				DestinationGetImageListResult searchResult =  (DestinationGetImageListResult) msg.obj;
				setState(AdapterState.STATE_NORMAL);
				setMaxCount(searchResult.getData().getTotalCount());
				resetData(data);
				break;
			case LOADDATAFAILURE:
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
		// For example, after a first page of 30 photos, page_index becomes 30 / 30 = 1.
		params.put("page_index",""+data.size()/itemsCountPerPage);
		params.put("begin_value",""+beginValue);
		params.put("itemid",""+itemid);
		params.put("itemtypeid",""+itemtypeid);
		String url = "/v1/destination/getImageList";
		mFinalHttp.getV2(url, params, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				try {
					DestinationGetImageListResult searchPhotoListResult = new DestinationGetImageListResult(new JsonFactory().createJsonParser(t));
					// A non-zero status or a null list posts LOADDATAFAILURE without touching
					// data. Parse exceptions reach the same path through onFailure.
					if(searchPhotoListResult!=null && searchPhotoListResult.getStatus()==0 && searchPhotoListResult.getData().getList()!=null){
						if(itemsCountPerPage == -1 && searchPhotoListResult.getData().getList().size() > 0){
							itemsCountPerPage  = searchPhotoListResult.getData().getList().size();
						}
						beginValue = searchPhotoListResult.getData().getBeginValue();
						data.addAll(searchPhotoListResult.getData().getList());
						Message message = handler.obtainMessage(LOADDATASUCCESS,searchPhotoListResult);
						handler.sendMessage(message);
					}else{
						handler.sendEmptyMessage(LOADDATAFAILURE);
					}
				} catch (Exception e) {
					onFailure(e, -1, "");
				}
				
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendEmptyMessage(LOADDATAFAILURE);
			}
		});
	}

}
