/*
 * Base screen with a text title bar and a FrameLayout that subclasses fill with their own content.
 * onCreate sets the shared layout and looks up the views, so the setters only work after
 * super.onCreate. The cancel text finishes the activity only after a subclass calls
 * setCancelListener. The location fields and the minimum interval are only held here, for
 * subclasses that request AMap location updates.
 */
package com.telrelia.fishing.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.telrelia.fishing.R;

public class BaseTitleActivity extends BaseActivity implements
		View.OnClickListener {
	protected static final int GETLOCATIONSUCCESS = 0; // 获取位置成功
	protected static final int GETLOCATOINFAILURE =1; // 获取位置失败
	public static final String TAG = "BaseTitleActivity";
	private FrameLayout childContent;
	protected LocationManagerProxy mAMapLocationManager; //自动定位
	protected AMapLocation amapLocation; //获取定位数据
	/**
	 * Defaults to 60,000 ms (one minute) and can be changed with setMinTime.
	 */
	protected long minTime = 1*60*1000;//在定位的时候定时器的时间间隔
	private TextView tv_cancel,tv_name,tv_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basetitle);
		// Runs after setContentView, because findViewById returns null before the layout is set.
		initView();
	}

	protected void setCancelListener(){
		// Not registered automatically; a screen that never calls this has an inert cancel text.
		tv_cancel.setOnClickListener(this);
	}
	protected void initView() {
		childContent = (FrameLayout) findViewById(R.id.child_content);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_name = (TextView) findViewById(R.id.tv_name);
	}

	protected void setTitleContent(int rid) {
		// Clears the container first, so each call replaces the previous content instead of
		// stacking views.
		childContent.removeAllViews();
		// Inflated with a null parent, so the root's own layout params are not used; the explicit
		// MATCH_PARENT params below apply instead.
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
		tv_name.setText(text);
	}
	
	protected void setCancelText(String text){
		tv_cancel.setText(text);
	}
	
	protected void setConfirmText(String text){
		tv_submit.setText(text);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			finish();
			break;

		default:
			break;
		}
	}
	
	//设置获取定位的最小时间
	public void setMinTime(long minTime) {
		this.minTime = minTime;
	}

}
