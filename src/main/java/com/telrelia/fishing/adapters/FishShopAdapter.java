/*
 * Lists the user's favorite fishing shops, binding cover, name, address and rating into reusable
 * FishingShopItem rows. Unlike the pond list it takes no filter parameters: getMoreData flags the
 * MyWorld cache key and requests the favorite-shop list.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.view.View;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.logics.MyWorldLogic;
import com.telrelia.fishing.beans.GetShopFavoriteListResult;
import com.telrelia.fishing.caches.MyWorldCache;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.view.items.FishingShopItem;

import net.tsz.afinal.FinalHttp;

public class FishShopAdapter extends BaseListAdapter<GetShopFavoriteListResult.Shop> {

    public FishShopAdapter(Context context, int maxCount) {
        super(context, maxCount);
    }

    public FishShopAdapter(Context context) {
        super(context);
    }

    @Override
    public View createNormalView(Context context, int position, View convertView, GetShopFavoriteListResult.Shop item) {
        FishingShopItem listItem;
        if (convertView == null) {
            listItem = new FishingShopItem(mContext);
        } else {
            // The recycled row is cast without a check, so only rows built by this method may come
            // back here.
            listItem = (FishingShopItem) convertView;
        }
        ImageUtils.displayImage(listItem.mImg, item.cover, R.drawable.default_shop);
        listItem.mTitle.setText(item.shop_name);
        listItem.mContent.setText(item.address);
        listItem.mRate.setRating(item.score);
        // The shop bean rides on the row tag for whatever code handles row clicks.
        listItem.setTag(item);

        return listItem;
    }

    @Override
    protected void getMoreData(FinalHttp mFinalHttp) {
        MyWorldCache.wantMore(mKey);
        MyWorldLogic.Shop.getShopFavoriteList(mContext, mFinalHttp);
    }

}
