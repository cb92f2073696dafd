/*
 * List adapter for videos. Each VideoListItem row shows the thumbnail (falling back to
 * default_pic), the comment and play counts, the date, the title and the nickname. The row is
 * tagged with its video. getMoreData flags the key in VideoCache as wanting more. It then reads
 * the video type and list id parameters stored on the adapter and passes them to
 * VideoLogic.getVideoList.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.view.View;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.logics.VideoLogic;
import com.telrelia.fishing.beans.GetVideoListResult;
import com.telrelia.fishing.caches.VideoCache;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.view.items.VideoListItem;

import net.tsz.afinal.FinalHttp;

/**
 * 视频的列表数据适配器
 * 
 */
public class VideoListAdapter extends BaseListAdapter<GetVideoListResult.Video> {

	public VideoListAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View createNormalView(Context context, int position,
			View convertView, GetVideoListResult.Video item) {
		VideoListItem view;

		if (convertView == null) {
			view = new VideoListItem(mContext);
		} else {
			// A recycled view is reused as a VideoListItem, so the list must only recycle rows of
			// that type.
			view = (VideoListItem) convertView;
		}

		view.mImg.setTag(item.thumb);
		ImageUtils.displayImage(view.mImg, item.thumb,R.drawable.default_pic);
		view.mCommentCount.setText(item.count_comment);
		view.mDate.setText(TimeUtils.getData(item.dateline));
		view.mPlayCount.setText(item.clicks);
		view.mTitle.setText(item.title);
		view.mNickname.setText(item.nickname);
		view.setTag(item);
		return view;
	}

	@Override
	public void getMoreData(FinalHttp mFinalHttp) {
		// The cache is flagged before the request is sent.
		VideoCache.wantMore(mKey);
		// Both parameters must have been stored as Integers with putParam before more data is
		// requested. Casting and unboxing anything else fails here.
		int typeid = (Integer) getParam("com.telrelia.extra_video_type");
		int position = (Integer) getParam("com.telrelia.extra_video_list_id");
		// Note the argument order here: the list id is passed before the type id.
		VideoLogic.getVideoList(mContext, position, typeid, mFinalHttp);
	}
}
