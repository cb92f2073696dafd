/*
 * Pages through the guide images, one inflated page per entry in imgId. Tapping the last page
 * stores the current app version under "versionName", starts the main tab screen and finishes the
 * guide activity. Each image is scaled to the full screen width and pinned to the bottom.
 */
package com.telrelia.fishing.adapters;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.app.GuideActivity;
import com.telrelia.fishing.main.activity.MainTabActivity;
import com.telrelia.fishing.utils.PreferenceUtils;
import com.telrelia.fishing.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GuideViewpageAdapter extends PagerAdapter {
	private int imgId[] = new int[3];
	private GuideActivity activity;
	private List<RelativeLayout> images = new ArrayList<RelativeLayout>();

	public GuideViewpageAdapter(int[] imgId, GuideActivity activity,
			List<RelativeLayout> images) {
		super();
		this.imgId = imgId;
		this.activity = activity;
		this.images = images;
	}

	@Override
	public int getCount() {

		// The page count comes from imgId, not from the images list.
		return imgId.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// instantiateItem returns the page view itself, so identity is the right test.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.guide_vp_item, container, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
		changeImgSize(imageView, imgId[position]);

		imageView.setImageResource(imgId[position]);
		container.addView(view);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Taps on every page except the last do nothing.
				if (position == (imgId.length - 1)) {
					PreferenceUtils.setStringPref(activity, "versionName",
							Setting.getAppVersion(activity));
					Intent intent = new Intent();
					intent.setClass(activity, MainTabActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}

			}
		});

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		((ViewPager) container).removeView((View) object);
	}

	/**
	 * inJustDecodeBounds reads only the image's dimensions without decoding pixels. The height
	 * keeps the aspect ratio. For example, a 720×1280 image on a 1080-wide screen gets a height of
	 * 1080 × 1280 / 720 = 1920.
	 */
	public void changeImgSize(ImageView imageView, int id) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(activity.getResources(), id, options);
		int realWidth = options.outWidth;
		int realHeight = options.outHeight;
		// 拉伸图片铺满宽度;
		int width = Utils.screenWidth(activity);
		int height = width * realHeight / realWidth;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		// The top margin is the screen height minus the scaled height. Bottom alignment keeps the
		// image against the lower edge.
		params.topMargin = Utils.screenHeight(activity) - height;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageView.setLayoutParams(params);

	}

}
