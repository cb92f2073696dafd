/*
 * Base screen with an icon-font back button, a title and an optional right-side text over a
 * content FrameLayout that subclasses fill. The views are looked up in onCreate, so all setters
 * need super.onCreate to have run. setBaseTitleNotRightText covers the common case: it sets the
 * content, hides the right text, turns on the back button and sets the title. The back button
 * finishes the activity only after setCancelListener is called.
 */
package com.telrelia.fishing.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.IconFontTextView;

public class TBaseTitleActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String TAG = "BaseTitleActivity";
	private FrameLayout childContent;
	private IconFontTextView leftButton;
	private TextView tv_right_text,tv_title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basetitle_t);
		initView();
	}

	protected void setCancelListener(){
		leftButton.setOnClickListener(this);
	}
	protected void initView() {
		childContent = (FrameLayout) findViewById(R.id.child_content);
		leftButton = (IconFontTextView) findViewById(R.id.leftButton);
		tv_right_text = (TextView) findViewById(R.id.tv_right_text);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		
	}

	protected void setTitleContent(int rid) {
		// Each call drops any earlier content before adding the new view at full size.
		childContent.removeAllViews();
		View view = LayoutInflater.from(this).inflate(rid, null);
		childContent.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected void setTitleContent(View view) {
		childContent.removeAllViews();
		childContent.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	protected void setName(String text){
		tv_title_name.setText(text);
	}
	
	protected void setConfirmText(String text){
		// Writes to the same view as setRightText.
		tv_right_text.setText(text);
	}
	
	protected void setRightTextVisible(boolean flag)
	{
		if (flag) 
		{
			tv_right_text.setVisibility(View.VISIBLE);
		}
		else {
			// GONE rather than INVISIBLE, so the hidden text takes up no space in the title bar.
			tv_right_text.setVisibility(View.GONE);
		}
	}
	
	protected void setRightText(String text){
		tv_right_text.setText(text);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The right text is hidden here; a caller that needs it later must call
	 * setRightTextVisible(true).
	 */
	protected void setBaseTitleNotRightText(int rid, String name){
		setTitleContent(rid);
		setRightTextVisible(false);
		setCancelListener();
		setName(name);
		
	}

}
