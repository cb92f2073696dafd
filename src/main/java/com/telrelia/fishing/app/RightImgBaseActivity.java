/*
 * Base screen with a title, an image back button, a right-side image and a content FrameLayout,
 * all taken from one shared layout in onCreate. setBaseTitle does the usual setup in one call: it
 * replaces the content, turns on the back button, and sets the title and the right image. The back
 * button finishes the activity only once setCancelListener has run.
 */
package com.telrelia.fishing.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;

public class RightImgBaseActivity extends BaseActivity implements
		View.OnClickListener {
	
	private FrameLayout childContent;
	private ImageButton leftButton;
	private TextView tv_title_name;
	private ImageView iv_right_img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rightimg_base);
		initView();
	}

	protected void setCancelListener(){
		leftButton.setOnClickListener(this);
	}
	protected void initView() {
		childContent = (FrameLayout) findViewById(R.id.child_content);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		iv_right_img = (ImageView) findViewById(R.id.iv_right_img);
		
	}

	protected void setContent(int rid) {
		// Removes earlier content so only the newly inflated view remains in the container.
		childContent.removeAllViews();
		View view = LayoutInflater.from(this).inflate(rid, null);
		childContent.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected void setContent(View view) {
		childContent.removeAllViews();
		childContent.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Writes to this layout's title TextView and leaves the window title as it is.
	 */
	protected void setTitle(String text){
		tv_title_name.setText(text);
	}
	
	protected void setRightImg(int res){
		iv_right_img.setImageResource(res);
	}
	
	/**
	 * The content is set first; the order of the other three calls does not matter, because each
	 * only touches its own view.
	 */
	protected void setBaseTitle(int rid, String title, int res ){
		setContent(rid);
		setCancelListener();
		setTitle(title);
		setRightImg(res);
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
	

}
