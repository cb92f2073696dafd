/*
 * Builds the header in code: a FrameLayout holding one horizontal row (an optional image, then a
 * column with the main label and a last-updated line). PullToRefreshBase drives it:
 * setHeaderHeight follows the drag, and pullToRefresh, releaseToRefresh and refreshing swap the
 * main label. The setters for the pull, release and refreshing labels only store the text, so a
 * new label appears at the next matching state call, not at once.
 */
package com.telrelia.fishing.views.pulltorefresh.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelia.fishing.views.pulltorefresh.ILoadingLayout;

/**
 * The pull-down header: an image and a label (with an optional last-updated line) kept at the bottom
 * of a strip whose height follows the finger, so the label is uncovered as the list is pulled.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final ImageView mHeaderImage;
    private final TextView mHeaderText;
    private final TextView mSubHeaderText;

    /**
     * Default labels; each one is read only when its matching state method runs.
     */
    private CharSequence mPullLabel = "下拉刷新";
    private CharSequence mReleaseLabel = "松开刷新";
    private CharSequence mRefreshingLabel = "正在刷新...";

    /** Height shown, in pixels; 0 while the header is closed. */
    private int mHeaderHeight;

    public LoadingLayout(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // 10 dp in pixels, rounded to the nearest pixel. At density 3.0 this is 30 px, used as the
        // row padding and as the gap before the labels.
        int padding = (int) (10 * density + 0.5f);

        LinearLayout inner = new LinearLayout(context);
        inner.setOrientation(LinearLayout.HORIZONTAL);
        inner.setGravity(Gravity.CENTER);
        inner.setPadding(padding, padding, padding, padding);

        mHeaderImage = new ImageView(context);
        // Hidden until setLoadingDrawable receives a drawable, so by default the row holds only
        // the labels.
        mHeaderImage.setVisibility(View.GONE);
        inner.addView(mHeaderImage, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mHeaderText = new TextView(context);
        mHeaderText.setTextColor(0xff666666);
        mHeaderText.setText(mPullLabel);
        texts.addView(mHeaderText);
        mSubHeaderText = new TextView(context);
        mSubHeaderText.setTextColor(0xff999999);
        // Hidden until setLastUpdatedLabel receives non-empty text.
        mSubHeaderText.setVisibility(View.GONE);
        texts.addView(mSubHeaderText);
        LinearLayout.LayoutParams textsParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textsParams.leftMargin = padding;
        inner.addView(texts, textsParams);

        // Gravity.BOTTOM pins the row to the frame's lower edge. When the frame is shorter than
        // the row, the part cut off is the top of the row.
        addView(inner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Sets how many pixels of the header are shown. */
    public void setHeaderHeight(int height) {
        // An unchanged height is skipped, so move events that round to the same height cause no
        // layout pass. A new height needs requestLayout because onMeasure reads mHeaderHeight.
        if (height != mHeaderHeight) {
            mHeaderHeight = height;
            requestLayout();
        }
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    // The height is the one set above whatever the parent asks (a ListView measures headers
    // without a bound), so the content is clipped from the top while the header opens.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children are measured with no height bound, so the row gets its full natural height
        // even while mHeaderHeight is 0.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Replaces the measured height whatever the row needs, e.g. 0 while closed or 120 px once
        // pulled that far.
        setMeasuredDimension(getMeasuredWidth(), mHeaderHeight);
    }

    public void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
    }

    public void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
    }

    public void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence lastUpdatedLabel) {
        mSubHeaderText.setText(lastUpdatedLabel);
        // Null or empty text hides the line, so it takes no space under the main label.
        mSubHeaderText.setVisibility(TextUtils.isEmpty(lastUpdatedLabel) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLoadingDrawable(Drawable imageDrawable) {
        mHeaderImage.setImageDrawable(imageDrawable);
        // Null removes the image and the space it takes from the row.
        mHeaderImage.setVisibility(imageDrawable == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        mHeaderText.setTypeface(tf);
        mSubHeaderText.setTypeface(tf);
    }
}
