/*
 * Binds catch-diary entries to DiaryListItem rows showing cover, weight title, author, date and
 * address, and requests further pages through DiaryLogic. The uid set by the constructor or by
 * setUid is sent with each page request; the one-argument constructor leaves it at 0.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.view.View;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.logics.DiaryLogic;
import com.telrelia.fishing.beans.GetDiaryListResult;
import com.telrelia.fishing.caches.DiaryCache;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.view.items.DiaryListItem;

import net.tsz.afinal.FinalHttp;

public class DiaryAdapter extends BaseListAdapter<GetDiaryListResult.Diary> {

	private int uid;

	public DiaryAdapter(Context context) {
		super(context);
	}

	public DiaryAdapter(Context context, int max, int uid) {
		super(context, max);
		this.uid = uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	@Override
	public View createNormalView(Context context, int position, View convertView,
			GetDiaryListResult.Diary item) {
		DiaryListItem view;
		if (convertView == null) {
			view = new DiaryListItem(mContext);
		} else {
			view = (DiaryListItem) convertView;
		}

		view.mImg.setTag(item.cover);
		// The default image is set before the remote load so that a recycled row does not show the
		// previous diary's cover.
		view.mImg.setImageResource(R.drawable.default_diary);
		// A null or non-numeric weight hides the icon. "15" or more shows the
		// icon, "14.9" hides it.
		boolean heavy = false;
		try {
			heavy = item.weights != null && Float.valueOf(item.weights) >= 15;
		} catch (NumberFormatException e) {
		}
		if (heavy) {
			view.mIcon.setVisibility(View.VISIBLE);
		} else {
			view.mIcon.setVisibility(View.GONE);
		}
		ImageUtils.displayImage(view.mImg, item.cover, R.drawable.default_diary);
		// The raw weights string is formatted into the title, so a non-numeric weight still
		// appears even though its icon is hidden.
		view.mTitle.setText(context.getString(R.string.dariy_get,
				item.weights));
		view.mUser.setText(item.nickname);
		view.mDate.setText(context.getString(R.string.dairy_user,
				TimeUtils.getData(item.fish_date)));
		view.mContent.setText(item.address);
		view.setTag(item);
		view.reMeasure();
		return view;
	}

	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
		DiaryCache.wantMore(mKey);
		// The list position param must be set as an Integer; a missing one fails on unboxing.
		int position = ((Integer) getParam("com.telrelia.extra_diary_pos"))
				.intValue();

		DiaryLogic.getDiaryList(mContext, mFinalHttp, position, uid);
	}

}
