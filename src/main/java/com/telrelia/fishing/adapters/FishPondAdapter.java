/*
 * Lists nearby fishing ponds with cover, name, address, rating and price, and loads further pages
 * through PondLogic. getMoreData expects the price, type and price-position filters to be stored
 * as adapter parameters before it runs, since each is read and unboxed to int.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.view.View;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.logics.PondLogic;
import com.telrelia.fishing.beans.GetPondListResult;
import com.telrelia.fishing.caches.PondCache;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.view.items.FishPondItem;

import net.tsz.afinal.FinalHttp;

/*
 * 周边的塘的列表适配器
 */
public class FishPondAdapter extends BaseListAdapter<GetPondListResult.Pond> {

    public FishPondAdapter(Context context) {
        super(context);
    }

    @Override
    public View createNormalView(Context context, int position, View convertView, GetPondListResult.Pond item) {
        FishPondItem listItem;
        if (convertView == null) {
            listItem = new FishPondItem(mContext);
        } else {
            listItem = (FishPondItem) convertView;
        }
        ImageUtils.displayImage(listItem.mImg, item.cover, R.drawable.default_pond);
        listItem.mTitle.setText(item.pond_name);
        listItem.mContent.setText(item.address);
        listItem.mRate.setRating(item.score);
        listItem.mState.setText(item.price);

        listItem.setTag(item);
        return listItem;
    }

    @Override
    protected void getMoreData(FinalHttp mFinalHttp) {
        // The cache key is flagged as wanting more before the request, as the other list adapters
        // do.
        PondCache.wantMore(mKey);
        int price = (Integer) getParam("com.telrelia.extra_pond_price");
        int type = (Integer) getParam("com.telrelia.extra_pond_type");
        int position = (Integer) getParam("com.telrelia.extra_pond_price_pos");

        // The three filters go into the request unchanged, so each further page keeps the filter
        // the list was built with.
        PondLogic.getPondList(mContext, mFinalHttp, price, type, position);
    }

}
