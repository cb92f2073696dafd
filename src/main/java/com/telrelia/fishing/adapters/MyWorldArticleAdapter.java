/*
 * Binds favourite articles to ArticleListItem rows showing cover, title and description. To page
 * further, it flags this adapter's key in MyWorldCache and requests the next article favourites
 * through MyWorldLogic.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.view.View;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.logics.MyWorldLogic;
import com.telrelia.fishing.beans.GetArticleFavoriteListResult;
import com.telrelia.fishing.caches.MyWorldCache;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.view.items.ArticleListItem;

import net.tsz.afinal.FinalHttp;

public class MyWorldArticleAdapter extends BaseListAdapter<GetArticleFavoriteListResult.Article>{

	public MyWorldArticleAdapter(Context context) {
		super(context);
	}

	public MyWorldArticleAdapter(Context context, int total_pages) {
		super(context, total_pages);
	}

	@Override
	public View createNormalView(Context context, int position,
			View convertView, GetArticleFavoriteListResult.Article item) {
		ArticleListItem view;
		if (convertView == null) {
			view = new ArticleListItem(mContext);
		} else {
			view = (ArticleListItem)convertView;
		}
		// default_pic is passed as the fallback drawable for the cover image.
		ImageUtils.displayImage(view.mImg, item.getCover(), R.drawable.default_pic);
		view.mTitle.setText(item.getTitle());
		view.mContent.setText(item.getDescription());
		// The tag carries the article, so MyWorldFavouriteAdapter's click listener can read its id
		// back from the row.
		view.setTag(item);
		return view;
	}

	@Override
	protected void getMoreData(FinalHttp finalHttp) {
		// The key is flagged before the request is made.
		MyWorldCache.wantMore(mKey);
		MyWorldLogic.Article.getArticleFavoriteList(mContext, finalHttp);
	}

}
