/*
 * Star rating view that draws mNumStars copies of a background bitmap and overlays a progress
 * bitmap up to the current rating, including a partial star. Both bitmaps are decoded from
 * resource ids taken from the ratingBackground and ratingProgress attributes, with defaults.
 * onMeasure derives one star cell from the bitmap's aspect ratio and the measure spec, and onDraw
 * reuses that cell size. A rating change therefore only needs invalidate, while changing the star
 * count or the bitmaps needs a new measure pass to resize the view.
 */
package com.telrelia.fishing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.telrelia.fishing.R;

/**
 * 自定义ratingbar
 */
public class TXRatingBar extends View {
	private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG
			| Paint.DITHER_FLAG);
	private Rect mDrawRect = new Rect();
	private Rect mScrRect = new Rect();

	private int mBackground;
	private int mProgress;
	private Bitmap mBackgroundBitmap;
	private Bitmap mProgressBitmap;
	private int mDrawableWidth;
	private int mDrawableHeight;
	private int mMax = 5;

	private int mNumStars = 5;

	private float mRating = 0.0f;

	public TXRatingBar(Context context) {
		this(context, null);
	}

	public TXRatingBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TXRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TXRatingBar, defStyle, 0);
		mBackground = a.getResourceId(R.styleable.TXRatingBar_ratingBackground, R.drawable.rating_bg);
		mProgress = a.getResourceId(R.styleable.TXRatingBar_ratingProgress, R.drawable.rating_select);
		a.recycle();
		mBackgroundBitmap = BitmapFactory.decodeResource(getResources(),
				mBackground);
		mProgressBitmap = BitmapFactory.decodeResource(getResources(),
				mProgress);
	}

	public void setDrawableId(int progress, int background) {
		// Returns early when nothing changed, so an unchanged bitmap is not recycled and decoded
		// again.
		if (background == mBackground && progress == mProgress) {
			return;
		}
		if (background != mBackground) {
			mBackground = background;
			// The previous bitmap is recycled, so a bitmap passed in through
			// setRatingBitmap(Bitmap, Bitmap) must not be in use elsewhere when it is replaced
			// here.
			mBackgroundBitmap.recycle();
			mBackgroundBitmap = BitmapFactory.decodeResource(getResources(),
					mBackground);
		}
		if (progress != mProgress) {
			mProgress = progress;
			mProgressBitmap.recycle();
			mProgressBitmap = BitmapFactory.decodeResource(getResources(),
					mProgress);
		}
		invalidate();
	}

	/**
	 * 设置星星的评分
	 */
	public void setRating(float rating) {
		mRating = rating;
		invalidate();
	}

	/**
	 * 设置最大评分
	 */
	public void setMax(int max) {
		if (max < 0) {
			max = 0;
		}
		// mMax is the rating scale that onDraw divides by to map mRating onto the stars.
		mMax = max;
	}

	/**
	 * 设置星星数量
	 */
	public void setNumStars(int numStars) {
		if (numStars < 0) {
			numStars = 0;
		}
		mNumStars = numStars;
	}

	/**
	 * 设置背景图和进度图
	 */
	public void setRatingBitmap(int background, int progress) {
		// Leaves mBackground and mProgress unchanged and neither invalidates nor remeasures the
		// view.
		mBackgroundBitmap = BitmapFactory.decodeResource(getResources(),
				background);
		mProgressBitmap = BitmapFactory.decodeResource(getResources(),
				progress);
	}

	public void setRatingBitmap(Bitmap background, Bitmap progress) {
		mBackgroundBitmap = background;
		mProgressBitmap = progress;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (mBackgroundBitmap != null) {
			int bitmapWidth = mBackgroundBitmap.getWidth();
			int bitmapHeight = mBackgroundBitmap.getHeight();
			if (bitmapWidth > 0 && bitmapHeight > 0) {
				int numStars = mNumStars;
				if (widthMode == MeasureSpec.EXACTLY) {
					// With an exact width, each cell gets an equal share, for example 300 px over
					// 5 stars gives 60 px; otherwise the bitmap's natural width is used.
					mDrawableWidth = numStars > 0 ? widthSize / numStars : 0;
				} else {
					mDrawableWidth = bitmapWidth;
				}
				if (heightMode == MeasureSpec.EXACTLY) {
					mDrawableHeight = heightSize;
				} else {
					mDrawableHeight = bitmapHeight;
				}
				// Shrinks whichever side is too large so the cell keeps the bitmap's aspect ratio.
				// A 40x40 bitmap in a 60x50 cell compares 50*40=2000 with 60*40=2400, so the width
				// becomes 50*40/40=50.
				if ((mDrawableHeight * bitmapWidth) > (mDrawableWidth * bitmapHeight)) {
					mDrawableHeight = (mDrawableWidth * bitmapHeight) / bitmapWidth;
				} else if ((mDrawableHeight * bitmapWidth) < (mDrawableWidth * bitmapHeight)) {
					mDrawableWidth = (mDrawableHeight * bitmapWidth) / bitmapHeight;
				}
				// After the aspect correction, the total width can be less than an exact width
				// spec.
				setMeasuredDimension(mDrawableWidth * numStars, mDrawableHeight);
				return;
			}
		}
		// Reached when there is no usable bitmap. mDrawableWidth keeps its earlier value, which is
		// 0 before any successful measure, and onDraw then falls back to the default drawing.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		if (mBackgroundBitmap != null && mDrawableWidth > 0
				&& mDrawableHeight > 0) {
			int numStars = mNumStars;
			float rating = mRating;
			// Maps the rating onto the star count: 5 stars, max 10 and rating 7 give 3.5.
			rating = ((float) numStars) * rating / mMax;

			// 设置大小
			mDrawRect.set(0, 0, mDrawableWidth, mDrawableHeight);

			for (int i = 0; i < numStars; i++) {
				// For 3.5, stars 0 to 2 satisfy i < 2.5 and are fully filled, star 3 is split, and
				// star 4 (4 > 3.5) is empty. A whole rating such as 3 takes the split path at i=2
				// and i=3, with fractions 1 and 0.
				if (i < rating - 1) {
					canvas.drawBitmap(mProgressBitmap, null, mDrawRect, mPaint);
				} else if (i > rating) {
					canvas.drawBitmap(mBackgroundBitmap, null, mDrawRect, mPaint);
				} else {
					// w is the filled share of the cell in screen pixels and iw the same share of
					// the source width. For 3.5 with a 50 px cell and a 40 px bitmap, w=25 and
					// iw=20.
					int w = (int) (mDrawableWidth * (rating - i));
					// Both source rectangles use the background bitmap's size, so the progress
					// bitmap is expected to have the same dimensions.
					int sw = mBackgroundBitmap.getWidth();
					int sh = mBackgroundBitmap.getHeight();
					int iw = (int) (sw * (rating - i));
					/* 绘制进度图的一部分 */
					int oldLeft = mDrawRect.left;
					mDrawRect.right = oldLeft + w;
					mScrRect.set(0, 0, iw, sh);
					canvas.drawBitmap(mProgressBitmap, mScrRect, mDrawRect, mPaint);

					/* 绘制背景图的一部分 */
					mDrawRect.left = oldLeft + w;
					mDrawRect.right = mDrawableWidth + oldLeft;
					mScrRect.set(iw, 0, sw, sh);
					canvas.drawBitmap(mBackgroundBitmap, mScrRect, mDrawRect, mPaint);
					mDrawRect.left = oldLeft;
				}
				// Each pass ends with right at the cell's end, so these two lines move the
				// rectangle one cell to the right for the next star.
				mDrawRect.left = mDrawRect.right;
				mDrawRect.right += mDrawableWidth;
			}
		} else {
			super.onDraw(canvas);
		}
	}
}
