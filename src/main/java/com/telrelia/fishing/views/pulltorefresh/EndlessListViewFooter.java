/*
 * Builds its row in code rather than from a layout file: a vertical wrapper holding one centred
 * horizontal strip with a small spinner and a grey label. setState decides which of these is
 * visible and what the label says. EndlessListview drives setState from its loading and all-loaded
 * flags.
 */
package com.telrelia.fishing.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Footer row of EndlessListview. It is empty (no height) while nothing happens, shows a spinner
 * with a label while the next page loads, and a label once every page has been loaded.
 */
public class EndlessListViewFooter extends LinearLayout {

    /**
     * State codes for setState. Any value other than STATE_LOADING and STATE_NO_MORE falls to the
     * default branch and hides the strip, just as STATE_NORMAL does.
     */
    static final int STATE_NORMAL = 0;
    static final int STATE_LOADING = 1;
    static final int STATE_NO_MORE = 2;

    private LinearLayout mContentView;
    private ProgressBar mProgressBar;
    private TextView mHintView;

    public EndlessListViewFooter(Context context) {
        super(context);
        init(context);
    }

    public EndlessListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // Converts 12 dp to pixels, rounded to the nearest pixel. At density 2.0 this is (int)(24
        // + 0.5) = 24 px; at 1.5 it is (int)(18.5) = 18 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density + 0.5f);

        mContentView = new LinearLayout(context);
        mContentView.setOrientation(LinearLayout.HORIZONTAL);
        mContentView.setGravity(Gravity.CENTER);
        mContentView.setPadding(padding, padding, padding, padding);

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mContentView.addView(mProgressBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mHintView = new TextView(context);
        mHintView.setTextColor(0xff999999);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Half the padding separates the label from the spinner, e.g. 12 px at density 2.0.
        hintParams.leftMargin = padding / 2;
        mContentView.addView(mHintView, hintParams);

        addView(mContentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Starts hidden, so the footer row has no height until a load begins.
        setState(STATE_NORMAL);
    }

    /**
     * Package-private, so only classes in this package change the state. The footer view itself
     * stays in the list in every state, so the list's footer count never changes.
     */
    void setState(int state) {
        switch (state) {
            case STATE_LOADING:
                mContentView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mHintView.setText("正在加载...");
                break;
            case STATE_NO_MORE:
                mContentView.setVisibility(View.VISIBLE);
                // STATE_LOADING makes the spinner visible again, so moving between the two visible
                // states keeps it right.
                mProgressBar.setVisibility(View.GONE);
                mHintView.setText("没有更多了");
                break;
            default:
                // Only the strip is hidden; the spinner and label keep their last values until a
                // visible state sets them again.
                mContentView.setVisibility(View.GONE);
                break;
        }
    }

    public void setFootBackgroundColor(int color) {
        setBackgroundColor(color);
    }
}
