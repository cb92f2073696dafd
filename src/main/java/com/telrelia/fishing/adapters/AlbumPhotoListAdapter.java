/*
 * Grid adapter for the photos inside one album: each cell shows a photo's image and title and
 * carries its UserPhoto as tag. getMoreData requests the next page for the album id, which must
 * have been stored beforehand as a parameter under "com.telrelia.extra_album_id".
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.view.View;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.logics.PhotoLogic;
import com.telrelia.fishing.beans.GetUserAlbumImgListResult;
import com.telrelia.fishing.caches.PhotoCache;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.view.items.AlbumItem;

import net.tsz.afinal.FinalHttp;

public class AlbumPhotoListAdapter extends BaseGridAdapter<GetUserAlbumImgListResult.UserPhoto> {
	
	public AlbumPhotoListAdapter(Context context) {
		super(context);
	}

	@Override
	public View createNormalView(Context context, int position,
			View convertView, GetUserAlbumImgListResult.UserPhoto item) {
		AlbumItem view;

		if (convertView == null) 
		{
			view = new AlbumItem(context);
		} 
		else 
		{
			view = (AlbumItem) convertView;
		}
		
		// The placeholder goes first so a recycled cell does not keep the previous photo, and the
		// tag records the file path this view now shows.
		view.mImg.setTag(item.file_path);
		view.mImg.setImageResource(R.drawable.default_pic);
		ImageUtils.displayImage(view.mImg, item.file_path, R.drawable.default_pic);
		view.mTitle.setText(item.title);
		view.setTag(item);
		
		return view;
	}

	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
		PhotoCache.wantMore(mKey);
		// The cast unboxes the stored parameter, so a missing value or a non-Integer fails here
		// with an exception.
		int id = (Integer)getParam("com.telrelia.extra_album_id");
		PhotoLogic.getUserAlbumImgList(mContext, mFinalHttp, id);
	}

}
