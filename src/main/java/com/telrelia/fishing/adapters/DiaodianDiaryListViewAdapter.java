/*
 * Pages diary entries for one destination item from the /v1/destination/getDiaryList endpoint and
 * binds them to rows showing cover, title, author and date. Each response is appended to the local
 * data list inside the HTTP callback, then a Handler message applies the state, the total count
 * and the accumulated list to the base adapter. Paging sends two cursors: a page index derived
 * from the number of items held, and the begin_value returned by the server. Tapping an author's
 * avatar or nickname opens either the user's own world screen or another user's detail page.
 */
package com.telrelia.fishing.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.DestinationGetDiaryListResult;
import com.telrelia.fishing.api.DestinationGetDiaryListResultDataItem;
import com.telrelia.fishing.app.contents.MyWorldActivityVersion2;
import com.telrelia.fishing.app.contents.account.UserDetailInfoActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.utils.Utils;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class DiaodianDiaryListViewAdapter extends BaseListAdapter<DestinationGetDiaryListResultDataItem> implements View.OnClickListener{
	protected static final int LOADDATASUCCESS = 0;
	protected static final int LOADDATAFAILURE = 1;
	/**
	 * Accumulates every loaded page; the whole list, not just the new page, is passed to resetData
	 * on each success.
	 */
	private ArrayList<DestinationGetDiaryListResultDataItem> data = new ArrayList<DestinationGetDiaryListResultDataItem>();
	/**
	 * Server-supplied cursor that is sent back on the next request; 0 asks for the start.
	 */
	private int beginValue = 0;
	private int itemid;
	private int itemtypeid;
	/**
	 * The page size is learned from the size of the first non-empty page returned. -1 means no
	 * such page has loaded yet.
	 */
	private int itemsCountPerPage = -1;
	
	public DiaodianDiaryListViewAdapter(Context context, int itemid, int itemtypeid) {
		super(context);
		this.itemid = itemid;
		this.itemtypeid = itemtypeid;
	}
	
	@Override
	public void reloadData() {
		// Clearing data and beginValue first makes the next request restart at page 0 with
		// begin_value 0.
		data.clear();
		beginValue = 0;
		super.reloadData();
	}
	
	@Override
	public View createNormalView(Context context, int position,
			View convertView, DestinationGetDiaryListResultDataItem item) {
		if(convertView != null){
			setItemForView(item, convertView);
		}else{
			View v = LayoutInflater.from(context).inflate(R.layout.list_item_diaodian_detail_activity_hot, null, false);
			// Listeners are attached only when a row is inflated. Recycled rows keep them, and
			// setItemForView refreshes the tags they read.
			v.findViewById(R.id.headerImageLayout).setOnClickListener(this);
			v.findViewById(R.id.nicknameTextView).setOnClickListener(this);
			// The cover is the screen width minus 12dp wide, at a 610:280 ratio. For example, a
			// 1080px screen at density 3 gives 1044x479. The context must be an Activity for this
			// cast.
			int imageWidth = Utils.screenWidth((Activity) context) - Utils.dip2px(context, 12);
			int imageHeight = imageWidth * 280 / 610;
			View coverImage = v.findViewById(R.id.coverImageView);
			coverImage.setLayoutParams(new LinearLayout.LayoutParams(imageWidth,imageHeight));
			setItemForView(item, v);
			convertView = v;
		}
		return convertView;
	}
	
	private void setItemForView(DestinationGetDiaryListResultDataItem item, View v){
		v.findViewById(R.id.headerImageLayout).setTag(item);
		v.findViewById(R.id.nicknameTextView).setTag(item);
		ImageView coverImageView = (ImageView) v.findViewById(R.id.coverImageView);
		ImageUtils.displayImage(coverImageView, item.getCover(),R.drawable.ic_image_default_fill_width);
		TextView titleTextView = (TextView) v.findViewById(R.id.titleTextView);
		titleTextView.setText(item.getTitle());
		((TextView) v.findViewById(R.id.nicknameTextView)).setText(item.getNickname());
		((TextView) v.findViewById(R.id.dateTextView)).setText(TimeUtils.getDateOfUnixTimestamp(item.getDiaryDateline()));
		ImageView headerIconImageView = (ImageView) v.findViewById(R.id.headerIconImageView);
		ImageUtils.displayImage(headerIconImageView, item.getAvatar(),R.drawable.ic_header_default);
	}
	
	/**
	 * Built with the no-argument constructor, so setState, setMaxCount and resetData run on the
	 * thread that constructed the adapter.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADDATASUCCESS:
				DestinationGetDiaryListResult searchResult =  (DestinationGetDiaryListResult) msg.obj;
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
		// Before any non-empty page, data is empty and 0 / -1 gives page 0. After a first page of
		// 10 items, 10 / 10 gives page 1.
		params.put("page_index",""+data.size()/itemsCountPerPage);
		params.put("begin_value",""+beginValue);
		params.put("itemid",""+itemid);
		params.put("itemtypeid",""+itemtypeid);
		String url = "/v1/destination/getDiaryList";
		mFinalHttp.getV2(url, params, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				try {
					DestinationGetDiaryListResult searchDiaryListResult = new DestinationGetDiaryListResult(new JsonFactory().createJsonParser(t));
					// Status 0 with a non-null list counts as success. Anything else posts
					// LOADDATAFAILURE, and so does any parse exception, through onFailure.
					if(searchDiaryListResult!=null && searchDiaryListResult.getStatus()==0 && searchDiaryListResult.getData().getList()!=null){
						if(itemsCountPerPage == -1 && searchDiaryListResult.getData().getList().size() > 0){
							itemsCountPerPage  = searchDiaryListResult.getData().getList().size();
						}
						beginValue = searchDiaryListResult.getData().getBeginValue();
						data.addAll(searchDiaryListResult.getData().getList());
						Message message = handler.obtainMessage(LOADDATASUCCESS,searchDiaryListResult);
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
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headerImageLayout:
		case R.id.nicknameTextView:
			// The instanceof check also rejects a null tag.
			if(!(v.getTag() instanceof DestinationGetDiaryListResultDataItem)){
				break;
			}
			DestinationGetDiaryListResultDataItem item = (DestinationGetDiaryListResultDataItem) v.getTag();
			if(item != null){
				Intent intent = new Intent();
				// Tapping the current user's own entry goes to the world screen, clearing
				// activities above it, instead of opening a detail page.
				if(item.getUid() == AccountKeeper.readUid()){
					intent.setClass(mContext, MyWorldActivityVersion2.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}else{
					intent.putExtra("uid", item.getUid());
					intent.setClass(mContext, UserDetailInfoActivity.class);
				}
				mContext.startActivity(intent);
			}
			break;
		}
	}

}
