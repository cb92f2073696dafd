/*
 * Shows a chat thread's messages in MessageDetailItem rows, with the last stored message first, by
 * reversing positions in getItem. Each row is styled as mine or another's by comparing the message
 * uid with the uid that AccountKeeper returns when the adapter is built. A row gets a date line
 * when it is the first row or comes more than DATE_TIMEOUT seconds after the row above.
 * getMoreData flags the cache key, then asks MessageLogic for the thread whose plid was stored as
 * a parameter.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.view.View;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.logics.MessageLogic;
import com.telrelia.fishing.beans.GetMessageListResult;
import com.telrelia.fishing.caches.MessageCache;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.view.items.MessageDetailItem;

import net.tsz.afinal.FinalHttp;

public class MessageListAdapter extends BaseListAdapter<GetMessageListResult.Message>{
	
	// In seconds, as the messages' datelines are.
	public static final int DATE_TIMEOUT = 1*60;
	//保存当前用户的uid，用于判断是否是我
	public static int mUid = 0;
	
	public MessageListAdapter(Context context) {
		super(context);
		mUid = AccountKeeper.readUid(context);
	}

	public MessageListAdapter(Context context, int total_pages) {
		super(context, total_pages);
		mUid = AccountKeeper.readUid(context);
	}

	// Messages are shown in reverse order of the stored list
	@Override
	public Object getItem(int position) {
		// With mCount 5, position 0 maps to stored index 4 and position 4 maps to stored index 0.
		return super.getItem(mCount - position-1);
	}

	@Override
	public View createNormalView(Context context, int position,
			View convertView, GetMessageListResult.Message item) {
		// This is the row shown above the current one. With DATE_TIMEOUT 60, datelines 1000 then
		// 1070 differ by 70 and show the date, while 1000 then 1060 differ by 60 and do not.
		GetMessageListResult.Message prev = (GetMessageListResult.Message)getItem(position-1);
		boolean needDate = false;
		if (prev != null && item.dateline - prev.dateline > DATE_TIMEOUT) {
			needDate = true;
		}
		// The first row shows its date no matter what prev holds.
		if(position == 0) {
			needDate = true;
		}
		MessageDetailItem view;
		if (convertView == null) {
			view = new MessageDetailItem(mContext);
		} else {
			view = (MessageDetailItem)convertView;
		}
		// setMine has to run first, because the branch below reads mIsMine.
		view.setMine(item.uid == mUid);
		if (view.mIsMine) {
			view.mTxt.setBackgroundResource(R.drawable.message_right_bg);
			view.mTxt.setTextColor(context.getResources().getColor(R.color.dark_color));
		} else {
			view.mTxt.setBackgroundResource(R.drawable.message_left_bg);
			view.mTxt.setTextColor(context.getResources().getColor(R.color.bg_white));
		}
		ImageUtils.displayImage(view.mHeader, item.avatar);
		view.mNickname.setText(item.nickname);
		view.mTxt.setText(item.content);
		if(needDate){
			view.mDate.setVisibility(View.VISIBLE);
			view.mDate.setText(TimeUtils.getDataTime(String.valueOf(item.dateline)));
		} else {
			view.mDate.setVisibility(View.GONE);
		}
		// The tag lets click handling read the bound message back from the row.
		view.setTag(item);
		//强制重新测量以适配
		view.reMeasure();
		
		return view;
	}

	@Override
	protected void getMoreData(FinalHttp finalHttp) {
		MessageCache.wantMore(mKey);
		// Precondition: the plid parameter must already be stored as an Integer, or the cast and
		// unboxing fail.
		int plid = (Integer)getParam("com.telrelia.extra_message_plid");
		MessageLogic.getMessageList(mContext, finalHttp, plid);
	}
}
