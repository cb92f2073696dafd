/*
 * Shows the photos of a cached album page full-screen in a swipeable pager, with the current
 * photo's title, description, favourite count and comment count. onCreate copies the cached page
 * for the passed adapter key into the static photodata list. Entries without an image URL are left
 * out, and the start position moves left once for each such entry that comes before it. The first
 * page and every later page change go through bindPhotoInfo, which asks PhotoLogic for the photo's
 * details and falls back to the list item's own data. When details arrive by broadcast, the view
 * is bound again from PhotoCache, but only if the photo id still matches the photo at that
 * position. Tapping the comment count opens CommentActivity for the current photo.
 */
package com.telrelia.fishing.app.contents.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.contents.CommentActivity;
import com.telrelia.fishing.app.logics.PhotoLogic;
import com.telrelia.fishing.beans.PhotoInfo;
import com.telrelia.fishing.beans.PhotoViewBaseBean;
import com.telrelia.fishing.caches.PhotoCache;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class AlbumPhotoDetailActivity extends TitleBaseActivity {
	public static final String TAG = AlbumPhotoDetailActivity.class
			.getCanonicalName();

	/**
	 * Starting index; it refers to the cached list at first and is then shifted so that it indexes
	 * photodata.
	 */
	private int mPos;
	/**
	 * Id of the last bound photo that had a positive id; it is used as the comment target.
	 */
	private int mCurPhotoId;
	private String mKey;

	private HackyViewPager mViewPager;
	private TextView mDescription;
	private TextView mFavouriteNum;
	private TextView mCommentNum;
	private View mButtom;

	/**
	 * Being static, this list is shared by every instance of this activity; each onCreate replaces
	 * it.
	 */
	private static List<PhotoViewBaseBean> photodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.telrelia.finshing_intent_get_photo_info_finish");
        registerReceiver(mBroadcastReceiver, mFilter);

        setTitleContent(R.layout.activity_album_photo_detail);
		setTitleTxt(R.string.list_loading);

		Intent intent = getIntent();
		if (intent != null) {
			mPos = intent.getIntExtra("com.telrelia.extra_position", -1);
			mKey = intent.getStringExtra("com.telrelia.extra_adapter_key");
		}
		mRightBtn.setVisibility(View.INVISIBLE);
		mViewPager = (HackyViewPager) findViewById(R.id.photo_view);
		mViewPager.setBackgroundColor(Color.BLACK);
		// The page must still be in the cache, because the loop calls data.size() without a null
		// check.
		List<PhotoViewBaseBean> data = PhotoCache.getPageData(mKey);
		photodata = new ArrayList<PhotoViewBaseBean>();
		// pos keeps the original index so that skipped entries before it can be counted: with
		// items [a, no-url, c, d] and position 3, index 1 is skipped and is below 3, so mPos
		// becomes 2, which is d's index in photodata.
		int pos = mPos;
		for (int i = 0; i < data.size(); i++) {
			PhotoViewBaseBean item = data.get(i);
			if (item.getImageUrl() != null) {
				photodata.add(item);
			} else if (i < pos) {
				mPos--;
			}
		}
		mViewPager.setAdapter(new SamplePagerAdapter());
		mViewPager.setCurrentItem(mPos);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
		mDescription = (TextView) findViewById(R.id.description);
		mFavouriteNum = (TextView) findViewById(R.id.favourite_num);
		mCommentNum = (TextView) findViewById(R.id.comment_num);
		mButtom = findViewById(R.id.photo_detail_buttom);
		mCommentNum.setOnClickListener(onCommentNumClickListener);
		// The page-change listener is attached after setCurrentItem, so the starting item is bound
		// here instead.
		PhotoViewBaseBean item = photodata.get(mPos);
		bindPhotoInfo(item);
	}

	@Override
	protected void onDestroy() {
        unregisterReceiverSafe(mBroadcastReceiver);
		super.onDestroy();
	}

	private class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photodata != null ? photodata.size() : 0;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// A new PhotoView is built for each page and removed in destroyItem; isViewFromObject
			// works because the view itself serves as the page key.
			PhotoView photoView = new PhotoView(container.getContext());

            PhotoViewBaseBean item = photodata.get(position);
			ImageUtils.displayImage(photoView, item.getImageUrl(),
					R.drawable.default_pic);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

    private View.OnClickListener onCommentNumClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(AlbumPhotoDetailActivity.this, CommentActivity.class);
            intent.putExtra("com.telrelia.extra_comment_type", 18);
            intent.putExtra("com.telrelia.extra_comment_id", mCurPhotoId);
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    };

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
            PhotoViewBaseBean item = photodata.get(position);
			// Details cached by an earlier getPhotoInfo call are preferred; either way
			// bindPhotoInfo runs and may ask PhotoLogic again.
			String key = "/photo/getPhotoInfo.php" + item.getPhotoId();
            PhotoInfo tmp = (PhotoInfo) PhotoCache.getObject(key);
			if (tmp != null) {
				bindPhotoInfo(tmp);
			} else {
				bindPhotoInfo(item);
			}
		}
	};

    private void bindPhotoInfo(PhotoViewBaseBean info) {
		PhotoViewBaseBean tmp = null;
		// Only a positive id is looked up and recorded as the current photo; otherwise the bean
		// passed in is shown as it is and mCurPhotoId keeps its previous value.
		if (info.getPhotoId() > 0) {
			mCurPhotoId = info.getPhotoId();
            tmp = PhotoLogic.getPhotoInfo(getApplicationContext(), mFinalHttp, mCurPhotoId);
		}
		// A null result from PhotoLogic falls back to the bean that was passed in.
		if (tmp == null) {
			tmp = info;
		}
		if(tmp != null){
			// A negative count hides its field, while zero is shown; the bottom bar is hidden only
			// when both count fields are hidden.
			if(tmp.getFavoriteCount() >= 0){
				mFavouriteNum.setText(String.valueOf(tmp.getFavoriteCount()));
				mFavouriteNum.setVisibility(View.VISIBLE);
			}else{
				mFavouriteNum.setVisibility(View.GONE);
			}
			if(tmp.getCommentCount() >= 0){
				mCommentNum.setText(String.valueOf(tmp.getCommentCount()));
				mCommentNum.setVisibility(View.VISIBLE);
			}else{
				mCommentNum.setVisibility(View.GONE);
			}
			if(mCommentNum.getVisibility() != View.VISIBLE && mFavouriteNum.getVisibility() != View.VISIBLE){
				mButtom.setVisibility(View.GONE);
			}else{
				mButtom.setVisibility(View.VISIBLE);
			}

			if (TextUtils.isEmpty(tmp.getTitle())) {
				setTitleTxt("");
			} else {
				setTitleTxt(tmp.getTitle());
			}
			mDescription.setText(tmp.getDescription());
        }
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.telrelia.finshing_intent_get_photo_info_finish".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle
							.getBoolean("com.telrelia.extra_success");
					if (success) {
						// When the broadcast carries no position, the page currently shown is
						// used.
						int pos = bundle.getInt("com.telrelia.extra_position", mViewPager.getCurrentItem());
						int id = bundle.getInt("com.telrelia.extra_photo_id", -1);

                        PhotoViewBaseBean item = null;
						if (pos >= 0) {
							item = photodata.get(pos);
						}
						// Results whose photo id does not match the photo at pos are ignored, so
						// another photo's details never replace what is on screen.
						if (item != null && item.getPhotoId() == id) {
                            PhotoInfo tmp = (PhotoInfo) PhotoCache
									.getObject("/photo/getPhotoInfo.php"
											+ item.getPhotoId());
							if (tmp != null) {
								bindPhotoInfo(tmp);
							} else {
                                makeToast(getResources().getString(
                                        R.string.list_error));
							}
						}
					} else {
                        makeToast(R.string.list_error);
					}
				}
			}
		}
	};
}
