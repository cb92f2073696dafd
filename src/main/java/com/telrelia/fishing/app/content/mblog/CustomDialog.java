/*
 * Builds a centred dialog with collect, copy, delete and report buttons, sized to 80% of the
 * screen width. Every button click is forwarded to a MyDialogListener together with the collect
 * button. The flag string decides whether delete or report is hidden, and collectFlag sets the
 * collect button's label.
 */
package com.telrelia.fishing.app.content.mblog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.telrelia.fishing.R;
import com.telrelia.fishing.utils.Utils;

public class CustomDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = "CustomDialog";
	private Button bt_collect, bt_copy, bt_delete, bt_report;
	private String flag = "";
	private Context context;
	private MyDialogListener listener;
	private boolean collectFlag;

	private float dialogWidthPercent = 0.8f;

	public CustomDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomDialog(Context context, int theme, MyDialogListener listener,String flag,boolean collectFlag, Activity activity) {
		super(context, theme);
		setContentView(R.layout.mblog_custom_dialog);
		Window window = getWindow();
		// width的数值由屏幕的大小来决定，按照比例
		WindowManager.LayoutParams lp = window.getAttributes();
		float screenWidth = Utils.screenWidth(activity);
		// For a screen width of 1080 this gives (int) (1080 * 0.8) = 864.
		lp.width = (int) (screenWidth * dialogWidthPercent);
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		this.context = context;
		this.listener = listener;
		this.flag = flag;
		this.collectFlag=collectFlag;
		initView();
	}

	private void initView() {
		bt_collect = (Button) findViewById(R.id.bt_collect);
		bt_copy = (Button) findViewById(R.id.bt_copy);
		bt_delete = (Button) findViewById(R.id.bt_delete);
		bt_report = (Button) findViewById(R.id.bt_report);
		// A flag equal to the delete string hides report, and a flag equal to the report string
		// hides delete; any other value leaves all four buttons visible.
		if(flag.equals(context.getString(R.string.delete))){
			bt_report.setVisibility(View.GONE);
		}else if(flag.equals(context.getString(R.string.report_string))){
			bt_delete.setVisibility(View.GONE);
		}
		setCollect(collectFlag);
		bt_copy.setOnClickListener(this);
		bt_delete.setOnClickListener(this);
		bt_report.setOnClickListener(this);
		bt_collect.setOnClickListener(this);
	}

	/**
	 * Needs bt_collect, which only the full constructor binds through initView; true shows the
	 * cancel-collect label and false shows the collect label.
	 */
	public void setCollect(boolean flag){
		if(flag){
			bt_collect.setText(context.getString(R.string.cancel_collect));
		}else{
			bt_collect.setText(context.getString(R.string.collect));
		}
	}

	@Override
	public void onClick(View v) {
		// Passing bt_collect along lets the listener change the collect button, whichever button
		// was tapped.
		listener.onClick(v,bt_collect);
	}

	public interface MyDialogListener {
		public void onClick(View v,Button button);
	}

}
