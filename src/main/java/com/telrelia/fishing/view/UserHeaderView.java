/*
 * Draws a square avatar: a header bitmap scaled into an inset square, then the shared ring bitmap
 * drawn over the full square on top of it. The ring, the padding and the default header bitmap are
 * static, so each is decoded once and shared by every instance. An exact width from measuring
 * resizes both destination rectangles; otherwise the ring's own pixel width sets the size.
 */
package com.telrelia.fishing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.utils.ImageUtils;

public class UserHeaderView extends ImageView {
	
	public static final int DEFAULT_HEADER_PADDING = 3;
	
	/**
	 * Shared by all instances and rewritten by each init call; mDes keeps the value from its own
	 * view's last init.
	 */
	private static int sImagePadding;
	private static Bitmap sUserBg;
	private static Bitmap sHeadDefault;
	private static int sHeadDefaultId;
	
	private Bitmap mHeader;
	private final Rect mDes = new Rect();
	private final Rect mBgDes = new Rect();
	private Drawable mDrawable;
	private int mWidth;

	public UserHeaderView(Context context) {
		this(context, null);
	}
	public UserHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public UserHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if(sUserBg == null)sUserBg = BitmapFactory.decodeResource(getResources(), R.drawable.head_cycle);
		// The view starts at the ring bitmap's natural width until onMeasure is given an exact
		// width.
		mWidth = sUserBg.getWidth();
		init();
	}
	public void setDrawable(Drawable mDrawable) {
		this.mDrawable = mDrawable;
	}
	@Override
	public Drawable getDrawable(){
		return mDrawable;
	}
	public void init(){
		// A twentieth of the width, e.g. 120 px gives 6 px, so mDes is (6,6,114,114) inside mBgDes
		// (0,0,120,120).
		sImagePadding = mWidth/20;
		mDes.set(sImagePadding, sImagePadding, 
				mWidth-sImagePadding, mWidth-sImagePadding);
		mBgDes.set(0, 0, mWidth, mWidth);
	}
	public void setHeader(Bitmap bitmap){
		if(bitmap != null && !bitmap.equals(mHeader)){
			mHeader = bitmap;
			mHeader = ImageUtils.getRoundedCornerBitmap(mHeader);
			invalidate();
		}
	}
	protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.drawARGB(0,0,0,0);
        if(mHeader != null)canvas.drawBitmap(mHeader, null, mDes, null);
        // Drawn after the header so the ring covers its edges.
        if(sUserBg != null)canvas.drawBitmap(sUserBg, null, mBgDes, null);
        canvas.restore();
    }
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = 0;
		switch(MeasureSpec.getMode(widthMeasureSpec)){
		case MeasureSpec.AT_MOST :
		case MeasureSpec.UNSPECIFIED :
			width = mWidth;
			break;
		case MeasureSpec.EXACTLY :
			width = MeasureSpec.getSize(widthMeasureSpec);
			if(width != mWidth){
				mWidth = width;
				init();
			}
			break;
		}
		setMeasuredDimension(width, width);
	}
	@Override
	public void setImageResource(int resId) {
		setDefaultHeader(resId);
	}
	public void setDefaultHeader(int resId) {
		// Decodes again only when the resource id changes; otherwise every view reuses the cached
		// static bitmap.
		if(sHeadDefault == null || sHeadDefaultId != resId){
			sHeadDefaultId = resId;
			sHeadDefault = ImageUtils.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), resId));
		}
		mHeader = sHeadDefault;
		invalidate();
	}
}
