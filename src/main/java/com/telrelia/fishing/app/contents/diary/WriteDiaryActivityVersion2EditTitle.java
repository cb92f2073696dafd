/*
 * Lets the user enter or change a diary entry's title and date, then hands them back to the
 * activity that started this screen. The timestamp starts as the current time in seconds. When
 * extras are passed, the screen switches to edit mode and takes the title and timestamp from them.
 * The date picker dialog, opened from the date row, rewrites the timestamp and its label. The done
 * button validates the title and time and returns isNewCreate, title and timestamp as result
 * extras. The left button and the back key finish with an empty intent.
 */
package com.telrelia.fishing.app.contents.diary;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.dialog.DatePickDialog;
import com.telrelia.fishing.global.DialogID;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.utils.Utils;

public class WriteDiaryActivityVersion2EditTitle extends TitleBaseActivity
		implements View.OnClickListener {

	public String TAG = WriteDiaryActivityVersion2EditTitle.class
			.getSimpleName();
	private int timestamp;
	private TextView selectedDateTextView;
	private EditText titleEditText;
	private boolean isNewCreate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContent(R.layout.activity_write_diary_activity_version2_edit_title);
		initView();
		timestamp = (int) (System.currentTimeMillis() / 1000);
		Log.d(TAG, "timestamp:" + timestamp);
		setTitleTxt(R.string.write_dairy);
		// 有传入数据时为修改标题
		if (getIntent().getExtras() != null) {
			setTitleTxt("修改历程标题");
			isNewCreate = false;
			titleEditText.setText(getIntent().getExtras().getString("title"));
			// Bundle.getInt returns 0 when the key is absent, and a zero timestamp is later
			// rejected by the done button with the choose-time prompt.
			timestamp = getIntent().getExtras().getInt("timestamp");

		}
		selectedDateTextView
				.setText("发生时间：" + TimeUtils.getDateOfUnixTimestamp(timestamp));

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The keyboard opened for titleEditText is dismissed whenever the screen is paused.
		Utils.hideKeyboard(titleEditText);
	}

	/**
	 * 日期选择器
	 */
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		DatePickDialog dateDialog = null;
		switch (id) {
		// onClick shows this id. The framework builds the dialog once per id and then reuses it,
		// so setUnixTimestamp only applies the date current at the first opening.
		case DialogID.AlertDialog.DIALOG_DATETIME_PICKER:
			dateDialog = new DatePickDialog(this, false);
			dateDialog.setUnixTimestamp(timestamp);
			dateDialog
					.setListener(new DatePickDialog.OnDatePickDialogOnClickListener() {
						@Override
						public void mOnConfirmBtnClick(long timestamp_v) {
							// The picked value is narrowed from long to int, then becomes both the
							// shown date and the returned timestamp.
							timestamp = (int) (timestamp_v);
							selectedDateTextView.setText("发生时间："
									+ TimeUtils
											.getDateOfUnixTimestamp(timestamp));
						}

						@Override
						public void mOnCancelBtnClick() {
						}
					});
			break;
		// Any id other than the picker returns null.
		default:
			break;
		}
		return dateDialog;
	}

	private void initView() {
		Button navRightButton = (Button) findViewById(R.id.rightButton);
		navRightButton.setText("完成");
		navRightButton.setVisibility(View.VISIBLE);
		navRightButton.setOnClickListener(this);
		findViewById(R.id.leftButton).setOnClickListener(this);
		selectedDateTextView = (TextView) findViewById(R.id.selectedDateTextView);
		titleEditText = (EditText) findViewById(R.id.titleEditText);
		findViewById(R.id.selectDateLine).setOnClickListener(this);
		findViewById(R.id.leftButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rightButton) {

			// Checks run in order. A title that is blank after trimming, such as three spaces,
			// prompts for a title. A timestamp of zero or less prompts for a time. A title over 50
			// characters is rejected, so exactly 50 passes.
			String title = titleEditText.getText().toString().trim();
			if (TextUtils.isEmpty(title)) {
				makeToast("请输入历程标题");
			} else if (timestamp <= 0) {
				makeToast("请选择发生时间");
			} else if (title.length() > 50) {
				makeToast("历程标题不得超过50个字符");
			} else {
				// The result carries the edit-mode flag alongside the trimmed title and the chosen
				// timestamp.
				Intent intent = new Intent();
				intent.putExtra("isNewCreate", isNewCreate);
				intent.putExtra("title", title);
				intent.putExtra("timestamp", timestamp);
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		} else if (v.getId() == R.id.selectDateLine) {
			showDialog(DialogID.AlertDialog.DIALOG_DATETIME_PICKER);
		} else if (v.getId() == R.id.leftButton){
			// Leaving by the left button, like the back key below, returns an intent with no
			// extras.
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so that it finishes the same way as the left button; other keys
		// get the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK ){
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
		
	}
}
