/*
 * Image view that shows one of six online mark drawables, starting with the first. Its measured
 * size is capped at the screen size taken from the display metrics at construction.
 */
package com.telrelia.fishing.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telrelia.fishing.R;

/*
 * TODO
 * 1.屏幕尺寸和图片大小，话下运气
 */

public class OnlineMarks extends ImageView {
    private int mScreenHeight;
    private int mScreenWidth;

    private static final int[] mIds = { R.drawable.online_mark_1, R.drawable.online_mark_2,
            R.drawable.online_mark_3, R.drawable.online_mark_4, R.drawable.online_mark_5, R.drawable.online_mark_6, };

    public OnlineMarks(Context context) {
        super(context);
        setImageResource(R.drawable.online_mark_1);
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    public OnlineMarks(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.online_mark_1);
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent specs are replaced with AT_MOST screen bounds, including the EXACTLY specs that
        // HomeMiddleOnline.onMeasure passes.
        super.onMeasure(MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();

        // Re-stores the size that super.onMeasure already set, so the result is the natural image
        // size capped at the screen.
        setMeasuredDimension(width, height);
    }

    /**
     * position indexes mIds, so only 0 to 5 are valid; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setCurPostion(int position) {
        setImageResource(mIds[position]);
    }
}
