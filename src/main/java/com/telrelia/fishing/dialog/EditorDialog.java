/*
 * Single-field text input dialog with confirm and cancel buttons. Confirm hands the listener this
 * dialog and the current text, then dismisses. The int set through setId rides along with the
 * dialog, so one listener can tell several editor dialogs apart. Cancel only notifies and
 * dismisses, so typed text survives until clearEditor is called.
 */
package com.telrelia.fishing.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrelia.fishing.R;

public class EditorDialog extends BaseDialog {
	private int mId;
	private TextView mConfirmBtn;
	private TextView mCancelBtn;
	private EditText mEditor;
	private onEditorDialogOnClickListener mListener;

	private View.OnClickListener mOnConfirmBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				// The text is read before dismiss runs, and the dialog itself is passed so the
				// listener can call getId or clearEditor on it.
				mListener.mOnConfirmBtnClick(EditorDialog.this, getEditorTxt());
			}
			dismiss();

		}
	};
	private View.OnClickListener mOnCancelBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.mOnCancelBtnClick();
			}
			// Cancel leaves the typed text in place; call clearEditor before reusing the dialog if
			// it should start empty.
			dismiss();
		}
	};

	public EditorDialog(Context context) {
		super(context);
		setDialogContent(R.layout.dialog_editor);
		mEditor = (EditText) findViewById(R.id.editer);
		mConfirmBtn = (TextView) findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener(mOnConfirmBtnClickListener);
		mCancelBtn = (TextView) findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(mOnCancelBtnClickListener);

		setDefaultTitle();

	}

	/**
	 * Caller-chosen tag, 0 unless set; this class only stores it and returns it from getId.
	 */
	public void setId(int id){
		mId = id;
	}
	public int getId(){
		return mId;
	}
	/**
	 * Takes android.text.InputType flags, for example TYPE_CLASS_NUMBER to limit the field to
	 * digits.
	 */
	public void setInputType(int inputType) {
		mEditor.setInputType(inputType);
	}

	public String getEditorTxt() {
		// An empty field yields an empty string, not null.
		return mEditor.getText().toString();
	}

	public void setListener(onEditorDialogOnClickListener listener) {
		mListener = listener;
	}

	public void clearEditor() {
		mEditor.setText("");
	}

	public void setHint(int hintid) {
		mEditor.setHint(hintid);
	}
	public void setHint(String hint){
		mEditor.setHint(hint);
	}
	public interface onEditorDialogOnClickListener {
		public void mOnConfirmBtnClick(EditorDialog dialog, String input);

		public void mOnCancelBtnClick();
	}
}
