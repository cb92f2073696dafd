/*
 * Wraps a Dialog that shows a message and cannot be cancelled, and passes show, hide and dismiss
 * straight through to it.
 */
package com.telrelia.fishing.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.telrelia.fishing.R;

public class BaseLoadingDialog {

	private Context context;
	private Dialog dialog;
	private TextView tv_message;
	
	public BaseLoadingDialog(Context context, String message) {
		super();
		this.context = context;
		dialog = new Dialog(context, R.style.base_loading_dialog);
		dialog.setContentView(R.layout.base_loading_dialog);
		// The back button will not close it, so the owner must call dismiss or hide.
		dialog.setCancelable(false);
		tv_message = (TextView)dialog.findViewById(R.id.tv_message);
		tv_message.setText(message);
	}
	public void setMessage(String message) {
		tv_message.setText(message);
	}



	public void show() {
		dialog.show();
	}

	public void hide() {
		// hide keeps the dialog attached for a later show, while dismiss removes it.
		dialog.hide();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
