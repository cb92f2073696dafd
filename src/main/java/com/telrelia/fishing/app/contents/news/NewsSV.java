/*
 * A ScrollView that reports each ACTION_DOWN to an optional listener and then dispatches the event
 * as usual. The listener sees the start of every touch, even one a child later consumes, and it
 * never changes the return value.
 */
package com.telrelia.fishing.app.contents.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NewsSV extends ScrollView {
    public NewsSV(Context context) {
        super(context);
    }

    public NewsSV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsSV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    private OnDispatchTouchListener onDispatchTouchListener;

    public void setOnDispatchTouchListener(OnDispatchTouchListener onDispatchTouchListener) {
        this.onDispatchTouchListener = onDispatchTouchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down action is forwarded. With no listener set, the view behaves like a plain
        // ScrollView.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (onDispatchTouchListener != null)
                onDispatchTouchListener.touchEvent(ev);

        }

        return super.dispatchTouchEvent(ev);
    }

    public interface OnDispatchTouchListener {
        public void touchEvent(MotionEvent ev);
    }
}
