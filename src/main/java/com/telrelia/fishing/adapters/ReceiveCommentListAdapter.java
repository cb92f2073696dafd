/*
 * List adapter for comments the user has received. Each row shows a bracketed category label
 * derived from itemtypeid, the formatted nickname, the date, the item name and the content, plus a
 * reply button. Every reply button shares one click listener, which forwards the button to the
 * optional ReceiveCommentReplyListener; the button's tag holds the comment. getMoreData flags this
 * adapter's key in MessageCache as wanting more, then asks MessageLogic for the received-comment
 * list.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.view.View;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.logics.MessageLogic;
import com.telrelia.fishing.beans.GetReceiveCommentListResult;
import com.telrelia.fishing.caches.MessageCache;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.view.items.ReceiveCommentItem;

import net.tsz.afinal.FinalHttp;

/**
 * 收到的评论list adapter
 */
public class ReceiveCommentListAdapter extends
		BaseListAdapter<GetReceiveCommentListResult.ReceiveComment> {

	/**
	 * This is set through setListener and may stay null. In that case reply clicks are dropped.
	 */
	public ReceiveCommentReplyListener mListener;
	
	public interface ReceiveCommentReplyListener {
		public void onReplyClick(View view);
	}

	/**
	 * These item type ids are mapped to labels by getTitleType. Note that SHOP is 11, not in
	 * ascending order with the others.
	 */
	public final static int COMMET_TYPE_POND = 2;
	public final static int COMMET_TYPE_DIARY = 3;
	public final static int COMMET_TYPE_ARTICLE = 4;
	public final static int COMMET_TYPE_ALBUM = 16;
	public final static int COMMET_TYPE_VIDEO = 18;
	public final static int COMMET_TYPE_MATCH = 20;
	public final static int COMMET_TYPE_PHOTO = 24;
	public final static int COMMET_TYPE_SHOP = 11;

	public ReceiveCommentListAdapter(Context mContext) {
		super(mContext);
	}

	public ReceiveCommentListAdapter(Context mContext, int maxCount) {
		super(mContext, maxCount);
	}

	public void setListener(ReceiveCommentReplyListener listener) {
		this.mListener = listener;
	}	
	@Override
	public View createNormalView(Context context, int position,
			View convertView, GetReceiveCommentListResult.ReceiveComment item) {
		ReceiveCommentItem listItem;
		if (convertView == null) {
			listItem = new ReceiveCommentItem(mContext);
		} else {
			listItem = (ReceiveCommentItem) convertView;
		}
		listItem.mType.setText(getTitleType(item.itemtypeid));
		// The nickname is filled into the reply_nickname format string as its argument.
		listItem.mNickname.setText(context.getResources().getString(
				R.string.reply_nickname, item.nickname));
		listItem.mDate.setText(TimeUtils.getDataTime(item.dateline));
		listItem.mTitle.setText(item.itemname);
		listItem.mContent.setText(item.content);
		// One listener instance is shared by all rows. It tells rows apart by the tag set on the
		// button below.
		listItem.mReply.setOnClickListener(mClickListener);

		listItem.setTag(item);
		// Tagging the button itself means onReplyClick's view argument carries the comment to
		// reply to.
		listItem.mReply.setTag(item);

		listItem.reMeasure();
		return listItem;
	}

	/**
	 * For example, type 16 gives "[" + album text + "]", while an unknown type such as 5 returns
	 * "" with no brackets.
	 */
	private String getTitleType(int type) {
		String result;
		switch (type) {
		case COMMET_TYPE_POND:
			result = mContext.getResources().getString(R.string.fish_point);
			break;
		case COMMET_TYPE_DIARY:
			result = mContext.getResources().getString(R.string.diary);
			break;
		case COMMET_TYPE_ARTICLE:
			result = mContext.getResources().getString(R.string.article);
			break;
		case COMMET_TYPE_ALBUM:
			result = mContext.getResources().getString(R.string.album);
			break;
		case COMMET_TYPE_VIDEO:
			result = mContext.getResources().getString(R.string.videos);
			break;
		case COMMET_TYPE_MATCH:
			result = mContext.getResources().getString(
					R.string.message_comment_match);
			break;
		case COMMET_TYPE_PHOTO:
			result = mContext.getResources().getString(R.string.photo);
			break;
		case COMMET_TYPE_SHOP:
			result = mContext.getResources().getString(R.string.shop);
			break;
		default:
			return "";
		}
		return "[" + result + "]";
	}

	/**
	 * 加载更多数据
	 */
	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
		MessageCache.wantMore(mKey);
		MessageLogic.getReceiveCommentList(mContext, mFinalHttp);
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Without a registered listener, reply taps have no effect.
			if (mListener != null) {
				mListener.onReplyClick(v);
			}
		}
	};
}
