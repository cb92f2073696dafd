/*
 * A section-header row that inflates a layout with a short line, a left title and a "more" text,
 * and offers setters for the two texts. Each size change sets the line's height to the measured
 * height of the "more" text minus 5 px.
 */
package com.telrelia.fishing.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;

public class FirstPageGapLinearLayout extends LinearLayout {

	private View short_line;
	private TextView tv_left_title;
	private TextView tv_more;

	public FirstPageGapLinearLayout(Context context) {
		super(context);
		init(context);
	}

	public FirstPageGapLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Makes the whole header the click target, not just the "more" text.
	 */
	public void setViewOnclickListener(android.view.View.OnClickListener onClickListener) {
		setOnClickListener(onClickListener);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public FirstPageGapLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		// With attachToRoot set to true, the inflated views become children of this layout, so the
		// findViewById calls below find them. Every constructor runs init before any setter can be
		// used.
		LayoutInflater.from(context).inflate(R.layout.include_firstpage_gap_layout, this, true);
		short_line = findViewById(R.id.short_line);
		tv_left_title = (TextView) findViewById(R.id.tv_left_title);
		tv_more = (TextView) findViewById(R.id.tv_more);

	}

	/**
	 * 设置标题名称
	 * 
	 * @param leftTitle
	 */
	public void setLeftTitleName(String leftTitle) {
		// String concatenation turns a null argument into the text "null".
		tv_left_title.setText("" + leftTitle);
	}

	/**
	 * 设置更多 文本
	 * 
	 * @param rightTitle
	 */
	public void setRightTitleName(String rightTitle) {
		tv_more.setText("" + rightTitle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// onSizeChanged runs after measurement, so the measured height is available here. The 5 is
		// raw pixels. Setting the params requests a further layout pass.
		int height = tv_more.getMeasuredHeight();
		LayoutParams layoutParams = (LayoutParams) short_line.getLayoutParams();
		layoutParams.height = height - 5;
		short_line.setLayoutParams(layoutParams);
	}


}
