/*
 * Shows followed or following users with avatar, nickname, fishing-status icon and bio, and loads
 * more pages through MyWorldLogic.FishFollow. The position param picks the list: 0 for followed
 * users, 1 for fans, 2 for mutual follows. An optional uid param switches lists 0 and 1 from the
 * current user to that user.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.view.View;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.logics.MyWorldLogic;
import com.telrelia.fishing.beans.GetFollowListResult;
import com.telrelia.fishing.caches.MyWorldCache;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.view.items.AttentionListItem;

import net.tsz.afinal.FinalHttp;

public class AttentionAdapter extends BaseListAdapter<GetFollowListResult.Follow> {
	// 0=>空闲,1=>准备钓鱼,2,离开
	public static final int FISH_STATUS_FREE = 0;
	public static final int FISH_STATUS_BUSY = 1;
	public static final int FISH_STATUS_LEAVE = 2;

	public AttentionAdapter(Context context) {
		super(context);
	}

	public AttentionAdapter(Context context, int max) {
		super(context, max);
	}

	@Override
	public View createNormalView(Context context, int position, View convertView,
			GetFollowListResult.Follow item) {

		AttentionListItem view;
		if (convertView == null) {
			view = new AttentionListItem(mContext);
		} else {
			view = (AttentionListItem) convertView;
		}
		view.mHeader.setTag(item.avatar);
		view.mHeader.setImageResource(R.drawable.default_pic);
		ImageUtils.displayImage(view.mHeader, item.avatar);
		view.mUsername.setText(item.nickname);
		view.mState.setImageResource(getStateId(item.fishing_status));
		view.mBio.setText(item.bio);
		view.setTag(item);
		view.reMeasure();
		return view;
	}

	/**
	 * Maps the three status codes to state drawables; any other status returns -1.
	 */
	private int getStateId(int type) {
		switch (type) {
		case FISH_STATUS_FREE:
			return R.drawable.login_state_fishing;
		case FISH_STATUS_BUSY:
			return R.drawable.login_state_prepare;
		case FISH_STATUS_LEAVE:
			return R.drawable.login_state_no_fishing;
		}
		return -1;
	}

	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {

		// Position is unboxed and must be set. The uid param may be absent, and then the current
		// user's lists are requested.
		int position = ((Integer) getParam("com.telrelia.extra_position")).intValue();
		Integer uid = (Integer) getParam("com.telrelia.extra_uid");
		// wantMore runs before the switch, so it is called even when an unknown position makes the
		// method return without a request.
		MyWorldCache.wantMore(mKey);
		switch (position) {
		case 0:
			if (uid != null) {
				MyWorldLogic.FishFollow.getFishFollowAttentionByUserId(mContext, mFinalHttp, uid.intValue());
			} else {
				MyWorldLogic.FishFollow.getFishFollowMyAttention(mContext, mFinalHttp);
			}
			break;
		case 1:
			if (uid != null) {
				MyWorldLogic.FishFollow.getFishFollowFansByUserId(mContext, mFinalHttp, uid.intValue());
			} else {
				MyWorldLogic.FishFollow.getFishFollowMyFans(mContext, mFinalHttp);
			}
			break;
		case 2:
			// The mutual list takes no uid, so the uid param has no effect for position 2.
			MyWorldLogic.FishFollow.getFishFollowAttentionMutual(mContext, mFinalHttp);
			break;
		default:
			return;
		}
	}

}
