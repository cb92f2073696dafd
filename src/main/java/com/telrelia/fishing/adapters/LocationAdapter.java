/*
 * Shows the user's favorite points as FishLocationItem rows, reusing the recycled row when one is
 * given, writing the title and address and tagging the row with its Poi. Loading more calls
 * MyWorldCache.wantMore with the adapter key, then MyWorldLogic.Poi.getPoiFavoriteList with the
 * context and HTTP client; no response is handled in this class.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.view.View;

import com.telrelia.fishing.app.logics.MyWorldLogic;
import com.telrelia.fishing.beans.GetPoiFavoriteListResult;
import com.telrelia.fishing.caches.MyWorldCache;
import com.telrelia.fishing.view.items.FishLocationItem;

import net.tsz.afinal.FinalHttp;

public class LocationAdapter extends BaseListAdapter<GetPoiFavoriteListResult.Poi>{

	public LocationAdapter(Context context) {
		super(context);
	}

	@Override
	public View createNormalView(Context context, int postion, View v, GetPoiFavoriteListResult.Poi entity) {
		FishLocationItem item = null;
		if(v == null) {
			item = new FishLocationItem(context);
		}else  {
			item = (FishLocationItem)v;
		}

		item.mTitle.setText(entity.getTitle());
		item.mAddress.setText(entity.getAddress());
		item.setTag(entity);
		return item;
	}

	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
		MyWorldCache.wantMore(mKey);
		MyWorldLogic.Poi.getPoiFavoriteList(mContext, mFinalHttp);
	}
}
