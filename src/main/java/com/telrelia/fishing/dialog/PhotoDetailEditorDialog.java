/*
 * Collects a title and a description for a photo identified by a path set through setPath. Confirm
 * passes the path, title and description to the listener and dismisses, but keeps the fields as
 * they are. Cancel notifies the listener, then clears both fields and the path before dismissing.
 * To reuse the dialog after a confirm, call clearEditor and setPath again.
 */
package com.telrelia.fishing.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrelia.fishing.R;

public class PhotoDetailEditorDialog extends BaseDialog {
	private String mPath;
	private TextView mConfirmBtn;
	private TextView mCancelBtn;
	private EditText mTitle;
	private EditText mDescription;
	private OnPhotoDetailDialogClickListener mListener;

	private View.OnClickListener mOnConfirmBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				// mPath is null here if setPath was never called or if clearEditor ran since the
				// last setPath.
				mListener.onConfirmBtnClick(mPath, getTitleEditorTxt(),
						getDescriptionEditorTxt());
			}
			dismiss();
		}
	};
	private View.OnClickListener mOnCancelBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onCancelBtnClick();
			}
			// Clearing runs after onCancelBtnClick, so the listener can still read both texts
			// through the getters during that call.
			clearEditor();
			dismiss();
		}
	};

	public PhotoDetailEditorDialog(Context context) {
		super(context);
		setDialogContent(R.layout.dialog_photo_detail_editor);
		mTitle = (EditText) findViewById(R.id.editer_title);
		mDescription = (EditText) findViewById(R.id.editer_description);
		mConfirmBtn = (TextView) findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener(mOnConfirmBtnClickListener);
		mCancelBtn = (TextView) findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(mOnCancelBtnClickListener);
		setTitle(R.string.photo_detail_title);
	}

	public void setPath(String path) {
		mPath = path;
	}

	public String getTitleEditorTxt() {
		return mTitle.getText().toString();
	}

	public String getDescriptionEditorTxt() {
		return mDescription.getText().toString();
	}

	public void setListener(OnPhotoDetailDialogClickListener listener) {
		mListener = listener;
	}

	public void clearEditor() {
		mTitle.setText("");
		mDescription.setText("");
		// The path is reset as well, so a confirm after clearEditor without a new setPath reports
		// a null path.
		mPath = null;
	}

	public interface OnPhotoDetailDialogClickListener {
		public void onConfirmBtnClick(String path, String title,
				String description);

		public void onCancelBtnClick();
	}
}
