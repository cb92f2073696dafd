/*
 * Edits the text of one diary node: it starts blank for a new node, or, when an "item" extra is
 * given, prefilled with a delete button. Done trims the text, requires it to be non-empty and at
 * most 500 characters, stores it in the item with type "text", and returns the item and its
 * position through setResult. Delete returns the item and position with action "delete". A
 * TextWatcher keeps a remaining-characters counter up to date while typing.
 */
package com.telrelia.fishing.app.contents.diary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.DiaryCreateItem;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.global.DialogID;
import com.telrelia.fishing.utils.Utils;

public class WriteDiaryActivityNodeText extends TitleBaseActivity implements View.OnClickListener, TextWatcher {

	/**
	 * Shared by the live counter and the Done check. The counter uses the raw text, while Done
	 * uses the trimmed text: 498 letters plus 4 trailing spaces shows -2 left, yet passes.
	 */
	private static final int MAX_CONTENT_LENGTH = 500;
	private DiaryCreateItem item;
	/**
	 * Stays -1 when creating a new node; the caller gets -1 back in that case.
	 */
	private int itemPosition = -1;
	private EditText contentEditText;
	private TextView characterLeftTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleTxt("添加文本");
		setTitleContent(R.layout.activity_write_diary_node_text);
		initView();
		
		if (getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			if (extras.get("item") != null) {
				this.item = (DiaryCreateItem) extras.get("item");
				this.itemPosition = extras.getInt("item_position");
				
				contentEditText.setText(item.getTextContent());
				// Puts the cursor after the last character of the prefilled text.
				contentEditText.setSelection(contentEditText.getText().length());
				
				setTitleTxt("编辑文本");
				// Delete is shown and wired only when editing, so item is non-null whenever delete
				// is clicked.
				findViewById(R.id.deleteButton).setVisibility(View.VISIBLE);
				findViewById(R.id.deleteButton).setOnClickListener(this);
			}
		}
	}

	private void initView() {
		Button navRightButton = (Button) findViewById(R.id.rightButton);
		navRightButton.setText("完成");
		navRightButton.setVisibility(View.VISIBLE);
		navRightButton.setOnClickListener(this);
		
		contentEditText = (EditText) findViewById(R.id.contentEditText);
		characterLeftTextView = (TextView) findViewById(R.id.characterLeftTextView);
		// Added here, before onCreate sets the prefilled text, so that setText fires
		// afterTextChanged and the counter starts correct.
		contentEditText.addTextChangedListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utils.hideKeyboard(contentEditText);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightButton:
			// Trimmed, so a text of only spaces counts as empty and is rejected.
			String content = contentEditText.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				makeToast("请输入您的钓鱼经历");
			} else if (content.length() > MAX_CONTENT_LENGTH) {
				makeToast("最多只能输入500个文字");
			} else {
				if (this.item == null) {
					// A new item keeps itemPosition at -1.
					item = new DiaryCreateItem();
				}
				item.setType("text");
				item.setTextContent(content);
				Intent intent = new Intent();
				intent.putExtra("item", (Parcelable) item);
				intent.putExtra("item_position", itemPosition);
				setResult(RESULT_CANCELED, intent);
				finish();
				Utils.hideKeyboard(contentEditText);
			}
			break;
		case R.id.timestampSelectLine:
			showDialog(DialogID.AlertDialog.DIALOG_DATETIME_PICKER);
			break;
		case R.id.deleteButton:
			Intent intent = new Intent();
			// Sends back the same item object with the "delete" action and returns no new text.
			intent.putExtra("item", (Parcelable) item);
			intent.putExtra("item_position", itemPosition);
			intent.putExtra("action", "delete");
			setResult(RESULT_CANCELED, intent);
			finish();
			Utils.hideKeyboard(contentEditText);
			break;
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Becomes negative past the limit: 520 characters shows -20.
		int wordLeft = MAX_CONTENT_LENGTH - s.length();
		characterLeftTextView.setText("您还可以输入" + wordLeft + "个字");
	}

}
