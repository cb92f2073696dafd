/*
 * Builds and shows a two-button confirmation dialog in one step. The constructor creates and shows
 * an AlertDialog at once, and initView then swaps its window content for the dialog_exit layout,
 * sets the width and fills in the title and both button labels. The give-up button dismisses the
 * dialog and calls the listener's exit callback. The continue button dismisses it without calling
 * the listener.
 */
package com.telrelia.fishing.app.content.mblog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrelia.fishing.R;

/**
 * 
 * <li>类名称：com.telrelia.fishing.app.content.mblog.ExitDialog
 * <li>类描述：自定义返回提醒Dialog
 * 
 * 
 */

public class ExitDialog {
	private AlertDialog dialog;

	private TextView tv_title;

	private Window window;
	private Context context;
	private DialogListener dialogListener;

	public ExitDialog(Context context, String title_message, String first_bt_string, String second_bt_string,
			DialogListener dialogListener, WindowManager windowManager) {
		this.context = context;
		this.dialogListener = dialogListener;

		// show() puts the dialog on screen before any content is set, so initView replaces the
		// content of a dialog that is already visible.
		dialog = new AlertDialog.Builder(context).show();
		initView(title_message, first_bt_string, second_bt_string, dialogListener, windowManager);
	}

	public void initView(String title_message, String first_bt_string, String second_bt_string,
			final DialogListener dialogListener, WindowManager windowManager) {
		window = dialog.getWindow();
		window.setContentView(R.layout.dialog_exit);
		windowManager.getDefaultDisplay();
		WindowManager.LayoutParams params = window.getAttributes();

		// LayoutParams width is in raw pixels, so the same value gives a different physical size
		// on screens of different density.
		params.width = 500;
		dialog.onWindowAttributesChanged(params);
		window.setAttributes(params);

		tv_title = (TextView) window.findViewById(R.id.tv_title);
		tv_title.setText(title_message);
		((TextView) window.findViewById(R.id.bt_giveup)).setText(first_bt_string);
		((TextView) window.findViewById(R.id.bt_continue)).setText(second_bt_string);

		window.findViewById(R.id.bt_giveup).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// exit() runs after dismiss has been requested, so the listener acts while the
				// dialog is already closing.
				dialogListener.exit();
				dialog = null;
			}
		});

		window.findViewById(R.id.bt_continue).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog = null;
			}
		});
	}
}
