/*
 * Grid adapter for photos. Each AlbumItem cell loads the photo's file_path into its image, falling
 * back to default_pic, and shows the title. getMoreData marks the key in PhotoCache as wanting
 * more, then asks PhotoLogic for the photo list.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.view.View;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.logics.PhotoLogic;
import com.telrelia.fishing.beans.PhotoInfo;
import com.telrelia.fishing.caches.PhotoCache;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.view.items.AlbumItem;

import net.tsz.afinal.FinalHttp;

/**
 * 照片的列表数据适配器
 * 
 */
public class PhotoAdapter extends BaseGridAdapter<PhotoInfo> {

	public PhotoAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View createNormalView(Context context, int position,
			View convertView, PhotoInfo item) {
		AlbumItem view;

		if (convertView == null) {
			view = new AlbumItem(context);
		} else {
			// A recycled view is reused as an AlbumItem, so the grid must only recycle cells of
			// that type.
			view = (AlbumItem) convertView;
		}

		ImageUtils.displayImage(view.mImg, item.file_path,R.drawable.default_pic);
		view.mTitle.setText(item.title);
		// The PhotoInfo is stored as the cell's tag so click handling can recover it.
		view.setTag(item);
		return view;
	}

	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
		PhotoCache.wantMore(mKey);
		PhotoLogic.getPhotoList(mContext, mFinalHttp);
	}
}
