/*
 * Pages through the diaries of one uid: either their own diaries or, when the flag is set, diaries
 * they commented on. Each request sends a page index computed from the number of loaded items,
 * plus the server's begin_value. The reply is parsed in the HTTP callback, which stores pageSize.
 * The handler then appends the list and passes the accumulated data to resetData. A null list sets
 * STATE_NONE, while a bad status or a parse error sets STATE_ERROR.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.DiaryGetUserDiaryListResult;
import com.telrelia.fishing.api.DiaryUserDiaryResultDataItem;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class UserDetailInfoDiaryListViewAdapter extends BaseListAdapter<DiaryUserDiaryResultDataItem> {
	protected static final int HAVEDATA = 1000;
	protected static final int NODATA = 1001;
	protected static final int ERRORDATA = 1003;
	
	/**
	 * All items received so far. Its size drives the next page index.
	 */
	private ArrayList<DiaryUserDiaryResultDataItem> data=new ArrayList<DiaryUserDiaryResultDataItem>();
	private int uid;
    private boolean isToLoadCommented=false;
	public UserDetailInfoDiaryListViewAdapter(Context context,int uid,boolean isToLoadCommented) {
		super(context);
		this.uid=uid;
		this.isToLoadCommented=isToLoadCommented;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows whose view type is 4 cannot be clicked.
		return getItemViewType(position)!=4;
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HAVEDATA:
				DiaryGetUserDiaryListResult result = (DiaryGetUserDiaryListResult) msg.obj;
				// Stores the cursor returned by the server for the next request's begin_value.
				beginValue=result.getData().getBeginValue();
				data.addAll(result.getData().getList());
				setState(AdapterState.STATE_NORMAL);
				setMaxCount(result.getData().getTotalCount());
				
				
				resetData(data);
				break;
			case NODATA:
				setState(AdapterState.STATE_NONE);
				break;
			case ERRORDATA:
				setState(AdapterState.STATE_ERROR);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public View createNormalView(Context context, int position,
			View convertView, DiaryUserDiaryResultDataItem item) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_in_user_detail_info_diary, null, false);
		}

		((TextView) convertView.findViewById(R.id.titleView)).setText(item
				.getTitle());
		((TextView) convertView.findViewById(R.id.dateTextView))
				.setText(TimeUtils.getDateOfUnixTimestamp(item
						.getDiaryDateline()));
		ImageView coverImageView = (ImageView) convertView
				.findViewById(R.id.coverImageView);
		ImageUtils.displayImage(coverImageView, item.getCover(),
				R.drawable.ic_image_default_fill_width);

		return convertView;
	}

	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
		
		AjaxParams params = new AjaxParams();
		// Before the first reply, pageSize is -1, so the first index is 0 / -1 = 0. After that it
		// is loaded count divided by the server's page size.
		params.put("page_index", "" + (data.size() / pageSize));
		params.put("begin_value", "" + beginValue);
		params.put("uid", "" + uid);

		String url = "/v1/diary/getUserDiaryList";
		// Same parameters, different endpoint: diaries this uid commented on.
		if(isToLoadCommented){
			url = "/v1/diary/getUserCommentDiaryList";
		}
		mFinalHttp.getV2(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					DiaryGetUserDiaryListResult result = new DiaryGetUserDiaryListResult(new JsonFactory().createJsonParser(t));
					if (result != null && result.getStatus() == 0) {
						// Set in the callback before the message is posted, so the next
						// getMoreData already uses the server's page size.
						pageSize=result.getData().getPageSize();
						if (result.getData().getList() != null) {
							handler.sendMessage(handler.obtainMessage(HAVEDATA,
									result));
						} else {
							handler.sendEmptyMessage(NODATA);
						}
					} else {
						this.onFailure(null, -1, "");
					}
				} catch (IOException e) {
					this.onFailure(e, -1, "");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendEmptyMessage(ERRORDATA);
			}

		});
	}
	
	/**
	 * -1 until the first successful reply replaces it.
	 */
	private int pageSize=-1;
	private int beginValue=0;
}
