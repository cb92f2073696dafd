/*
 * Shows one private-message conversation as chat bubbles, paging older messages from the server as
 * the user scrolls to the top. Server pages are appended to `data` in newest-first order. After
 * every change, `recaculateDataWithDateRow` rebuilds `dataWithDateRow` in oldest-first order, with
 * timestamp rows inserted between messages. `getCount`, `getItemViewType` and `getItem` all index
 * into that rebuilt list, shifted by one when an extra row sits at position 0. Network callbacks
 * post to `handler`, and `haveData` merges each page there and restores the scroll position.
 */
package com.telrelia.fishing.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.MessageGetMessageListItem;
import com.telrelia.fishing.api.MessageGetMessageListResult;
import com.telrelia.fishing.api.UserInfo;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class AccountMessageChatAdapter extends BaseListAdapter<MessageGetMessageListItem> {
	
	/**
	 * Message codes understood only by this class's own `handler`.
	 */
	protected static final int HAVEDATA = 0;
	protected static final int ERRORDATA = 1;
	
	/**
	 * Loaded messages, newest first: server pages are added at the end, and `append` inserts at
	 * index 0.
	 */
	private ArrayList<MessageGetMessageListItem> data=new ArrayList<MessageGetMessageListItem>();
	/**
	 * Display list, oldest first, holding the entries of `data` plus synthetic uid-0 items that
	 * render as timestamp rows.
	 */
	private ArrayList<MessageGetMessageListItem> dataWithDateRow=new ArrayList<MessageGetMessageListItem>();
	
	private ListView listView;
	
	//服务端信息分页大小
	private int pageSize = -1;
	
	//聊天ID
	private int plid;
	
	//当前登录用户
	private int currentUid = -1;
	
	/**
	 * View-type codes kept apart from the small codes the base states use; `getViewTypeCount`
	 * returns 15 so that 13 is still a valid type.
	 */
	private static final int LIST_ITEM_TYPE_DATETIME = 11;
	private static final int LIST_ITEM_TYPE_MY_WORD = 12;
	private static final int LIST_ITEM_TYPE_TARGET_WORD = 13;
	
	/**
	 * The network callbacks post here, so list changes run on the looper of the thread that
	 * created the adapter.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HAVEDATA:
				MessageGetMessageListResult result = (MessageGetMessageListResult)msg.obj;
				haveData(result);
				break;
			case ERRORDATA:
				setState(AdapterState.STATE_ERROR);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Row count and offset are captured before the merge, so the rows seen before an older page
	 * was prepended can be kept in place.
	 */
	private void haveData(MessageGetMessageListResult result) {
		boolean isFirstPage=data.size()==0;
		int prevRowCount=getCount();
		// Reads the child at index 1, and uses offset 0 when fewer than two children are laid out.
		View firstChild=listView.getChildAt(1);
		int topOffset=firstChild==null?0:firstChild.getTop();
		
		pageSize = result.getData().getPageSize();
		data.addAll(result.getData().getList());
		setState(AdapterState.STATE_NORMAL);
		setMaxCount(result.getData().getTotalCount());
		recaculateDataWithDateRow();
		notifyDataSetChanged();
		
		final boolean firstPage=isFirstPage;
		final int currentRowCount=getCount();
		final int prevTopOffset=topOffset;
		if(listView!=null){
			listView.post(new Runnable() {
				
				@Override
				public void run() {
					//首页滚动到底部，否则保持原来的滚动位置
					if(firstPage){
						// The first page jumps to the last row, which is the newest message.
						listView.setSelection(currentRowCount-1);
					}else{
						// The old rows now start after the newly added ones; for example, 21 rows
						// growing to 41 selects position 21 at its old offset.
						listView.setSelectionFromTop(currentRowCount-prevRowCount+1, prevTopOffset);
					}
					// Installed only after the first positioning, so auto-loading cannot start
					// before a page has been shown.
					listView.setOnScrollListener(createAutoLoadNextPageScrollListener());
				}
			});
		}
	}

	public AccountMessageChatAdapter(Context context) {
		super(context);
	}
	
	public void setListView(ListView listView){
		this.listView=listView;
	}
	
	public void setPlid(int plid){
		this.plid=plid;
		// The logged-in uid is read here; `getItemViewType` compares against it to tell own
		// messages from the other side's.
		this.currentUid=AccountKeeper.readUid();
		if(plid==0){
			clearData();
			setState(AdapterState.STATE_NORMAL);
		}else{
			reloadData();
		}
	}
	
	/**
	 * Adds a message typed by the current user locally, stamped with the current Unix time in
	 * seconds; nothing is sent to the server in this method.
	 */
	public void append(String content){
		UserInfo info=AccountKeeper.readUserInfo(mContext);
		
		MessageGetMessageListItem item=new MessageGetMessageListItem();
		item.setAvatar(info.getAvatar());
		item.setContent(content);
		item.setUid(info.getUid());
		item.setDateline((int)(System.currentTimeMillis()/1000));
		
		// Index 0 is the newest slot, so after the rebuild the message shows at the bottom.
		data.add(0, item);
		recaculateDataWithDateRow();
		notifyDataSetChanged();
		
		if(listView!=null){
			listView.post(new Runnable() {
				
				@Override
				public void run() {
					listView.setSelection(getCount()-1);
				}
			});
		}
	}
	
	@Override
	public void reloadData() {
		data.clear();
		dataWithDateRow.clear();
		// Removes auto-loading while the list is empty; `haveData` installs it again.
		listView.setOnScrollListener(null);
		super.reloadData();
	}

	public AbsListView.OnScrollListener createAutoLoadNextPageScrollListener(){
		return new AbsListView.OnScrollListener() {
			int currentFirstVisibleItem=0;
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				currentFirstVisibleItem=view.getFirstVisiblePosition();
				
				// Position 0 is the extra top row while more messages exist, so reaching it
				// requests the next older page.
				if(currentFirstVisibleItem==0 && data.size()>0 && mMax>data.size()){
					getMore(HttpUtils.init());
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		};
	}
	
	@Override
	public View createNormalView(Context context, int position,
			View view, MessageGetMessageListItem bean) {
		
		int type=getItemViewType(position);
		
		if(view==null){
			if(type==LIST_ITEM_TYPE_MY_WORD){
				view=LayoutInflater.from(context).inflate(R.layout.list_item_in_account_message_chat_my, null, false);
			}else if(type==LIST_ITEM_TYPE_TARGET_WORD){
				view=LayoutInflater.from(context).inflate(R.layout.list_item_in_account_message_chat_other, null, false);
			}else{
				view=LayoutInflater.from(context).inflate(R.layout.list_item_in_account_message_chat_datetime, null, false);
			}
		}
		
		// Timestamp rows show only the formatted time; message rows show the text and the avatar,
		// with a fallback drawable.
		if(type==LIST_ITEM_TYPE_DATETIME){
			((TextView)view.findViewById(R.id.datetimeTextView)).setText(TimeUtils.getDateTimeOfUnixTimestamp(bean.getDateline()));
		}else{
			((TextView)view.findViewById(R.id.contentTextView)).setText(bean.getContent());
			
			ImageView headerImageView=(ImageView)view.findViewById(R.id.headerImageView);
			
			ImageUtils.displayImage(headerImageView,bean.getAvatar(), R.drawable.ic_account_message_notice);
		}
		
		return view;
	}
	
	@Override
	public int getCount() {
		int count=0;
		if(mState==AdapterState.STATE_ERROR 
				|| mState==AdapterState.STATE_LOADING){
			count=1+dataWithDateRow.size();
		}else  if(mState==AdapterState.STATE_NORMAL){
			// One extra top row is counted while the server total `mMax` exceeds what is loaded.
			if(data.size()<mMax){
				count=1+dataWithDateRow.size();
			}else{
				count=dataWithDateRow.size();
			}
		}else if(mState==AdapterState.STATE_NONE){
			count=1;
		}
		return count;
	}
	
	@Override
	public int getViewTypeCount() {
		return 15;
	}
	
	@Override
	public int getItemViewType(int position) {
		if(position < 0){
			return 3;
		}else if(mState==AdapterState.STATE_NONE){
			return AdapterState.STATE_NONE;
		}else if(mState==AdapterState.STATE_ERROR){
			if(position==0){
				return 0;
			}else{
				position--;
			}
		}else if(mState==AdapterState.STATE_LOADING){
			if(position==0){
				return 2;
			}else{
				position--;
			}
		}else if(mMax>data.size()){
			if(position==0){
				return 2;
			}else{
				position--;
			}
		}
		
		// Uid 0 marks the synthetic timestamp rows built in `recaculateDataWithDateRow`.
		MessageGetMessageListItem item=dataWithDateRow.get(position);
		if(item.getUid()==0){
			return LIST_ITEM_TYPE_DATETIME;
		}else if(item.getUid()==currentUid){
			return LIST_ITEM_TYPE_MY_WORD;
		}else{
			return LIST_ITEM_TYPE_TARGET_WORD;
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// When the base adapter returns null for a row, the row is built here, and the bean is
		// stored as a tag if the view has none.
		View view=super.getView(position, convertView, parent);
		
		if(view==null){
			MessageGetMessageListItem bean=(MessageGetMessageListItem)getItem(position);
			view=createNormalView(mContext, position, convertView,bean);
			
			if(view.getTag()==null){
				view.setTag(bean);
			}
		}
		
		return view;
	}
	
	@Override
	public Object getItem(int position) {
		Object item=null;
		
		int type=getItemViewType(position);
		if(type==LIST_ITEM_TYPE_DATETIME
				|| type==LIST_ITEM_TYPE_MY_WORD
				|| type==LIST_ITEM_TYPE_TARGET_WORD){
			// Applies the same one-row shift as `getCount` when an extra top row is present.
			if(mState==AdapterState.STATE_LOADING || mMax>data.size()){
				position--;
			}
			item=dataWithDateRow.get(position);
		}
		
		return item;
	}
	
	/**
	 * A timestamp row always opens the list, and another is added when a message is more than 300
	 * seconds after the previous one. For example, datelines 1000, 1200 and 1600 give [time 1000,
	 * 1000, 1200, time 1600, 1600].
	 */
	private void recaculateDataWithDateRow(){
		dataWithDateRow.clear();
		
		if(data.size()>0){
			MessageGetMessageListItem dateItem=new MessageGetMessageListItem();
			dateItem.setDateline(data.get(data.size()-1).getDateline());
			dataWithDateRow.add(dateItem);
			
			MessageGetMessageListItem lastItem=dateItem;
			
			MessageGetMessageListItem item;
			for (int i =data.size()-1; i >=0; i--) {
				item=data.get(i);
				if(item.getDateline()>lastItem.getDateline()+300){
					dateItem=new MessageGetMessageListItem();
					dateItem.setDateline(item.getDateline());
					dataWithDateRow.add(dateItem);
				}
				lastItem=item;
				dataWithDateRow.add(item);
			}
		}
	}
	
	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
		// `page_index` is zero-based and is derived from the number already loaded; for example,
		// 40 messages with a page size of 20 requests page 2.
		AjaxParams params=new AjaxParams();
		//页面索引/页面大小,索引从0开始
		params.put("page_index", "" + data.size()/pageSize);
		params.put("plid", ""+plid);

		mFinalHttp.getV2("/v1/message/getMessageList",params,new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String t) {
				try {
					MessageGetMessageListResult result = new MessageGetMessageListResult(new JsonFactory().createJsonParser(t));
					
					if(result!=null && result.getStatus()==0){
						// Only status 0 counts as success; anything else switches the adapter to
						// its error state.
						handler.sendMessage(handler.obtainMessage(HAVEDATA,result));
					}else{
						handler.sendEmptyMessage(ERRORDATA);
					}
					
				} catch (IOException e) {
					// A parse failure is handled like a network failure.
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
