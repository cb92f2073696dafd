/*
 * Shows places as list rows, each with a cover image sized from the screen, title, address,
 * distance label and badge icons, and opens a detail screen when a row is tapped. getView reuses
 * rows through ViewHolder tags, fills a row from the FishPlaceInfo at that position, and calls
 * setViewVisible for the price-type icons. The is_jing, is_tian and is_mian flags are fields
 * rewritten by each row drawn, so they only reflect the last row bound.
 */
package com.telrelia.fishing.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.contents.pond.DiaodianDetailActivity;
import com.telrelia.fishing.beans.FishPlaceInfo;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.IconFontTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FishPlaceListViewAdapter extends BaseAdapter {
	protected static final String TAG = "FishPlaceListViewAdapter1";
	protected String word;

	private List<FishPlaceInfo> infos = new ArrayList<FishPlaceInfo>();
	protected Context context;

	/**
	 * Caches a row's child views in the row's tag so that recycled rows skip the findViewById
	 * lookups.
	 */
	public class ViewHolder {
		ImageView iv_diaodianpic;
		TextView tv_name;
		TextView tv_address;
		TextView tv_distance;
		IconFontTextView tv_recommend;
		IconFontTextView tv_medal;
		IconFontTextView tv_jing;
		IconFontTextView tv_tian;
		IconFontTextView tv_mian;
		ImageView iv_line;

	}

	/**
	 * The list is kept by reference, not copied. The context must be an Activity for the
	 * screen-size calls. For example, on a 1080×1920 screen the cover image is 360×240 px. params2
	 * gives a 5 dp left margin and params1 gives none.
	 */
	public FishPlaceListViewAdapter(Context context, List<FishPlaceInfo> infos) {
		this.context = context;
		this.infos = infos;
		params1.setMargins(0, 0, 0, 0);
		params2.setMargins(Utils.dip2px(context, 5), 0, 0, 0);
		imageWidth = Utils.screenWidth((Activity) context) * 1 / 3;
		imageheight = Utils.screenHeight((Activity) context) * 1 / 8;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected int imageWidth, imageheight;
	protected boolean useCashe = true;
	protected boolean is_tian = false;
	protected boolean is_jing = false;
	protected boolean is_mian = false;
	protected LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	protected LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is no recycled view, and it stores its holder as
		// the tag. A recycled view is assumed to carry a ViewHolder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_diaodian_item, null);

			holder.iv_diaodianpic = (ImageView) convertView
					.findViewById(R.id.iv_diaodianpic);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.tv_recommend = (IconFontTextView) convertView
					.findViewById(R.id.tv_recommend);
			holder.tv_medal = (IconFontTextView) convertView
					.findViewById(R.id.tv_medal);
			holder.tv_jing = (IconFontTextView) convertView
					.findViewById(R.id.tv_jing);
			holder.tv_tian = (IconFontTextView) convertView
					.findViewById(R.id.tv_tian);
			holder.tv_mian = (IconFontTextView) convertView
					.findViewById(R.id.tv_mian);
			holder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FishPlaceInfo info = infos.get(position);

		// Size and margins are reapplied on every bind. The divider starts 20 dp to the right of
		// the image width.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				imageWidth, imageheight);
		holder.iv_diaodianpic.setLayoutParams(params);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2);
		lineParams.leftMargin=imageWidth+Utils.dip2px(context, 20);
		holder.iv_line.setLayoutParams(lineParams);
		ImageUtils.displayImageRoundCorner(holder.iv_diaodianpic,
				info.getCover(), R.drawable.icon_diaodianpic);

		// The maximum widths are in pixels, worked out from the screen width minus the image width
		// (and minus 160 for the name).
		holder.tv_name.setMaxWidth(Utils.screenWidth((Activity) context) - 160 - imageWidth);
		holder.tv_name.setText(info.getTitle());
		holder.tv_address.setMaxWidth(Utils.screenWidth((Activity) context) -  imageWidth);
		holder.tv_address.setText(info.getAddress());
		int distance = info.getDistance();
		// The distance is rounded up to whole kilometres above 1000 m. For example, 1500 shows 2
		// 千米以内, 2000 shows 2 千米以内 and 0 shows 1米以内.
		if (distance == 0)
			distance = 1;
		String text = distance + "米以内";
		if (distance > 1000) {
			if ((distance % 1000) > 0) {
				text = (distance / 1000 + 1) + "千米以内";
			} else {
				text = (distance / 1000) + "千米以内";
			}
		}
		holder.tv_distance.setText(text);
		// The medal icon shows only when is_ok is 1. The recommend icon shows for any vip_level
		// above 0.
		if (info.getIs_ok() == 1) {
			holder.tv_medal.setVisibility(View.VISIBLE);

		} else {
			holder.tv_medal.setVisibility(View.GONE);
		}

		if (info.getVip_level() > 0) {
			holder.tv_recommend.setVisibility(View.VISIBLE);
		} else {
			holder.tv_recommend.setVisibility(View.GONE);
		}

		setViewVisible(holder.tv_jing, holder.tv_mian, holder.tv_tian,
				info.getPrice_type());
		// A new listener is set on each bind and captures this row's info, so recycled rows open
		// the right place.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.putExtra("title", info.getTitle());
				intent.putExtra("id", info.getPond_id());
				// Uses the same price_type codes as setViewVisible. A null price_type gives false
				// here.
				intent.putExtra("is_mian", useList(info.getPrice_type(),"118"));
				intent.putExtra("is_jing", useList(info.getPrice_type(),"38"));
				intent.putExtra("is_tian", useList(info.getPrice_type(),"39"));
				intent.setClass(context,
						DiaodianDetailActivity.class);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * 判断是是否包含该元素
	 * 
	 * @param arr
	 * @param targetValue
	 * @return
	 */
	public boolean useList(String[] arr, String targetValue) {
		// A null arr contains nothing, so it gives false.
		return arr != null && Arrays.asList(arr).contains(targetValue);
	}

	// 设置view 是否不可见
	public void setViewVisible(IconFontTextView iv_jing,
			IconFontTextView iv_mian, IconFontTextView iv_tian, String[] type) {

		// When the type array is present, each icon is VISIBLE or GONE. Margins follow a fixed
		// pattern. With mian present, tian and jing each get the 5 dp margin. Without mian, tian
		// has no margin when present, and jing gets the margin only if tian is present.
		if (type != null && type.length > 0) {
			is_mian = useList(type, "118");
			is_jing = useList(type, "38");
			is_tian = useList(type, "39");
			if (is_jing) {
				iv_jing.setVisibility(View.VISIBLE);
			} else {
				iv_jing.setVisibility(View.GONE);
			}
			if (is_mian) {
				iv_mian.setVisibility(View.VISIBLE);
				if (is_tian) {
					iv_tian.setLayoutParams(params2);
					if (is_jing) {
						iv_jing.setLayoutParams(params2);
					} else {
						iv_jing.setLayoutParams(params1);
					}
				} else {
					iv_tian.setLayoutParams(params1);
					if (is_jing) {
						iv_jing.setLayoutParams(params2);
					} else {
						iv_jing.setLayoutParams(params1);
					}
				}
			} else {
				if (is_tian) {
					iv_tian.setLayoutParams(params1);
					if (is_jing) {
						iv_jing.setLayoutParams(params2);
					} else {
						iv_jing.setLayoutParams(params1);
					}
				} else {
					iv_tian.setLayoutParams(params2);
					if (is_jing) {
						iv_jing.setLayoutParams(params1);
					} else {
						iv_jing.setLayoutParams(params2);
					}
				}
				iv_mian.setVisibility(View.GONE);

			}
			if (is_tian) {
				iv_tian.setVisibility(View.VISIBLE);
			} else {
				iv_tian.setVisibility(View.GONE);
			}
		} else {
			// A null or empty type array hides all three icons with INVISIBLE, so they still take
			// up space.
			iv_jing.setVisibility(View.INVISIBLE);
			iv_tian.setVisibility(View.INVISIBLE);
			iv_mian.setVisibility(View.INVISIBLE);
		}
	}
}
