/*
 * Shows the source list minus the excluded paths in square cells with a tick mark, and keeps each
 * tick on the ImageItem itself. refreshData rebuilds the shown list from the last source, so a new
 * exclude list applies at once. setAlreadSelectImgCount and setImageNum only change the limit
 * checked at the next tap. The click listener counts through getSelectedImageItems, which scans
 * the shown items for ticked ones.
 */
package com.telrelia.pic.chooser;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one album to tick. A tap ticks or unticks a picture; ticking beyond the limit
 * (imageNum when set, else 9, counting the pictures chosen before) sends message 0 to the handler
 * instead. Pictures chosen before (the exclude paths) are not listed again.
 */
public class ImageGridAdapter extends BaseAdapter {

	private static final int DEFAULT_MAX = 9;

	private final Activity mActivity;
	private final Handler mHandler;
	private final List<ImageItem> mItems = new ArrayList<ImageItem>();
	private List<ImageItem> mSource;
	/**
	 * Starts empty because the constructor's refreshData call reads it, and field initializers run
	 * before that call.
	 */
	private List<String> mExclude = new ArrayList<String>();
	private int mAlreadySelected;
	private int mImageNum;
	/** Side of a cell in pixels. */
	public int imageItemWidth;

	public ImageGridAdapter(Activity activity, List<ImageItem> items, Handler handler, int imageNum) {
		mActivity = activity;
		mHandler = handler;
		mImageNum = imageNum;
		refreshData(items);
	}

	public void setImagePathsExclude(List<String> paths) {
		// A null list becomes empty. Refiltering the stored source drops any picture whose path is
		// now excluded.
		mExclude = paths == null ? new ArrayList<String>() : paths;
		refreshData(mSource);
	}

	public void setAlreadSelectImgCount(int count) {
		mAlreadySelected = count;
	}

	public void setImageNum(int imageNum) {
		mImageNum = imageNum;
	}

	public void refreshData(List<ImageItem> items) {
		mSource = items;
		// Refilled in place. A ticked item that gets excluded keeps isSelected but no longer
		// counts in getSelectedImageItems.
		mItems.clear();
		if (items != null) {
			for (ImageItem item : items) {
				// Matching uses String equals on paths, and duplicate entries in the source are
				// all kept.
				if (!mExclude.contains(item.imagePath)) {
					mItems.add(item);
				}
			}
		}
		notifyDataSetChanged();
	}

	public List<ImageItem> getSelectedImageItems() {
		List<ImageItem> selected = new ArrayList<ImageItem>();
		for (ImageItem item : mItems) {
			if (item.isSelected) {
				selected.add(item);
			}
		}
		return selected;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FrameLayout cell = (FrameLayout) convertView;
		if (cell == null) {
			cell = new FrameLayout(mActivity);
			// imageItemWidth is read only when a cell is first built, so it needs setting before
			// the grid lays out its cells.
			cell.setLayoutParams(new AbsListView.LayoutParams(imageItemWidth, imageItemWidth));
			ImageView image = new ImageView(mActivity);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			TextView tick = new TextView(mActivity);
			tick.setText("✓");
			cell.addView(tick, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		}
		// Each bind sets a new listener that captures this position's item, so a recycled cell
		// never ticks the item it showed before.
		final ImageItem item = mItems.get(position);
		ImageUtils.displayImage((ImageView) cell.getChildAt(0), "file://" + item.imagePath, R.drawable.default_pic);
		final View tick = cell.getChildAt(1);
		tick.setVisibility(item.isSelected ? View.VISIBLE : View.INVISIBLE);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A limit of zero or less falls back to 9.
				int max = mImageNum > 0 ? mImageNum : DEFAULT_MAX;
				// Only ticking is limited; unticking always passes. With 3 chosen before, imageNum
				// 5 and 2 ticked here, 3 + 2 >= 5, so message 0 is sent and nothing changes.
				if (!item.isSelected && mAlreadySelected + getSelectedImageItems().size() >= max) {
					mHandler.sendEmptyMessage(0);
					return;
				}
				item.isSelected = !item.isSelected;
				// The tick is updated directly, without notifyDataSetChanged.
				tick.setVisibility(item.isSelected ? View.VISIBLE : View.INVISIBLE);
			}
		});
		return cell;
	}
}
