/*
 * Feeds a paged list of diary entries: each call to getMoreData requests the next page from the
 * diary list endpoint with the adapter's type, appends the parsed entries to its own accumulated
 * list, and hands the whole list to the base adapter with resetData. Paging state lives in data,
 * beginValue and itemsCountPerPage, which the response handler updates and the next request reads.
 * Rows are filled by setItemForView. A tap on an author avatar opens either the current user's own
 * page or that author's detail page, chosen by comparing user ids.
 */
package com.telrelia.fishing.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.DiaryGetDiaryHotListResult;
import com.telrelia.fishing.api.DiaryResultDataItem;
import com.telrelia.fishing.app.contents.MyWorldActivityVersion2;
import com.telrelia.fishing.app.contents.account.UserDetailInfoActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.RoundedImageView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class HomeListViewHotAdapter extends BaseListAdapter<DiaryResultDataItem> implements View.OnClickListener {

	/**
	 * Every entry received since the last reload, in arrival order; its size drives page_index.
	 */
	private ArrayList<DiaryResultDataItem> data = new ArrayList<DiaryResultDataItem>();
	/**
	 * Taken from each successful response and sent back unchanged with the next request; reset to
	 * 0 on reload.
	 */
	private int beginValue = 0; // 翻页参数
	/**
	 * Cleared by reloadData(true) and not set back anywhere, so from then on every request passes
	 * -1 as its cache time instead of 7200.
	 */
	private boolean useCache = true;
	private String type;
	private Context context;

	/**
	 * Page size learned from the first response; -1 until then. While it is -1, page_index is
	 * data.size() / -1, which is 0 for an empty list.
	 */
	private int itemsCountPerPage = -1;

	public HomeListViewHotAdapter(Context context, String type) {
		super(context);
		this.type = type;
		this.context = context;
	}

	@Override
	public void reloadData() {
		// Emptying data first makes the next page_index 0, and beginValue returns to 0;
		// itemsCountPerPage is kept.
		data.clear();
		beginValue = 0;

		super.reloadData();
	}

	public void reloadData(boolean refresh) {
		if (refresh) {
			useCache = false;
		}
		reloadData();
	}

	/**
	 * Recycled views are only rebound; a new view is inflated once, gets the avatar click listener
	 * and a cover sized to the screen width. The context must be an Activity, since it is cast to
	 * one for the screen width.
	 */
	@Override
	public View createNormalView(Context context, int postion, View v, DiaryResultDataItem entity) {
		if (v != null) {
			setItemForView(entity, v);
		} else {// 创建VIEW
			v = LayoutInflater.from(context).inflate(R.layout.list_item_in_home_activity_hot, null, false);
			v.findViewById(R.id.headerIconImageView).setOnClickListener(this);
			int imageWidth = Utils.screenWidth((Activity) context);
			// Keeps a 610:280 aspect; for a 1080-pixel-wide screen, 1080 * 280 / 610 = 495 after
			// integer division.
			int imageHeight = imageWidth * 280 / 610;
			View cover = v.findViewById(R.id.coverImageView);
			cover.setLayoutParams(new FrameLayout.LayoutParams(imageWidth, imageHeight));
			setItemForView(entity, v);
		}
		return v;
	}

	private void setItemForView(DiaryResultDataItem entity, View v) {
		// The tag carries the entry to onClick, which reads the author's uid from it.
		v.findViewById(R.id.headerIconImageView).setTag(entity);

		ImageView cover = (ImageView) v.findViewById(R.id.coverImageView);
		ImageUtils.displayImageNotWifi(cover, entity.getCover(), R.drawable.pic_default_diary);

		TextView title = (TextView) v.findViewById(R.id.titleTextView);
		title.setText(entity.getTitle());
		TextView nickName = (TextView) v.findViewById(R.id.nicknameTextView);
		nickName.setText(entity.getNickname());
		TextView imgNum = (TextView) v.findViewById(R.id.tv_image_number);
		imgNum.setText(String.valueOf(entity.getImgcount()) + "图");
		TextView dateTime = (TextView) v.findViewById(R.id.dateTextView);
		dateTime.setText(TimeUtils.getDateOfUnixTimestamp(entity.getDiaryDateline()));
		// 添加等级logo
		ImageView iv_logo = (ImageView) v.findViewById(R.id.iv_logo);
		setImageLogo(iv_logo, entity.getLevelid());

		RoundedImageView iconImageView = (RoundedImageView) v.findViewById(R.id.headerIconImageView);
		ImageUtils.displayImage(iconImageView, entity.getAvatar(), R.drawable.ic_header_default);
	}

	// 设置日记logo
	private void setImageLogo(ImageView iv_logo, int level_id) {
		// Only levels 60 and 100 show a badge, each with its own drawable; 20 and every other
		// value hide the view, which also clears a badge left on a recycled row.
		if (level_id == 20) {
			iv_logo.setVisibility(View.GONE);
		} else if (level_id == 60) {
			iv_logo.setVisibility(View.VISIBLE);
			iv_logo.setImageResource(R.drawable.icon_diary_jian);
		} else if (level_id == 100) {
			iv_logo.setVisibility(View.VISIBLE);
			iv_logo.setImageResource(R.drawable.icon_diary_jing);
		} else {
			iv_logo.setVisibility(View.GONE);
		}

	}

	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {

		String url = "/v1/diary/getDiaryList_V2";
		AjaxParams params = new AjaxParams();

		// For example, after a first page of 10 entries itemsCountPerPage is 10, so with
		// data.size() at 10 the next request asks for page 1, then page 2 at 20 entries.
		params.put("page_index", data.size() / itemsCountPerPage + "");
		params.put("begin_value", beginValue + "");
		params.put("type", type);
		if (type == "near") {
			params.put("longitude", "1234");
			params.put("latitude", "1234");
			params.put("coord_type", "wgs84");

		}

		// 7200 is passed as the cache time unless caching was turned off, in which case -1 is
		// passed.
		int time = 60 * 60 * 2;

		if (!useCache) {
			time = -1;
		}

		mFinalHttp.cachableGetV2(url, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {

				try {
					DiaryGetDiaryHotListResult result = JSON.parseObject(t, DiaryGetDiaryHotListResult.class);
					// A nonzero status or a missing list marks the adapter as errored without
					// changing data or beginValue, so the next attempt asks for the same page
					// again.
					if (result != null && result.getStatus() == 0 && result.getData().getList() != null) {

						// The page size is taken from the first non-empty successful response and
						// kept for every later page.
						if (itemsCountPerPage == -1 && !result.getData().getList().isEmpty()) {
							itemsCountPerPage = result.getData().getList().size();
						}
						beginValue = result.getData().getBeginValue();
						data.addAll(result.getData().getList());

						setState(AdapterState.STATE_NORMAL);
						setMaxCount(result.getData().getTotalCount());

						// The whole accumulated list is passed, not just the new page.
						resetData(data);
					} else {
						setState(AdapterState.STATE_ERROR);
					}
				} catch (JSONException e) {
					// Malformed JSON goes through the same error path as a network failure.
					onFailure(e, -1, "");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				setState(AdapterState.STATE_ERROR);
			}
		}, time);

	}

	@Override
	public void onClick(View v) {
		Intent mIntent = null;
		DiaryResultDataItem item = null;
		switch (v.getId()) {
		case R.id.headerIconImageView:
		case R.id.nicknameTextView:
			if (v.getTag() instanceof DiaryResultDataItem) {
				item = (DiaryResultDataItem) v.getTag();
				if (item != null) {
					mIntent = new Intent();
					// The user's own page is opened with the CLEAR_TOP and NEW_TASK flags; any
					// other author opens the detail page with the uid as the "uid" extra.
					if (item.getUid() == AccountKeeper.readUid()) {
						mIntent.setClass(context, MyWorldActivityVersion2.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					} else {
						mIntent.putExtra("uid", item.getUid());
						mIntent.setClass(context, UserDetailInfoActivity.class);
					}
					context.startActivity(mIntent);
				}
			}
			break;
		}

	}
}
