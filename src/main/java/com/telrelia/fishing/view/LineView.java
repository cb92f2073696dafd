/*
 * Horizontal divider widget. Each constructor inflates the one_px_line layout into this
 * LinearLayout and keeps its line_view child, which the setters then resize and recolor. When the
 * widget itself is inflated from XML, onFinishInflate applies the 2 px default height and the
 * default color. Instances built in code skip that step and keep the layout's own values until a
 * setter is called.
 */
package com.telrelia.fishing.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.telrelia.fishing.R;

/**
 * 分割线的LineView
 */
public class LineView extends LinearLayout {

    private View line_view;

    /**
     * A color resource id, not a color value; onFinishInflate resolves it through
     * getResources().getColor.
     */
    public static final int DEFAULTLINECOLOR = R.color.page_default_background;

    private int height = 2;

    public LineView(Context context) {
        super(context);
        init(context);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater lf = LayoutInflater.from(context);
        View v = lf.inflate(R.layout.one_px_line, this, true);
        line_view = v.findViewById(R.id.line_view);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setLineHeight(height);
        line_view.setBackgroundColor(getResources().getColor(DEFAULTLINECOLOR));
    }

    /**
     * Takes an already resolved ARGB color, unlike DEFAULTLINECOLOR, which is a resource id.
     */
    public void setLineColor(int color) {
        line_view.setBackgroundColor(color);
    }

    public void setLineHeight(int height) {
        // Edits line_view's existing params in place, so the cast needs them to be LinearLayout
        // params.
        LinearLayout.LayoutParams lp = (LayoutParams) line_view.getLayoutParams();
        lp.height = height;
        line_view.setLayoutParams(lp);
    }
}
