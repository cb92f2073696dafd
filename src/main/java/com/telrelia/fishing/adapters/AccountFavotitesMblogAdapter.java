/*
 * Shows a paged list of the user's favourite short posts, with avatar, nickname, relative time,
 * text, reply count and up to three image thumbnails. Tapping a thumbnail opens
 * MblogNodeDetailActivity with the post's full image list and the tapped index. Paging follows the
 * pattern of the other favourite adapters: getMoreData builds page_index from how many items are
 * loaded, and the HTTP callback parses the reply with fastjson. The callback posts the result or
 * an error to handler, which appends to data, records pageSize and the total, and resets the
 * adapter.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.FavoriteGetMblogListResult;
import com.telrelia.fishing.api.FavoriteMblogResultDataItem;
import com.telrelia.fishing.app.contents.MblogNodeDetailActivity;
import com.telrelia.fishing.app.contents.SBImage;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AccountFavotitesMblogAdapter extends
		BaseListAdapter<FavoriteMblogResultDataItem> {

	protected static final String TAG = "AccountFavotitesMblogAdapter";

	public AccountFavotitesMblogAdapter(Context context) {
		super(context);
		// The constructor's context is kept because setItemForView takes no context, and its click
		// listeners need one to start the activity.
		this.context = context;
	}

	private Context context;

	@Override
	public View createNormalView(final Context context, final int position,
			View convertView, final FavoriteMblogResultDataItem item) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_favorite_mblog, null, false);
		}
		setItemForView(item, convertView, position);
		return convertView;
	}

	/**
	 * 设置itemview的值
	 * 
	 * @param item
	 * @param v
	 * @param position
	 */
	private void setItemForView(final FavoriteMblogResultDataItem item, View v,
			final int position) {

		// A null item leaves the row as it was.
		if (item != null) {

			ImageView headerIconImageView = (ImageView) v
					.findViewById(R.id.headerIconImageView);
			ImageUtils.displayImage(headerIconImageView, item.getAvatar(),
					R.drawable.ic_header_default);

			((TextView) v.findViewById(R.id.usernameTextView)).setText(item
					.getNickname());

			((TextView) v.findViewById(R.id.dateTextView))
					.setText(TimeUtils
							.getRecentTimeDisplayOfUnixTimestamp(item
									.getCreateDateline()));

			((TextView) v.findViewById(R.id.descTextView)).setText(item
					.getText());

			((TextView) v.findViewById(R.id.commentsCountTextView))
					.setText("回复:" + item.getComments());

			LinearLayout ll_imagelist = (LinearLayout) v
					.findViewById(R.id.ll_imagelist);

			ImageView iv_imageone = (ImageView) v
					.findViewById(R.id.iv_imageone);

			ImageView iv_imagetwo = (ImageView) v
					.findViewById(R.id.iv_imagetwo);

			ImageView iv_imagethree = (ImageView) v
					.findViewById(R.id.iv_imagethree);

			// Every thumbnail is reset to the placeholder first, so a recycled row does not show
			// the previous post's pictures while the new ones load.
			iv_imageone.setImageResource(R.drawable.pic_defalut);
			iv_imagetwo.setImageResource(R.drawable.pic_defalut);
			iv_imagethree.setImageResource(R.drawable.pic_defalut);

			if (item.getImages() != null && item.getImages().size() > 0) {

				ll_imagelist.setVisibility(View.VISIBLE);

				// One image shows only the first slot and two images show the first two. Any count
				// of three or more shows all three slots, and images past the third get no
				// thumbnail. Unused slots are INVISIBLE rather than GONE, so they keep their space
				// and the visible slots keep their positions.
				int len = item.getImages().size();

				if (len == 1) {
					iv_imageone.setVisibility(View.VISIBLE);
					iv_imagetwo.setVisibility(View.INVISIBLE);
					iv_imagethree.setVisibility(View.INVISIBLE);
				} else if (len == 2) {
					iv_imageone.setVisibility(View.VISIBLE);
					iv_imagetwo.setVisibility(View.VISIBLE);
					iv_imagethree.setVisibility(View.INVISIBLE);
				} else {
					iv_imageone.setVisibility(View.VISIBLE);
					iv_imagetwo.setVisibility(View.VISIBLE);
					iv_imagethree.setVisibility(View.VISIBLE);
				}

				if (len > 0) {

					// The tag is built from the row position, and the same string is passed as the
					// last argument to displayImageWithoutCheck3G, for example "3imageone" for row
					// 3.
					iv_imageone.setTag(position + "imageone");
					iv_imageone.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {

							Intent intent = new Intent();
							// index is the tapped slot (0, 1 or 2), and url carries the post's
							// whole image list, not just this one image.
							intent.putExtra("index", 0);
							intent.putExtra("url", item.getImages());
							intent.setClass(context,
									MblogNodeDetailActivity.class);
							context.startActivity(intent);
						}
					});
					// The thumbnail loads from the first image's getMin value.
					ImageUtils.displayImageWithoutCheck3G(iv_imageone,
							item.getImages().get(0).getMin(), false, position
							+ "imageone");
				}

				if (len > 1) {
					iv_imagetwo.setTag(position + "imagetwo");
					iv_imagetwo.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("index", 1);
							intent.putExtra("url", item.getImages());
							intent.setClass(context,
									MblogNodeDetailActivity.class);
							context.startActivity(intent);
						}
					});
					ImageUtils.displayImageWithoutCheck3G(iv_imagetwo,
							item.getImages().get(1).getMin(), false, position
							+ "imagetwo");
				}

				if (len > 2) {
					iv_imagethree.setTag(position + "imagethree");
					iv_imagethree.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {

							Intent intent = new Intent();
							intent.putExtra("index", 2);
							intent.putExtra("url", item.getImages());
							intent.setClass(context,
									MblogNodeDetailActivity.class);
							context.startActivity(intent);
						}

					});
					ImageUtils.displayImageWithoutCheck3G(iv_imagethree,
							item.getImages().get(2).getMin(), false, position
							+ "imagethree");
				}

			} else {
				// A post with no images collapses the whole thumbnail strip.
				ll_imagelist.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Holds every page loaded so far, and its size sets the next page index.
	 */
	private ArrayList<FavoriteMblogResultDataItem> data = new ArrayList<FavoriteMblogResultDataItem>();

	protected static final int HAVEDATA = 1000;
	protected static final int ERRORDATA = 1003;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HAVEDATA:
				FavoriteGetMblogListResult result = (FavoriteGetMblogListResult) msg.obj;
				pageSize = result.getData().getPageSize();
				data.addAll(result.getData().getList());
				setState(AdapterState.STATE_NORMAL);
				setMaxCount(result.getData().getTotalCount());
				resetData(data);
				break;
			case ERRORDATA:
				setState(AdapterState.STATE_ERROR);
				break;
			}
		};
	};
	private int pageSize = -1;

	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
		AjaxParams params = new AjaxParams();
		// The first request sends 0 / -1 = 0, and later ones send the number of items loaded
		// divided by the server's page size.
		params.put("page_index", "" + data.size() / pageSize);
		mFinalHttp.getV2("/v1/favorite/getMblogList", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						try {
							FavoriteGetMblogListResult result = JSON
									.parseObject(t,
											FavoriteGetMblogListResult.class);
							if (result != null && result.getStatus() == 0) {
								handler.sendMessage(handler.obtainMessage(
										HAVEDATA, result));
							} else {
								// A null result or a non-zero status goes through onFailure with a
								// null throwable, so it ends in the same error path as a network
								// failure.
								onFailure(null, -1, "");
							}
						} catch (JSONException e) {
							// Malformed JSON also ends in the error state instead of throwing out
							// of the callback.
							onFailure(e, -1, "");
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						handler.sendEmptyMessage(ERRORDATA);
					}

				});
	}

}
