/*
 * Fixed message screen: the title reads 同步完成 and a centred text view fills the content area below
 * it.
 */
package com.telrelia.fishing.app.contents.diary;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.telrelia.fishing.app.TitleBaseActivity;

/** Tells that the diary has been synced; back closes it. */
public class WriteDiaryActivitySyncCompleted extends TitleBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleTxt("同步完成");
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("钓鱼历程已同步到云端");
		// Passes the view itself as content instead of a layout resource.
		setTitleContent(text);
	}
}
