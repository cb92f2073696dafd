package com.telrelia.fishing.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telrelia.fishing.views.pulltorefresh.internal.LoadingLayout;

/**
 * Wraps a scrollable view (T) with a pull-down header. When the wrapped view is at its top, a
 * downward drag opens the header; letting go once it is open past REFRESH_HEIGHT_DP keeps it open
 * and calls the refresh listener, until onRefreshComplete closes it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Called when the header is released past the threshold. */
    public interface OnRefreshListener<V extends View> {
        public void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Two-way variant: only the pull-down gesture exists here, so only onPullDownToRefresh is called. */
    public interface OnRefreshListener2<V extends View> {
        public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /** The header opens by half the finger's travel. */
    private static final float FRICTION = 2.0f;
    private static final int REFRESH_HEIGHT_DP = 60;

    private T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private State mState = State.RESET;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mDisableScrollingWhileRefreshing;

    private int mTouchSlop;
    private int mRefreshHeight;
    private float mInitialMotionX;
    private float mInitialMotionY;
    private boolean mIsBeingDragged;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) (REFRESH_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);

        // The wrapped view takes the list attributes of the layout tag (divider, fillViewport...),
        // but not the wrapper's own id, visibility and padding.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(View.NO_ID);
        mRefreshableView.setVisibility(View.VISIBLE);
        mRefreshableView.setPadding(0, 0, 0, 0);

        mHeaderLayout = new LoadingLayout(context);
        addHeaderLayout(mHeaderLayout);
        super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    /** Builds the wrapped view. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its very top, so a downward drag opens the header. */
    protected abstract boolean isReadyForPull();

    /** Puts the header above the wrapped view; list wrappers make it the list's first row instead. */
    protected void addHeaderLayout(LoadingLayout header) {
        super.addView(header, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    // Children written inside the tag in a layout go into the wrapped view.
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /** When true, touches are swallowed while a refresh runs, so the wrapped view can't scroll. */
    public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
        mDisableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
    }

    /** Closes the header after a refresh. */
    public final void onRefreshComplete() {
        if (mState != State.RESET) {
            setState(State.RESET);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mState == State.REFRESHING && mDisableScrollingWhileRefreshing) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = event.getX();
                mInitialMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState == State.REFRESHING) {
                    break;
                }
                if (!isReadyForPull()) {
                    // The drag is measured from where the wrapped view reached its top.
                    mInitialMotionX = event.getX();
                    mInitialMotionY = event.getY();
                    break;
                }
                float dy = event.getY() - mInitialMotionY;
                float dx = event.getX() - mInitialMotionX;
                if (dy > mTouchSlop && dy > Math.abs(dx)) {
                    mInitialMotionY += mTouchSlop;
                    mIsBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mState == State.REFRESHING && mDisableScrollingWhileRefreshing) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull() && mState != State.REFRESHING) {
                    mInitialMotionX = event.getX();
                    mInitialMotionY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    int height = Math.round(Math.max(0, event.getY() - mInitialMotionY) / FRICTION);
                    mHeaderLayout.setHeaderHeight(height);
                    setState(height >= mRefreshHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void setState(State state) {
        if (state == mState) {
            return;
        }
        mState = state;
        switch (state) {
            case RESET:
                mHeaderLayout.setHeaderHeight(0);
                mHeaderLayout.pullToRefresh();
                break;
            case PULL_TO_REFRESH:
                mHeaderLayout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                mHeaderLayout.releaseToRefresh();
                break;
            case REFRESHING:
                mHeaderLayout.setHeaderHeight(mRefreshHeight);
                mHeaderLayout.refreshing();
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh(this);
                } else if (mOnRefreshListener2 != null) {
                    mOnRefreshListener2.onPullDownToRefresh(this);
                }
                break;
        }
    }
}
