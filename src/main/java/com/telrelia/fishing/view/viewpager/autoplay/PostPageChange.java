/*
 * Adapts the pager's page-change callbacks to MyPagerChangeListener by passing on only the
 * selected position; scroll offsets and state changes are ignored. The listener is called without
 * a null check, so a non-null one must be passed in.
 */
package com.telrelia.fishing.view.viewpager.autoplay;

import android.support.v4.view.ViewPager;

/**
 * 轮询
 */
public class PostPageChange implements ViewPager.OnPageChangeListener {

    private MyPagerChangeListener myPagerChangeListener;

    public PostPageChange(MyPagerChangeListener myPagerChangeListener) {
        this.myPagerChangeListener = myPagerChangeListener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        myPagerChangeListener.onPagerSelected(position);

    }

}
