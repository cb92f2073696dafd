/*
 * Sizes and places one grid cell a third of the screen wide: a background image, a picture centred
 * inside it, a number view and a title below. initMeasureParameters works out the sizes from the
 * screen size and the background's natural aspect ratio. onMeasure then forces each child to those
 * sizes, and initLayoutRects turns them into the rects that onLayout applies.
 * initMeasureParameters must run before onMeasure, and createLayoutRects before initLayoutRects
 * and onLayout; otherwise the sizes are still zero or the rects are null.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.ManualViewGroup;

public class AlbumGridItem extends ManualViewGroup {
	public ImageView mAlbumBg;
	public ImageView mImg;
	public TextView mNum;
	public TextView mTitle;
	
	private int mViewWidth;
	private int mNumHeight;
	private int mViewHeight;
	private int mPadding;
	private int mNumWidth;
	private int mImgWidth;
	private int mImgHeight;
	private int mAlbumBgWidth;
	private int mAlbumBgHeight;
	private int mTitleHeight;
	private int mTitleWidth;
	
	private Rect mAlbumBgRect;
	private Rect mImgRect;
	private Rect mNumRect;
	private Rect mTitleRect;
	
	public AlbumGridItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.album_grid_item, this);
		mAlbumBg = (ImageView) findViewById(R.id.album_bg);
		mImg = (ImageView) findViewById(R.id.img);
		mNum = (TextView) findViewById(R.id.num);
		mTitle = (TextView) findViewById(R.id.title);
	}
	
	/**初始化对齐视图的参数**/
	@Override
	public void initMeasureParameters() {
		mPadding = getResources().getDimensionPixelSize(R.dimen.padding_middle);
		
		mViewWidth = mScreenWidth / 3;
		
		mAlbumBg.measure(
				MeasureSpec.makeMeasureSpec(mScreenWidth,  MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(mScreenHeight,  MeasureSpec.AT_MOST));
		// This first pass uses screen-sized AT_MOST limits to read the background's natural size,
		// which is kept only for its aspect ratio.
		int oAlbumBgWidth = mAlbumBg.getMeasuredWidth();
		int oAlbumBgHeight = mAlbumBg.getMeasuredHeight();
		
		// The second pass caps the width at the cell less the side padding, e.g. 1080/3 = 360
		// minus 2*16 gives 328.
		mAlbumBg.measure(
				MeasureSpec.makeMeasureSpec(mViewWidth - mPadding * 2,  MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(mScreenHeight,  MeasureSpec.AT_MOST));
		mAlbumBgWidth = mAlbumBg.getMeasuredWidth();
		// The height follows the natural aspect ratio, so oAlbumBgWidth must be nonzero; e.g.
		// natural 400x300 at width 328 gives 300*328/400 = 246.
		mAlbumBgHeight = oAlbumBgHeight * mAlbumBgWidth / oAlbumBgWidth;
		
		// The picture is three quarters of the background width, at a 5:4 ratio: 328 gives 246 by
		// 196 (integer division drops the .8).
		mImgWidth = mAlbumBgWidth * 15 / 20;
		mImgHeight = mImgWidth * 4 / 5;
		
		mTitle.measure(
				MeasureSpec.makeMeasureSpec(mViewWidth - mPadding * 2,  MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mScreenHeight,  MeasureSpec.AT_MOST));
		mTitleWidth = mTitle.getMeasuredWidth();
		mTitleHeight = mTitle.getMeasuredHeight();
		
		// Three paddings: above the background, between it and the title, and below the title.
		mViewHeight = mAlbumBgHeight + mPadding * 3 + mTitleHeight;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The super result is replaced: children get their precomputed exact sizes and the cell
		// reports its own size, whatever specs the parent passes.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mAlbumBg.measure(
				MeasureSpec.makeMeasureSpec(mAlbumBgWidth,  MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mAlbumBgHeight,  MeasureSpec.EXACTLY));
		mImg.measure(
				MeasureSpec.makeMeasureSpec(mImgWidth,  MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mImgHeight,  MeasureSpec.EXACTLY));
		
		mNum.measure(
				MeasureSpec.makeMeasureSpec(mNumWidth,  MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mNumHeight,  MeasureSpec.EXACTLY));
		
		mTitle.measure(
				MeasureSpec.makeMeasureSpec(mTitleWidth,  MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mTitleHeight,  MeasureSpec.EXACTLY));
		setMeasuredDimension(mViewWidth, mViewHeight);
	}
	/**
	 * Empty, as are the next two: the children already exist from the layout inflated in the
	 * constructor.
	 */
	@Override
	public void createChildViews(Context context) {
		
	}
	@Override
	public void initChildViews(Context context) {
		
	}
	@Override
	public void addChildViews() {
		
	}
	
	/**初始化对齐布局的Rect**/
	@Override
	public void createLayoutRects() {
		mAlbumBgRect = new Rect();
		mImgRect = new Rect();
		mNumRect = new Rect();
		mTitleRect = new Rect();
	}
	@Override
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
		// The background is centred in the cell: (360 - 328)/2 = 16.
		mAlbumBgRect.left = (mViewWidth - mAlbumBgWidth)/2;
		mAlbumBgRect.right = mAlbumBgRect.left + mAlbumBgWidth;
		mAlbumBgRect.top = mPadding;
		mAlbumBgRect.bottom = mAlbumBgRect.top + mAlbumBgHeight;
		
		// The picture is centred horizontally in the background: 16 + (328 - 246)/2 = 57.
		mImgRect.left = mAlbumBgRect.left + (mAlbumBgWidth - mImgWidth)/2;
		mImgRect.right = mImgRect.left + mImgWidth;
		// The picture sits two fifths of the way down the spare height, not centred: with 246 and
		// 196, top is 16 + 50*2/5 = 36.
		mImgRect.top = mAlbumBgRect.top + (mAlbumBgHeight - mImgHeight) * 2/5;
		mImgRect.bottom = mImgRect.top + mImgHeight;
		
		mTitleRect.left = mPadding;
		mTitleRect.right = mTitleRect.left + mTitleWidth;
		mTitleRect.top = mAlbumBgRect.bottom + mPadding;
		mTitleRect.bottom = mTitleRect.top + mTitleHeight;
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The rects are computed beforehand; here they are only copied onto the children, and l,
		// t, r, b are not used.
		super.onLayout(changed, l, t, r, b);
		mAlbumBg.layout(mAlbumBgRect.left, mAlbumBgRect.top, mAlbumBgRect.right, mAlbumBgRect.bottom);
		
		mImg.layout(mImgRect.left, mImgRect.top, mImgRect.right, mImgRect.bottom);
		
		mNum.layout(mNumRect.left, mNumRect.top, mNumRect.right, mNumRect.bottom);
		
		mTitle.layout(mTitleRect.left, mTitleRect.top, mTitleRect.right, mTitleRect.bottom);
	}
}
