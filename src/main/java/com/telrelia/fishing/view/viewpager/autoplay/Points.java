/*
 * Builds one indicator dot per page inside a LinearLayout: the dot at index % count gets the
 * selected background and the rest get the unselected one. The setters only store values, so
 * margins, resources and count must be set before init reads them. init first clears both the
 * layout and the caller's list, so it can be called again after the count changes. Every dot
 * shares one LayoutParams carrying the stored margins and is added to the list as well as to the
 * layout.
 */
package com.telrelia.fishing.view.viewpager.autoplay;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * show pagers' points
 */
public class Points<T> {

    private int index;
    private int count;
    private Context context;
    private List<T> points;
    private int selectedPointResId;
    private int unSelectedPointResId;
    private LinearLayout pointsLayout;
    private int marginLeft, marginRight, marginTop, marginBottom;

    public Points(int index, int count, List<T> points, LinearLayout pointsLayout, Context context) {
        this.index = index;
        this.count = count;
        this.points = points;
        this.pointsLayout = pointsLayout;
        this.context = context;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMargin(int marginLeft, int marginTop, int marginRight, int marginBottom) {
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;
    }

    public void setSelectedPoint(int resId) {
        this.selectedPointResId = resId;
    }

    public void setUnselectedPoint(int resId) {
        this.unSelectedPointResId = resId;
    }

    public void init(int width, int height) {

        points.clear();
        pointsLayout.removeAllViews();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(context);
            // Modulo maps an index past the end back onto a dot: index 7 with 5 dots selects dot
            // 2. When count is zero the loop body never runs, so the modulo by zero is never
            // evaluated.
            if (i == index % count) {
                point.setBackgroundResource(selectedPointResId);
            } else {
                point.setBackgroundResource(unSelectedPointResId);
            }
            point.setLayoutParams(lp);
            points.add((T) point);
            pointsLayout.addView(point);
        }

    }

}
