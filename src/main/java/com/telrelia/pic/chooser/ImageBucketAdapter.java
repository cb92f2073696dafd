/*
 * Feeds a list or grid with ImageBucket entries: getView builds a vertical cell with an image
 * above a label the first time, then refills a recycled cell from the bucket at that position.
 * refreshData keeps the list it is given by reference and asks the view to redraw.
 */
package com.telrelia.pic.chooser;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.utils.ImageUtils;

import java.util.List;

/** The device's albums: each cell shows the newest picture of the album, its name and count. */
public class ImageBucketAdapter extends BaseAdapter {

	private final Activity mActivity;
	private List<ImageBucket> mBuckets;

	public ImageBucketAdapter(Activity activity, List<ImageBucket> buckets) {
		mActivity = activity;
		mBuckets = buckets;
	}

	public void refreshData(List<ImageBucket> buckets) {
		mBuckets = buckets;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells, so getView is never asked for a position in it.
		return mBuckets == null ? 0 : mBuckets.size();
	}

	@Override
	public Object getItem(int position) {
		return mBuckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells built here hold the image at child 0 and the label at child 1, and the getChildAt
		// casts below depend on that order.
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(mActivity);
			cell.setOrientation(LinearLayout.VERTICAL);
			ImageView image = new ImageView(mActivity);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The image is a third of the screen width tall whatever the cell's width: 360 px on a
			// screen 1080 px wide.
			cell.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					mActivity.getResources().getDisplayMetrics().widthPixels / 3));
			cell.addView(new TextView(mActivity));
		}
		ImageBucket bucket = mBuckets.get(position);
		ImageView image = (ImageView) cell.getChildAt(0);
		// An album without items gets the default picture, which also clears a picture left in a
		// recycled cell.
		if (bucket.imageList != null && !bucket.imageList.isEmpty()) {
			ImageUtils.displayImage(image, "file://" + bucket.imageList.get(0).imagePath, R.drawable.default_pic);
		} else {
			image.setImageResource(R.drawable.default_pic);
		}
		((TextView) cell.getChildAt(1)).setText(bucket.bucketName + " (" + bucket.count + ")");
		return cell;
	}
}
