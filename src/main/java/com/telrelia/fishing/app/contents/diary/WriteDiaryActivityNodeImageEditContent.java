/*
 * Edits the text description of a diary image. It prefills an editor from the content extra and
 * shows a live count of characters left out of 500. On Done it returns the trimmed text under
 * "content" with RESULT_CANCELED, and it refuses text longer than 500 characters.
 */
package com.telrelia.fishing.app.contents.diary;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.utils.Utils;

public class WriteDiaryActivityNodeImageEditContent extends TitleBaseActivity implements View.OnClickListener,TextWatcher{
	private TextView characterLeftTextView;
	private EditText editText;
	private Button navRightButton;
	private static final int MAX_CONTENT_LENGTH = 500;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContent(R.layout.activity_write_diary_node_image_edit_content);
		setTitleTxt("设置描述信息");
		this.characterLeftTextView = (TextView)findViewById(R.id.characterLeftTextView);
		editText = (EditText)findViewById(R.id.editText);
		// The watcher is attached before setText, so the counter already reflects any prefilled
		// text.
		editText.addTextChangedListener(this);
		if(getIntent().getExtras()!=null){
			Bundle extras = getIntent().getExtras();
			editText.setText(extras.getString("content"));
		}
		navRightButton = (Button)findViewById(R.id.rightButton);
		navRightButton.setText("完成");
		navRightButton.setVisibility(View.VISIBLE);
		navRightButton.setOnClickListener(this);
	}
	
	@Override
	protected void onPause(){
		Utils.hideKeyboard(editText);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		Utils.hideKeyboard(editText);
		String content = editText.getText().toString().trim();
		// The limit is checked on trimmed text while the counter uses the raw length, so 505
		// characters ending in 5 spaces show -5 left yet still pass.
		if(content.length()>MAX_CONTENT_LENGTH){
			makeToast("图片描述不得超过500个字符");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("content", content);
		this.setResult(RESULT_CANCELED, intent);
		finish();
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
		// Nothing here stops typing past the limit, so the remaining count can go negative.
		int wordLeft = MAX_CONTENT_LENGTH-s.length();
		this.characterLeftTextView.setText("您还可以输入"+wordLeft+"个字");
	}
}
