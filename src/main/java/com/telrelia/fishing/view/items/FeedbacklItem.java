/*
 * Lays out one conversation message: the message text with its date directly beneath, both pushed
 * to the right edge when mIsMine is true and to the left edge otherwise. initMeasureParameters
 * caches the natural sizes of both texts and the total height, and onMeasure forces the children
 * to those sizes. initLayoutRects turns the sizes into Rects placed according to mIsMine, and
 * onLayout applies them. initChildViews uses the same flag to pick the message background.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.ManualViewGroup;

/**
 * 会话消息item
 * 
 * @FileName FeedbacklItem.java
 */
public class FeedbacklItem extends ManualViewGroup {

    /** 会话内容 */
    public TextView mTxt;
    /** 会话时间 */
    public TextView mDate;
    /** 是否是我的消息 */
    public boolean  mIsMine;
    /** viewgroup高 */
    private int     mViewHeight;
    /** 四边padding */
    private int     mPadding;

    /** 会话消息宽高 */
    private int     mTxtWidth, mTxtHeight;
    /** 会话时间宽高 */
    private int     mDateWidth, mDateHeight;

    /** 会话消息布局 */
    private Rect    mTxtRect;
    /** 会话时间布局 */
    private Rect    mDateRect;

    public FeedbacklItem(Context context) {
        super(context);

        // Inflates into this group so the two lookups below find the layout's text views.
        LayoutInflater.from(context).inflate(R.layout.feedback_item, this);
        mTxt = (TextView)findViewById(R.id.txt);
        mDate = (TextView)findViewById(R.id.date);
    }

    /**
     * Stores the flag only; the background and alignment change when initChildViews and
     * initLayoutRects next run, so calling this after them leaves the old look in place.
     */
    public void setMine(boolean isMine) {
        mIsMine = isMine;
    }

    /**
     * Both texts may take at most the screen width minus two paddings; the height is the two texts
     * plus a padding above the message and one below the date, for example 60 + 30 + 2*20 = 130.
     */
    @Override
    public void initMeasureParameters() {
        mPadding = getResources().getDimensionPixelSize(R.dimen.padding_middle);

        mTxt.measure(MeasureSpec.makeMeasureSpec(mScreenWidth - mPadding * 2, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
        mTxtWidth = mTxt.getMeasuredWidth();
        mTxtHeight = mTxt.getMeasuredHeight();

        mDate.measure(MeasureSpec.makeMeasureSpec(mScreenWidth - mPadding * 2, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
        mDateWidth = mDate.getMeasuredWidth();
        mDateHeight = mDate.getMeasuredHeight();
        mViewHeight = mTxtHeight + mDateHeight + mPadding * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mTxt.measure(MeasureSpec.makeMeasureSpec(mTxtWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mTxtHeight, MeasureSpec.EXACTLY));
        mDate.measure(MeasureSpec.makeMeasureSpec(mDateWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mDateHeight, MeasureSpec.EXACTLY));

        setMeasuredDimension(mScreenWidth, mViewHeight);
    }

    @Override
    public void createLayoutRects() {
        mTxtRect = new Rect();
        mDateRect = new Rect();
    }

    @Override
    public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
        // Right-aligned case: both boxes end one padding from the screen's right edge, so with a
        // 1080 px screen, 20 px padding and a 300 px message the message spans 760 to 1060 and the
        // date also ends at 1060.
        if (mIsMine) {
            mTxtRect.right = mScreenWidth - mPadding;
            mTxtRect.left = mTxtRect.right - mTxtWidth;
            mTxtRect.top = mPadding;
            mTxtRect.bottom = mTxtRect.top + mTxtHeight;

            mDateRect.right = mScreenWidth - mPadding;
            mDateRect.left = mDateRect.right - mDateWidth;
            mDateRect.top = mTxtRect.bottom;
            mDateRect.bottom = mDateRect.top + mDateHeight;
        } else {
            // The left-aligned case mirrors it from the left padding; in both cases the date
            // starts at the message bottom with no gap.
            mTxtRect.left = mPadding;
            mTxtRect.right = mTxtRect.left + mTxtWidth;
            mTxtRect.top = mPadding;
            mTxtRect.bottom = mTxtRect.top + mTxtHeight;

            mDateRect.left = mPadding;
            mDateRect.right = mDateRect.left + mDateWidth;
            mDateRect.top = mTxtRect.bottom;
            mDateRect.bottom = mDateRect.top + mDateHeight;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mTxt.layout(mTxtRect.left, mTxtRect.top, mTxtRect.right, mTxtRect.bottom);
        mDate.layout(mDateRect.left, mDateRect.top, mDateRect.right, mDateRect.bottom);
    }

    /**
     * Nothing to create or add here, since the children come from the layout inflated in the
     * constructor.
     */
    @Override
    public void createChildViews(Context context) {

    }

    @Override
    public void initChildViews(Context context) {
        // Picks the bubble background that matches the side chosen by initLayoutRects for the same
        // flag.
        if (mIsMine) {
            mTxt.setBackgroundResource(R.drawable.message_right_bg);
        } else {
            mTxt.setBackgroundResource(R.drawable.message_left_bg);
        }
    }

    @Override
    public void addChildViews() {

    }
}
