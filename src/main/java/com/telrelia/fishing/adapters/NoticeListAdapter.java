/*
 * List adapter for notices. createNormalView fills a NoticeItem row with the notice title and
 * content and tags the row with its notice. getMoreData marks this adapter's key in MessageCache
 * as wanting more, then asks MessageLogic to fetch the notice list.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.view.View;

import com.telrelia.fishing.app.logics.MessageLogic;
import com.telrelia.fishing.beans.GetNoticeListResult;
import com.telrelia.fishing.caches.MessageCache;
import com.telrelia.fishing.view.items.NoticeItem;

import net.tsz.afinal.FinalHttp;

/**
 * 通知的list adapter
 */
public class NoticeListAdapter extends BaseListAdapter<GetNoticeListResult.Notice> {

	public NoticeListAdapter(Context mContext) {
		super(mContext);

	}

	public NoticeListAdapter(Context mContext, int maxCount) {
		super(mContext, maxCount);
	}

	@Override
	public View createNormalView(Context context, int position,
			View convertView, GetNoticeListResult.Notice item) {
		NoticeItem listItem;
		if (convertView == null) {
			listItem = new NoticeItem(mContext);
		} else {
			// Recycled views are cast directly, so the list must only hand back NoticeItem rows.
			listItem = (NoticeItem) convertView;
		}
		listItem.mTitle.setText(item.title);
		listItem.mContent.setText(item.content);
		// Tagging the row lets click handlers get the notice back with view.getTag().
		listItem.setTag(item);
		listItem.reMeasure();
		return listItem;
	}

	/**
	 * 加载更多数据
	 */
	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
		// The cache is flagged for this key before the request is sent, so the request is made
		// with the want-more flag already set.
		MessageCache.wantMore(mKey);
		MessageLogic.getNoticeList(mContext, mFinalHttp);
	}
}
