package com.telrelia.fishing.view.gridview.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView whose items can be moved by dragging: startEditMode(position) (called on a long press)
 * picks the item up, it follows the finger, and when the finger lifts over another item the two
 * trade places through the adapter (a DynamicGridAdapterInterface) and OnDragListener. The
 * OnDropListener hears every lift.
 */
public class DynamicGridView extends GridView {

    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private OnDropListener mDropListener;
    private OnDragListener mDragListener;
    private int mDragPosition = INVALID_POSITION;
    private View mDragView;
    private float mDownX;
    private float mDownY;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDropListener(OnDropListener listener) {
        mDropListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        mDragListener = listener;
    }

    /** Picks up the item at position; it moves with the finger until the finger lifts. */
    public void startEditMode(int position) {
        mDragView = getChildAt(position - getFirstVisiblePosition());
        if (mDragView == null) {
            return;
        }
        mDragPosition = position;
        mDragView.setAlpha(0.6f);
        if (mDragListener != null) {
            mDragListener.onDragStarted(position);
        }
    }

    /** Puts a picked-up item back in its place. */
    public void stopEditMode() {
        releaseDragView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragView != null) {
                    mDragView.setTranslationX(ev.getX() - mDownX);
                    mDragView.setTranslationY(ev.getY() - mDownY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragView != null) {
                    drop(ev);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void drop(MotionEvent ev) {
        int from = mDragPosition;
        releaseDragView();
        int to = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from) {
            DynamicGridAdapterInterface adapter = (DynamicGridAdapterInterface) getAdapter();
            if (adapter.canReorder(from) && adapter.canReorder(to)) {
                adapter.reorderItems(from, to);
                if (mDragListener != null) {
                    mDragListener.onDragPositionsChanged(from, to);
                }
            }
        }
        if (mDropListener != null) {
            mDropListener.onActionDrop();
        }
    }

    private void releaseDragView() {
        if (mDragView != null) {
            mDragView.setTranslationX(0);
            mDragView.setTranslationY(0);
            mDragView.setAlpha(1.0f);
            mDragView = null;
        }
        mDragPosition = INVALID_POSITION;
    }
}
