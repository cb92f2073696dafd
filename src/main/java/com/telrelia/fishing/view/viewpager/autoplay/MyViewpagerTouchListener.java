/*
 * Pauses the auto-scrolling pager while a finger is down and starts it again on each move and on
 * release. Returning false leaves the touch unconsumed, so the pager still receives it and can be
 * swiped by hand.
 */
package com.telrelia.fishing.view.viewpager.autoplay;

import android.view.MotionEvent;
import android.view.View;

import com.telrelia.fishing.app.contents.found.view.AutoScrollViewPager;

/**
 * 滑动式暂停轮询
 */
public class MyViewpagerTouchListener implements View.OnTouchListener {

    private AutoScrollViewPager mPosterPager;

    public MyViewpagerTouchListener(AutoScrollViewPager pager) {
        mPosterPager = pager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mPosterPager.startAutoScroll();
                break;
            case MotionEvent.ACTION_DOWN:
                mPosterPager.stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
                mPosterPager.startAutoScroll();
                break;
        }
        return false;
    }

}
