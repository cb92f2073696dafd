/*
 * Shows favourite fishing ponds with cover, name, address, score rating and price type, and loads
 * more pages through MyWorldLogic.Pond. Unlike the param-driven adapters, it pages without reading
 * any adapter params.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.view.View;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.logics.MyWorldLogic;
import com.telrelia.fishing.beans.GetPondFavoriteListResult;
import com.telrelia.fishing.caches.MyWorldCache;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.view.items.FishPondItem;

import net.tsz.afinal.FinalHttp;

public class FavouriteFishPondAdapter extends BaseListAdapter<GetPondFavoriteListResult.Pond> {

	public FavouriteFishPondAdapter(Context context) {
		super(context);
	}

	@Override
	public View createNormalView(Context context, int position, View convertView,
			GetPondFavoriteListResult.Pond item) {
		FishPondItem view;
		if (convertView == null) {
			view = new FishPondItem(mContext);
		} else {
			view = (FishPondItem) convertView;
		}
		view.mImg.setTag(item.getCover());
		view.mImg.setImageResource(R.drawable.default_pond);
		// The placeholder is shown at once and also passed as the load default, so a recycled row
		// does not keep another pond's cover.
		ImageUtils.displayImage(view.mImg, item.getCover(),R.drawable.default_pond);
		view.mTitle.setText(item.getPond_name());
		view.mContent.setText(item.getAddress());
		view.mRate.setRating(item.getScore());
		view.mState.setText(item.getPrice_type_name());
		view.setTag(item);
		return view;
	}

	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
		// wantMore is called with this adapter's key before the request, and the request itself
		// takes no paging arguments.
		MyWorldCache.wantMore(mKey);
		MyWorldLogic.Pond.getPondFavoriteList(mContext, mFinalHttp);
	}

}
