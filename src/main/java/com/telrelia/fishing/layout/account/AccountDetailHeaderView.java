/*
 * Lays out a profile header over a background image whose height is 17/32 of the screen width. The
 * avatar sits with a native place label at its top-right corner, and the name and id are stacked
 * below it. The whole block is centered vertically and each item is centered horizontally.
 * initMeasureParameters caches child sizes, and initLayoutRects fills rectangles allocated by
 * createLayoutRects. onMeasure and onLayout only replay those values, so these methods must run
 * before measuring and layout.
 */
package com.telrelia.fishing.layout.account;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.ManualViewGroup;
import com.telrelia.fishing.view.UserHeaderView;

public class AccountDetailHeaderView extends ManualViewGroup {
	
	/**
	 * Public children, looked up from the inflated layout in the constructors; each id must exist
	 * in that layout or the field stays null.
	 */
	public ImageView mHeadBg;
	public UserHeaderView mHeader;
	public TextView mNativePlace;
	public TextView mUserName;
	public TextView mUserId;
	
	/**
	 * Padding in pixels, used twice: it pulls the native place label left over the avatar's right
	 * edge and drops the avatar below the label's top.
	 */
	private int mPadding;
	
	private int mHeadBgWidth;
	private int mHeadBgHeight;
	private Rect mHeadBgRect;
	
	private int mHeaderWidth;
	private int mHeaderHeight;
	private Rect mHeaderRect;
	
	private int mNativePlaceWidth;
	private int mNativePlaceHeight;
	private Rect mNativePlaceRect;
	
	private int mUserNameWidth;
	private int mUserNameHeight;
	private Rect mUserNameRect;
	
	private int mUserIdWidth;
	private int mUserIdHeight;
	private Rect mUserIdRect;
	
	private int mViewHeight;
	
	
	public AccountDetailHeaderView(Context context) {
		super(context);
		// Inflating with this view as root attaches the layout's children directly to this group.
		LayoutInflater.from(context).inflate(R.layout.account_detail_header_view, this);
		mHeadBg = (ImageView) findViewById(R.id.head_bg);
		mHeader = (UserHeaderView) findViewById(R.id.header);
		mNativePlace = (TextView) findViewById(R.id.native_place);
		mUserName = (TextView) findViewById(R.id.user_name);
		mUserId = (TextView) findViewById(R.id.user_id);
	}
	
	public AccountDetailHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.account_detail_header_view, this);
		mHeadBg = (ImageView) findViewById(R.id.head_bg);
		mHeader = (UserHeaderView) findViewById(R.id.header);
		mNativePlace = (TextView) findViewById(R.id.native_place);
		mUserName = (TextView) findViewById(R.id.user_name);
		mUserId = (TextView) findViewById(R.id.user_id);
	}
	
	
	/**
	 * The children come from the layout inflated in the constructor, so these hooks have nothing
	 * to create or add.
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

	@Override
	public void initMeasureParameters() {
		mPadding = getResources().getDimensionPixelSize(R.dimen.padding_middle);
		// Background image
		mHeadBgWidth = mScreenWidth;
		// For a 1080-pixel screen width the background is 1080 by 573 (18360 / 32, truncated).
		mHeadBgHeight = mHeadBgWidth*17/32;
		// User image
		mHeader.measure(MeasureSpec.makeMeasureSpec(mHeadBgWidth, MeasureSpec.AT_MOST), 
						MeasureSpec.makeMeasureSpec(mHeadBgHeight, MeasureSpec.AT_MOST));
		// The sizes recorded from these AT_MOST measures, bounded by the background, are the ones
		// onMeasure later forces with EXACTLY specs.
		mHeaderWidth = mHeader.getMeasuredWidth();
		mHeaderHeight = mHeader.getMeasuredHeight();
		// Native place
		mNativePlace.measure(MeasureSpec.makeMeasureSpec(mHeadBgWidth, MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(mHeadBgHeight, MeasureSpec.AT_MOST));
		mNativePlaceWidth = mNativePlace.getMeasuredWidth();
		mNativePlaceHeight = mNativePlace.getMeasuredHeight();
		// User name
		mUserName.measure(MeasureSpec.makeMeasureSpec(mHeadBgWidth, MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(mHeadBgHeight, MeasureSpec.AT_MOST));
		mUserNameWidth = mUserName.getMeasuredWidth();
		mUserNameHeight = mUserName.getMeasuredHeight();
		// User id
		mUserId.measure(MeasureSpec.makeMeasureSpec(mHeadBgWidth, MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(mHeadBgHeight, MeasureSpec.AT_MOST));
		mUserIdWidth = mUserId.getMeasuredWidth();
		mUserIdHeight = mUserId.getMeasuredHeight();
		// The view is exactly as tall as the background; the block's own height plays no part
		// here.
		mViewHeight = mHeadBgHeight;
	}

	@Override
	public void createLayoutRects() {
		// createLayoutRects must run before initLayoutRects, which only writes into these
		// rectangles.
		mHeadBgRect = new Rect();
		mHeaderRect = new Rect();
		mNativePlaceRect = new Rect();
		mUserNameRect = new Rect();
		mUserIdRect = new Rect();
	}

	@Override
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
		/**
		 * Native place rectangle sits at the top-right corner of the user image.
		 * The other items are centered horizontally.
		 */
		// Head background
		mHeadBgRect.left = 0;
		mHeadBgRect.right = mHeadBgWidth;
		mHeadBgRect.top = 0;
		mHeadBgRect.bottom = mHeadBgHeight;
		
		// The block is the label offset (mPadding) plus the avatar, name and id heights. The
		// label's own height is left out because the avatar overlaps it from mPadding below its
		// top.
		int blockHeight = mHeaderHeight + mPadding + mUserNameHeight + mUserIdHeight;
		
		// Head image
		mHeaderRect.left = (mHeadBgWidth - mHeaderWidth) / 2;
		// Horizontal avatar bounds are set first because the label's left edge depends on the
		// avatar's right edge.
		mHeaderRect.right = mHeaderRect.left + mHeaderWidth;
		
		// Native place
		mNativePlaceRect.left = mHeaderRect.right - mPadding;
		// Starting mPadding left of the avatar's right edge makes the label overlap the avatar's
		// corner.
		mNativePlaceRect.right = mNativePlaceRect.left + mNativePlaceWidth;
		// Example: background 573, avatar 200, padding 20, name 40, id 30 gives a block of 290.
		// Top is (573 - 290) / 2 = 141, the avatar spans 161 to 361, the name 361 to 401 and the
		// id 401 to 431.
		mNativePlaceRect.top = (mHeadBgHeight - blockHeight)/2;
		mNativePlaceRect.bottom = mNativePlaceRect.top + mNativePlaceHeight;
		
		// Head image
		mHeaderRect.top = mNativePlaceRect.top + mPadding;
		// The avatar's top is set after the label's top because it is derived from it; setting it
		// earlier would read the value left from the previous layout.
		mHeaderRect.bottom = mHeaderRect.top + mHeaderHeight;
		
		// User name
		mUserNameRect.left = (mHeadBgWidth - mUserNameWidth)/2;
		mUserNameRect.right = mUserNameRect.left + mUserNameWidth;
		// The name and id stack directly under the image without padding. The single mPadding in
		// blockHeight is the image offset.
		mUserNameRect.top = mHeaderRect.bottom;
		mUserNameRect.bottom = mUserNameRect.top + mUserNameHeight;
		
		// User id
		mUserIdRect.left = (mHeadBgWidth - mUserIdWidth)/2;
		mUserIdRect.right = mUserIdRect.left + mUserIdWidth;
		mUserIdRect.top = mUserNameRect.bottom;
		mUserIdRect.bottom = mUserIdRect.top + mUserIdHeight;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each child is then measured with EXACTLY specs from the cached sizes, so it keeps the
		// size found in initMeasureParameters whatever super.onMeasure did.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mHeadBg.measure(MeasureSpec.makeMeasureSpec(mHeadBgWidth, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mHeadBgHeight, MeasureSpec.EXACTLY));
		mHeader.measure(MeasureSpec.makeMeasureSpec(mHeaderWidth, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
		mNativePlace.measure(MeasureSpec.makeMeasureSpec(mNativePlaceWidth, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mNativePlaceHeight, MeasureSpec.EXACTLY));
		mUserName.measure(MeasureSpec.makeMeasureSpec(mUserNameWidth, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mUserNameHeight, MeasureSpec.EXACTLY));
		mUserId.measure(MeasureSpec.makeMeasureSpec(mUserIdWidth, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mUserIdHeight, MeasureSpec.EXACTLY));
		
		// The width is always the screen width, whatever the parent's spec allows.
		setMeasuredDimension(mScreenWidth, mViewHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed from the rectangles computed by initLayoutRects; the l, t, r, b
		// arguments are not used for placement here.
		super.onLayout(changed, l, t, r, b);
		mHeadBg.layout(mHeadBgRect.left, mHeadBgRect.top, mHeadBgRect.right, mHeadBgRect.bottom);
		mHeader.layout(mHeaderRect.left, mHeaderRect.top, mHeaderRect.right, mHeaderRect.bottom);
		mNativePlace.layout(mNativePlaceRect.left, mNativePlaceRect.top, mNativePlaceRect.right, mNativePlaceRect.bottom);
		mUserName.layout(mUserNameRect.left, mUserNameRect.top, mUserNameRect.right, mUserNameRect.bottom);
		mUserId.layout(mUserIdRect.left, mUserIdRect.top, mUserIdRect.right, mUserIdRect.bottom);
	}
	

}
