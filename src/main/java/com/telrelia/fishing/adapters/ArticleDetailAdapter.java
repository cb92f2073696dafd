/*
 * Renders an article's content blocks, each an optional image plus optional text, and opens a
 * full-screen pager when an image is tapped. The click listener puts the whole content list in
 * CommonCache and passes the tapped index in the Intent, so ViewPagerActivity can start at that
 * block.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.contents.ViewPagerActivity;
import com.telrelia.fishing.beans.GetArticleInfoResult;
import com.telrelia.fishing.caches.CommonCache;
import com.telrelia.fishing.utils.ImageUtils;

import java.util.List;

public class ArticleDetailAdapter extends BaseAdapter {

	private List<GetArticleInfoResult.ArticleInfo.ArticleContent> mContent;
	private Context mContext;
	private int mCount;

	/**
	 * With a null list mCount stays 0, so getItem is never called on the unset mContent.
	 */
	public ArticleDetailAdapter(Context context, List<GetArticleInfoResult.ArticleInfo.ArticleContent> content) {
		this.mContext = context;
		if (content != null) {
			this.mContent = content;
			this.mCount = content.size();
		}
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		return mContent.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GetArticleInfoResult.ArticleInfo.ArticleContent data = (GetArticleInfoResult.ArticleInfo.ArticleContent) getItem(position);
		DetailItem view;
		if (convertView == null) {
			view = new DetailItem(mContext);
		} else {
			view = (DetailItem) convertView;
		}
		// A null or empty image source hides the image and drops its listener, so a recycled row
		// cannot open the pager for an earlier block.
		if (TextUtils.isEmpty(data.getImage_src())) {
			view.mImg.setVisibility(View.GONE);
			view.mImg.setOnClickListener(null);
		} else {
			view.mImg.setVisibility(View.VISIBLE);
			ImageUtils.displayImageWithoutCheck3G(view.mImg,
					data.getImage_src());
			view.mImg.setOnClickListener(mOnClickListener);
			// mOnClickListener reads this position tag back. It is only set when an image exists,
			// which is also the only case with a listener.
			view.mImg.setTag(Integer.valueOf(position));
		}
		// Only null text hides the view; an empty string still shows an empty TextView.
		if (data.getText() == null) {
			view.mContent.setVisibility(View.GONE);
		} else {
			view.mContent.setVisibility(View.VISIBLE);
			view.mContent.setText(data.getText());
		}

		return view;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Integer pos = (Integer) v.getTag();
			// The full list is cached, text-only blocks included, so the passed position indexes
			// that same list. For example, tapping block 3 passes 3 even if blocks 0 to 2 have no
			// image.
			CommonCache.saveObject("com.telrelia.extra_photos",
					ArticleDetailAdapter.this.mContent);
			Intent intent = new Intent();
			intent.putExtra("com.telrelia.extra_position", pos);
			intent.setClass(ArticleDetailAdapter.this.mContext,
					ViewPagerActivity.class);
			ArticleDetailAdapter.this.mContext.startActivity(intent);
		}
	};

	private static class DetailItem extends LinearLayout {
		private ImageView mImg;
		private TextView mContent;

		public DetailItem(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.article_detail_item,
					this);
			this.mImg = ((ImageView) findViewById(R.id.img));
			this.mContent = ((TextView) findViewById(R.id.content));
		}
	}
}
