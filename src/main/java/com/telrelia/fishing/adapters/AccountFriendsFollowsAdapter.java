/*
 * Pages user entries (nickname, bio, avatar, follow flag) from the server into list rows,
 * switching to a search endpoint when a word is set. getMoreData sends the request, and its
 * callback posts HAVEDATA or ERRORDATA to handler, tagged with the requestGeneration current at
 * send time. handler drops stale messages, appends each page to data, and updates state, max count
 * and rows. Each row's follow button carries its item as tag and reports clicks to the context,
 * which must implement View.OnClickListener.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.FisherGetFollowerListResult;
import com.telrelia.fishing.api.FisherResultDataItem;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AccountFriendsFollowsAdapter extends BaseListAdapter<FisherResultDataItem> {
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
	
	protected List<FisherResultDataItem> data = new ArrayList<FisherResultDataItem>();
	
	protected int typeId = 1;
	
	protected String word = null;
	
	/** Bumped by setWord; responses to requests sent before it are dropped. */
	protected int requestGeneration = 0;

	public AccountFriendsFollowsAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Empties the loaded rows and reloads through the base class; a null word sends getMoreData
	 * back to the non-search endpoint.
	 */
	public void setWord(String word) {
		this.word = word;
		requestGeneration++;
		data.clear();
		reloadData();
	}

	public List<FisherResultDataItem> getDatas() {
		return data;
	}

	public void setDatas(List<FisherResultDataItem> data) {
		this.data = data;
	}

	@Override
	public View createNormalView(Context context, int position, View v,
			FisherResultDataItem model) {
		if (v != null) {
			setItemForView(model,v);
		} else {
			v = LayoutInflater.from(context).inflate(R.layout.list_item_friend,
					null, false);
			setItemForView(model,v);
			// The listener is attached only when a row is inflated, since recycled views already
			// have it; the cast throws ClassCastException if the context is not a
			// View.OnClickListener.
			v.findViewById(R.id.followButton).setOnClickListener((View.OnClickListener)mContext);
		}

		return v;
	}
	protected void setItemForView(FisherResultDataItem item,View v){
		if (item != null) {
			((TextView)v.findViewById(R.id.nicknameTextView)).setText(item.getNickname());
			((TextView)v.findViewById(R.id.bioTextView)).setText(item.getBio());
			ImageUtils.displayImage((ImageView)v.findViewById(R.id.headerImageView),item.getAvatar(),R.drawable.ic_header_default);
			// The tag lets the shared click listener tell which item's button was pressed.
			v.findViewById(R.id.followButton).setTag(item);
			// Entries with isfollow 1 hide the button and any other value shows it, which also
			// resets a recycled row.
			if(item.getIsfollow()==1){
				v.findViewById(R.id.followButton).setVisibility(View.GONE);
			}else{
				v.findViewById(R.id.followButton).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Unlike setWord, this leaves requestGeneration unchanged and sends no request; it only
	 * empties the rows and returns the adapter to loading.
	 */
	public void setTypeId(int typeId) {
		this.typeId = typeId;
		data.clear();
		this.setState(AdapterState.STATE_LOADING);
	}

	/**
	 * Stays -1 until the first response supplies the server's page size.
	 */
	protected int pageSize = -1;

	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// arg1 holds the generation captured at send time, so a mismatch means setWord ran
			// after the request left.
			if (msg.arg1 != requestGeneration) {
				return;
			}
			switch (msg.what) {
			case HAVEDATA:
				FisherGetFollowerListResult result = (FisherGetFollowerListResult)msg.obj;
				pageSize=result.getData().getPageSize();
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

	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
		AjaxParams params = new AjaxParams();
		// Captured now so the callback's message can be matched against later setWord calls.
		final int generation = requestGeneration;
		// Page index is the number of full pages loaded: 20 rows with page size 10 asks for page
		// 2, and before any response 0 / -1 gives page 0.
		params.put("page_index",""+data.size()/pageSize);
		params.put("type_id", ""+typeId);
		params.put("uid", ""+AccountKeeper.readUid());
		String url = "/v1/fisher/getFollowerList";
		if(word!=null){
			url = "/v1/fisher/searchFollowList";
			params.put("q",word);
		}
		mFinalHttp.getV2(url,params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					FisherGetFollowerListResult result =JSON.parseObject(t,FisherGetFollowerListResult.class);
					if (result!=null&&result.getStatus()==0) {
						// A successful status with no list is handled the same as an error.
						if(result.getData().getList()!=null){
							handler.sendMessage(handler.obtainMessage(HAVEDATA, generation, 0, result));
						}else{
							handler.sendMessage(handler.obtainMessage(ERRORDATA, generation, 0));
						}
					}else{
						handler.sendMessage(handler.obtainMessage(ERRORDATA, generation, 0));
					}
				} catch (JSONException e) {
					// Parse errors take the same ERRORDATA path as network failures.
					onFailure(e, -1, "");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendMessage(handler.obtainMessage(ERRORDATA, generation, 0));
			}
		});
	}
	
}
