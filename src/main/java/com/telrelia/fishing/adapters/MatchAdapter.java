/*
 * Shows match listings as MatchListItem rows with image, title, formatted start date, address,
 * fee, nickname and a type badge, then tags each row with its MatchInfo and calls reMeasure.
 * Paging reads the page position and match type id that MatchPageAdapter stores as params, marks
 * the adapter key with MatchCache.wantMore, and asks MatchLogic.getMatchList for the next list.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.view.View;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.logics.MatchLogic;
import com.telrelia.fishing.beans.GetMatchListInfoResult;
import com.telrelia.fishing.caches.MatchCache;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.view.items.MatchListItem;

import net.tsz.afinal.FinalHttp;

public class MatchAdapter extends BaseListAdapter<GetMatchListInfoResult.MatchInfo> {

	/**
	 * Type ids that getMarkId maps to badge drawables.
	 */
	public static final int MATCH_TYPE_CAMP = 200;
	public static final int MATCH_TYPE_RELEX = 201;
	public static final int MATCH_TYPE_LUYA = 202;

	public MatchAdapter(Context context) {
		super(context);
	}

	public MatchAdapter(Context context, int page_size) {
		super(context, page_size);
	}

	@Override
	public View createNormalView(Context context, int postion, View v, GetMatchListInfoResult.MatchInfo entity) {
		MatchListItem item = null;

		if(v == null) {
			item = new MatchListItem(mContext);
		}else {
			item = (MatchListItem)v;
		}


		ImageUtils.displayImage(item.mImg, entity.avatar, R.drawable.default_pic);
		item.mTitle.setText(entity.title);
		// Date, address and fee are inserted as format arguments into their string resources.
		item.mTime.setText(context.getString(R.string.match_time, TimeUtils.getData(entity.date_start)));
		item.mWhere.setText(context.getString(R.string.match_where, entity.address));
		item.mFee.setText(context.getString(R.string.match_fee, entity.money));
		item.mArea.setText(entity.nickname);
		item.mImgIcon.setImageResource(getMarkId(entity.type));
		item.setTag(entity);

		item.reMeasure();
		return item;
	}

	private int getMarkId(int type) {
		// Any type other than the three constants leaves -1 as the result.
		int id = -1;

		switch(type) {
		case  MATCH_TYPE_CAMP:
			id = R.drawable.match_mark_comp;
			break;
		case MATCH_TYPE_LUYA:
			id = R.drawable.match_mark_luya;
			break;
		case MATCH_TYPE_RELEX:
			id = R.drawable.match_mark_relax;
			break;
		}
		return id;
	}

	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
		MatchCache.wantMore(mKey);

		// Both casts need Integer params, which MatchPageAdapter.instantiateItem puts under these
		// keys; a value of another type gives a ClassCastException.
		int typeid = (Integer)getParam("com.telrelia.extra_match_type");
		int index = (Integer)getParam("com.telrelia.extra_match_pos");
		MatchLogic.getMatchList(mContext, index, typeid, mFinalHttp);
	}
}
