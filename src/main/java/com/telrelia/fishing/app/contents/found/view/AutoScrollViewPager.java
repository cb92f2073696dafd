package com.telrelia.fishing.app.contents.found.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that turns to the next page every interval milliseconds between startAutoScroll and
 * stopAutoScroll. setSlideBorderMode says what a swipe past the first or last page does, and
 * setForbidScroll(true) stops swiping altogether.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final int DEFAULT_INTERVAL = 3000;

    /** Swiping past the first or last page does nothing. */
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    /** Swiping past the last page goes to the first, and past the first to the last. */
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;
    /** Swiping past the first or last page is left to the parent view. */
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

    private static final int MSG_SCROLL = 0;

    private int mInterval = DEFAULT_INTERVAL;
    private int mSlideBorderMode = SLIDE_BORDER_MODE_NONE;
    private boolean mForbidScroll;
    private float mDownX;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SCROLL) {
                scrollOnce();
                sendEmptyMessageDelayed(MSG_SCROLL, mInterval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        mHandler.removeMessages(MSG_SCROLL);
        mHandler.sendEmptyMessageDelayed(MSG_SCROLL, mInterval);
    }

    public void stopAutoScroll() {
        mHandler.removeMessages(MSG_SCROLL);
    }

    public void setInterval(int interval) {
        mInterval = interval;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        mSlideBorderMode = slideBorderMode;
    }

    public void setForbidScroll(boolean forbidScroll) {
        mForbidScroll = forbidScroll;
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next < adapter.getCount()) {
            setCurrentItem(next, true);
        } else if (mSlideBorderMode == SLIDE_BORDER_MODE_CYCLE) {
            setCurrentItem(0, false);
        }
    }

    // At the first or last page a swipe outwards either jumps to the other end (cycle) or is
    // handed to the parent view (to parent).
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mSlideBorderMode != SLIDE_BORDER_MODE_NONE && getAdapter() != null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownX = ev.getX();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                int count = getAdapter().getCount();
                int current = getCurrentItem();
                float x = ev.getX();
                if ((current == 0 && x > mDownX) || (current == count - 1 && x < mDownX)) {
                    if (mSlideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else if (count > 1) {
                        setCurrentItem(count - current - 1, false);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !mForbidScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mForbidScroll && super.onTouchEvent(ev);
    }
}
