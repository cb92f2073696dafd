package com.telrelia.fishing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout (used as a screen's root) that reports its size changes, so a screen can tell
 * when the soft keyboard opens (the root gets shorter) or closes.
 */
public class ResizeLayout extends LinearLayout {

    /** Called with the new and the old size; the first layout reports an old size of 0. */
    public interface OnResizeListener {
        public void OnResize(int w, int h, int oldw, int oldh);
    }

    private OnResizeListener mListener;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            mListener.OnResize(w, h, oldw, oldh);
        }
    }
}
