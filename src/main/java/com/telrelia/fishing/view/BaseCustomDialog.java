/*
 * A Dialog that stacks one full-width button for each string in texts, with 1 dp divider lines
 * between them, and forwards every button click to the DialogClickListener. Each button is tagged
 * with its own text, so the listener can tell which item was chosen by reading getTag. The views
 * are built in onCreate, after the window width has been fixed.
 */
package com.telrelia.fishing.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.utils.Utils;

public class BaseCustomDialog extends Dialog implements View.OnClickListener {
	public interface DialogClickListener {
		void onDialogItemClick(View view);
	}

	private Context context;
	private DialogClickListener dialogClickListener;
	private String[] texts;
	private LinearLayout main;
	/**
	 * Used only to reach a WindowManager in onCreate. The buttons and lines are built from
	 * context.
	 */
	private BaseActivity activity;

	public BaseCustomDialog(Context context, int theme, DialogClickListener dialogClickListener, String[] texts,
			BaseActivity activity) {
		super(context, theme);
		this.context = context;
		this.dialogClickListener = dialogClickListener;
		this.texts = texts;
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_basecustom);
		main = (LinearLayout) findViewById(R.id.main);
		Window dialogWindow = this.getWindow();
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// 500 is raw pixels, not dp, so the dialog's physical width changes with screen density.
		p.width = 500;
		onWindowAttributesChanged(p);
		// The change to the width takes effect only once the modified params are set back on the
		// window.
		dialogWindow.setAttributes(p);

		addView();
	}

	private void addView() {
		// An empty array throws before any view is added. A null texts also fails here, when
		// .length is read.
		if (texts.length == 0)
			throw new NullPointerException("the texts is null");
		for (int i = 0; i < texts.length; i++) {
			Button button = new Button(context);
			button.setText(texts[i]);
			button.setBackgroundColor(context.getResources().getColor(R.color.white));
			button.setTextSize(16);
			button.setTextColor(context.getResources().getColor(R.color.text_dark_black));
			LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(context,
					50));
			button.setLayoutParams(buttonLayoutParams);
			// Duplicate strings produce identical tags, and the listener cannot tell those buttons
			// apart by tag.
			button.setTag(texts[i]);
			button.setOnClickListener(this);
			main.addView(button);
			// Dividers go only between buttons, so n buttons get n-1 lines.
			if (i != texts.length - 1) {
				View view = new View(context);
				view.setBackgroundColor(context.getResources().getColor(R.color.dialog_cut_line));
				LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 1));
				view.setLayoutParams(lineLayoutParams);
				main.addView(view);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The dialog does not dismiss itself on a click; the listener has to do that.
		dialogClickListener.onDialogItemClick(v);
	}

}
