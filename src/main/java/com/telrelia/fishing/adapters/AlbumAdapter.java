/*
 * Grid adapter that shows one album per cell, with its cover image and name, and asks for the next
 * page of albums when the base adapter calls getMoreData. Each cell's tag carries its Album so
 * click handlers can read it back.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.view.View;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.logics.PhotoLogic;
import com.telrelia.fishing.beans.GetUserAlbumListResult;
import com.telrelia.fishing.caches.PhotoCache;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.view.items.AlbumGridItem;

import net.tsz.afinal.FinalHttp;

public class AlbumAdapter extends BaseGridAdapter<GetUserAlbumListResult.Album> {
	
	public AlbumAdapter(Context context) {
		super(context);
	}

	@Override
	public View createNormalView(Context context, int position,
			View convertView, GetUserAlbumListResult.Album item) {
		AlbumGridItem view;

		if (convertView == null) 
		{
			view = new AlbumGridItem(context);
		} 
		else 
		{
			view = (AlbumGridItem) convertView;
		}
		
		// The placeholder is set before the load so a recycled cell never keeps showing the
		// previous album's cover, and the tag records which cover URL this image view now belongs
		// to.
		view.mImg.setTag(item.cover);
		view.mImg.setImageResource(R.drawable.default_pic);
		ImageUtils.displayImage(view.mImg, item.cover, R.drawable.default_pic);
		view.mTitle.setText(item.album_name);
		// AlbumPageAdapter's album click listener reads this tag back as the clicked Album.
		view.setTag(item);
		
		return view;
	}

	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
		// Marks the list under this adapter's key as wanting more before the album list is
		// requested again.
		PhotoCache.wantMore(mKey);
		PhotoLogic.getUserAlbumList(mContext, mFinalHttp);
	}

}
