package com.telrelia.fishing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView for use inside a ScrollView: it measures itself tall enough to show every row, so the
 * ScrollView does the scrolling.
 */
public class ScrollViewNestListView extends ListView {

    public ScrollViewNestListView(Context context) {
        super(context);
    }

    public ScrollViewNestListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
