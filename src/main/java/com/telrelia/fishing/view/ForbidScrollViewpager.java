package com.telrelia.fishing.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off with setCanScroll(false); pages can then only be
 * changed from code (setCurrentItem).
 */
public class ForbidScrollViewpager extends ViewPager {

    private boolean mCanScroll = true;

    public ForbidScrollViewpager(Context context) {
        super(context);
    }

    public ForbidScrollViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onTouchEvent(ev);
    }
}
