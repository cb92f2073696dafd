/*
 * Binds article list entries to reusable ArticleListItem rows and fetches further pages through
 * ArticleLogic when the base list adapter asks for more. Paging reads the article type and the
 * list position from adapter params, which must be set as Integer values before the first load.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.view.View;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.logics.ArticleLogic;
import com.telrelia.fishing.beans.GetArticleListResult;
import com.telrelia.fishing.caches.ArticleCache;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.view.items.ArticleListItem;

import net.tsz.afinal.FinalHttp;

public class ArticleAdapter extends BaseListAdapter<GetArticleListResult.Article> {

	public ArticleAdapter(Context context) {
		super(context);
	}

	public ArticleAdapter(Context context, int max) {
		super(context, max);
	}

	@Override
	public View createNormalView(Context context, int position, View convertView, GetArticleListResult.Article item) {
		ArticleListItem view;
		if (convertView == null) {
			view = new ArticleListItem(mContext);
		} else {
			view = (ArticleListItem) convertView;
		}

		// The placeholder is set before the remote load so that a recycled row does not keep the
		// previous article's cover while the new one loads.
		view.mImg.setTag(item.cover);
		view.mImg.setImageResource(R.drawable.default_pic);
		ImageUtils.displayImage(view.mImg, item.cover, R.drawable.default_pic);
		view.mTitle.setText(item.title);
		view.mContent.setText(item.content);
		view.mComment.setText(String.valueOf(item.count_comment));
		view.setTag(item);
		view.reMeasure();
		return view;
	}

	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
		// 再获取一次
		ArticleCache.wantMore(mKey);
		// Both params are unboxed directly, so a missing param throws NullPointerException here.
		int typeid = ((Integer) getParam("com.telrelia.extra_article_type")).intValue();
		int position = ((Integer) getParam("com.telrelia.extra_article_list_pos")).intValue();
		// 请求数据
		ArticleLogic.getArticleList(mContext, mFinalHttp, typeid, position);
	}
}
