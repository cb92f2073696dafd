/*
 * Lays out a spot summary row by hand: a fixed-size image on the left and a title across the top
 * of the text area. A rating bar and a money text sit in one row, with a user text and a time text
 * in a row below them at the bottom, and an arrow image at the right of the title.
 * initMeasureParameters measures each child once from the inherited screen width and dimension
 * resources and caches the results. onMeasure reapplies them as exact specs, and initLayoutRects
 * positions everything relative to the image rect. The cached sizes must exist before onMeasure,
 * and createLayoutRects must run before initLayoutRects.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.ManualViewGroup;
import com.telrelia.fishing.view.TXRatingBar;

public class BasicInfoFishingDetailSpot extends ManualViewGroup{
    
    private int mArrowWidth;
    private int mArrowHeight;
    private Rect mArrowRect;
    
    private int mImgWidth;
    private int mImgHeight;
    private Rect mImgRect;
    
    private int mTitleWidth;
    private int mTitleHeight;
    private Rect mTitleRect;
    
    private int mUserWidth;
    private int mUserHeight;
    private Rect mUserRect;
    
    private int mStarWidth;
    private int mStarHeight;
    private Rect mStarRect;
    
    private int mTimeWidth;
    private int mTimeHeight;
    private Rect mTimeRect;
    
    private int mMoneyWidth;
    private int mMoneyHeight;
    private Rect mMoneyRect;
    
    private int mPadding;
    /**
     * Row height: the image height plus one padding above and below.
     */
    private int mViewHeight;
    
    
    public ImageView mImg;
    public TextView mTitle;
    public TextView mUser;
    public TXRatingBar mStar;
    public TextView mTime;
    public TextView mMoney;
    
    public ImageView mArrow;
    
    /**
     * Delegates with null attributes so code-created and XML-inflated instances share one setup
     * path.
     */
    public BasicInfoFishingDetailSpot(Context context) {
        this(context, null);
    }

    public BasicInfoFishingDetailSpot(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.fishingpoint_detail_instruction, this);
        mImg = (ImageView) findViewById(R.id.img);
        mTitle = (TextView) findViewById(R.id.title);
        mUser = (TextView) findViewById(R.id.user);
        mStar = (TXRatingBar) findViewById(R.id.star);
        mTime = (TextView) findViewById(R.id.time);
        mMoney = (TextView) findViewById(R.id.money);
        // mArrow is bound to the view with id love.
        mArrow = (ImageView) findViewById(R.id.love);
    }

    /**
     * The child-creation hooks are empty because the constructor takes all children from the
     * inflated layout.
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
        mPadding = getResources().getDimensionPixelSize(R.dimen.padding_large);
        
        // The image size comes straight from dimension resources instead of being measured, and it
        // sets the height of the whole row.
        mImgWidth = getResources().getDimensionPixelSize(R.dimen.item_img_width);
        mImgHeight = getResources().getDimensionPixelSize(R.dimen.item_img_height);
        
        // The arrow is as tall as the image so it lines up with the image's top and bottom.
        mArrowHeight = mImgHeight;
        mArrow.measure(MeasureSpec.makeMeasureSpec(mImgWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mArrowHeight, MeasureSpec.EXACTLY));
        mArrowWidth = mArrow.getMeasuredWidth();
        
        // UNSPECIFIED mode lets the money text measure at its natural width.
        mMoney.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(mImgHeight, MeasureSpec.AT_MOST));
        mMoneyWidth = mMoney.getMeasuredWidth();
        mMoneyHeight = mMoney.getMeasuredHeight();
        
        // Title width is the screen minus the image, the arrow and four paddings. With screen
        // 1080, padding 20, image 200 and arrow 60, this gives 1080-80-200-60 = 740.
        mTitleWidth = mScreenWidth - mPadding * 4 - mImgWidth - mArrowWidth;
        mTitle.measure(MeasureSpec.makeMeasureSpec(mTitleWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mImgHeight, MeasureSpec.AT_MOST));
        mTitleHeight = mTitle.getMeasuredHeight();
        
        // The star is capped at half the title width and at half the image height less one
        // padding, so the star row and the user/time row can both fit beside the image.
        mStar.measure(MeasureSpec.makeMeasureSpec((mScreenWidth - mPadding * 4 - mImgWidth - mArrowWidth) / 2, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec((mImgHeight - mPadding) / 2, MeasureSpec.AT_MOST));
        mStarWidth = mStar.getMeasuredWidth();
        mStarHeight = mStar.getMeasuredHeight();
        
        // User takes a third of the text area, which does not reserve space for the arrow. In the
        // example this is (1080-80-200)/3 = 266 with integer division.
        mUserWidth = (mScreenWidth - mPadding * 4 - mImgWidth) / 3;
        mUser.measure(MeasureSpec.makeMeasureSpec(mUserWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mImgHeight - mTitleHeight - mStarHeight - mPadding * 2, MeasureSpec.AT_MOST));
        mUserHeight = mUser.getMeasuredHeight();
        
        // Time takes the rest of the text area: 1080-80-200-266 = 534 in the example. This matches
        // the time rect, which runs from one padding after the user text to one padding before the
        // screen edge, under the arrow.
        mTimeWidth = mScreenWidth - mPadding * 4 - mImgWidth - mUserWidth;
        mTime.measure(MeasureSpec.makeMeasureSpec(mTimeWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((mImgHeight - mPadding) / 2, MeasureSpec.AT_MOST));
        mTimeHeight = mTime.getMeasuredHeight();
        
        mViewHeight = mImgHeight + mPadding * 2;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    	// Children are re-measured with the cached sizes after super so the measured sizes agree
    	// with the rects; the final size is always the screen width by mViewHeight.
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mImg.measure(MeasureSpec.makeMeasureSpec(mImgWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mImgHeight, MeasureSpec.EXACTLY));
        mMoney.measure(MeasureSpec.makeMeasureSpec(mMoneyWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mMoneyHeight, MeasureSpec.EXACTLY));
        mTitle.measure(MeasureSpec.makeMeasureSpec(mTitleWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mTitleHeight, MeasureSpec.EXACTLY));
        mUser.measure(MeasureSpec.makeMeasureSpec(mUserWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mUserHeight, MeasureSpec.EXACTLY));
        mStar.measure(MeasureSpec.makeMeasureSpec(mStarWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mStarHeight, MeasureSpec.EXACTLY));
        mTime.measure(MeasureSpec.makeMeasureSpec(mTimeWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mTimeHeight, MeasureSpec.EXACTLY));
        mArrow.measure(MeasureSpec.makeMeasureSpec(mArrowWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mArrowHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(mScreenWidth, mViewHeight);
    }

    @Override
    public void createLayoutRects() {
        mImgRect = new Rect();
        mMoneyRect = new Rect();
        mTitleRect = new Rect();
        mUserRect = new Rect();
        mStarRect = new Rect();
        mTimeRect = new Rect();
        mArrowRect = new Rect();
    }

    @Override
    public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
        mImgRect.left = mPadding;
        mImgRect.top = mPadding;
        mImgRect.right = mImgRect.left + mImgWidth;
        mImgRect.bottom = mImgRect.top + mImgHeight;
        
        mTitleRect.left = mImgRect.right + mPadding;
        mTitleRect.top = mImgRect.top;
        // Title spans the cached width from one padding right of the image, ending where the
        // arrow's padding begins.
        mTitleRect.right = mTitleWidth + mTitleRect.left;
        mTitleRect.bottom = mTitleRect.top + mTitleHeight;
        
        mUserRect.left = mTitleRect.left;
        mUserRect.right = mUserRect.left + mUserWidth;
        mUserRect.bottom = mImgRect.bottom;
        mUserRect.top = mUserRect.bottom - mUserHeight;
        
        mTimeRect.left = mUserRect.right + mPadding;
        mTimeRect.right = mScreenWidth - mPadding;
        mTimeRect.bottom = mImgRect.bottom;
        mTimeRect.top = mTimeRect.bottom - mTimeHeight;
        
        mStarRect.left = mTitleRect.left;
        mStarRect.right = mStarRect.left + mStarWidth;
        // The star's bottom ends one padding above the user row's top.
        mStarRect.top = mUserRect.top - mPadding - mStarHeight;
        mStarRect.bottom = mStarRect.top + mStarHeight;
        
        mMoneyRect.left = mStarRect.right + mPadding;
        mMoneyRect.right = mMoneyRect.left + mMoneyWidth;
        // The money's top is chosen so that its bottom lands on the star's bottom, aligning the
        // two along their lower edge.
        mMoneyRect.top = mUserRect.top - mPadding - mMoneyHeight;
        mMoneyRect.bottom = mStarRect.bottom;
        
        // In the example the arrow spans 1000 to 1060, ending one padding before the screen edge.
        mArrowRect.left = mTitleRect.right + mPadding;
        mArrowRect.top = mPadding;
        mArrowRect.right = mArrowRect.left + mArrowWidth;
        mArrowRect.bottom = mArrowRect.top + mArrowHeight;
        
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
        mImg.layout(mImgRect.left, mImgRect.top, mImgRect.right, mImgRect.bottom);
        mMoney.layout(mMoneyRect.left, mMoneyRect.top, mMoneyRect.right, mMoneyRect.bottom);
        mTitle.layout(mTitleRect.left, mTitleRect.top, mTitleRect.right, mTitleRect.bottom);
        mUser.layout(mUserRect.left, mUserRect.top, mUserRect.right, mUserRect.bottom);
        mStar.layout(mStarRect.left, mStarRect.top, mStarRect.right, mStarRect.bottom);
        mTime.layout(mTimeRect.left, mTimeRect.top, mTimeRect.right, mTimeRect.bottom);
        mArrow.layout(mArrowRect.left, mArrowRect.top, mArrowRect.right, mArrowRect.bottom);
    }

}
