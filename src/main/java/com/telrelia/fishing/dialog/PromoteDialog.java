/*
 * Shows a message with a single confirm button, built on BaseDialog's content layout. A confirm
 * tap notifies the optional listener and then always closes the dialog.
 */
package com.telrelia.fishing.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrelia.fishing.R;

public class PromoteDialog extends BaseDialog {

    private onPromoteDialogOnClickListener mListener;
    private TextView mMessage;
    private TextView mConfirmBtn;

    /**
     * The dialog closes even when no listener is set, and only after the listener has returned.
     */
    private View.OnClickListener mOnConfirmBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.mOnConfirmBtnClick();
            }
            dismiss();
        }
    };

    public PromoteDialog(Context context) {
        super(context);
        setDialogContent(R.layout.dialog_promote);

        mMessage = (TextView) findViewById(R.id.message);
        // The message stays hidden until one of the setMessage overloads makes it visible.
        mMessage.setVisibility(View.GONE);

        mConfirmBtn = (TextView) findViewById(R.id.confirm);
        mConfirmBtn.setOnClickListener(mOnConfirmBtnClickListener);

        setDefaultTitle();

    }

    public interface onPromoteDialogOnClickListener {
        public void mOnConfirmBtnClick();
    }

    /**
     * Takes a string resource id for the confirm button's label.
     */
    public void setComfirmBtnTxt(int rid){
        mConfirmBtn.setText(rid);
    }

    public void setMessage(int rid) {
        mMessage.setVisibility(View.VISIBLE);
        mMessage.setText(rid);
    }

    public void setMessage(String txt) {
        mMessage.setVisibility(View.VISIBLE);
        mMessage.setText(txt);
    }

    /**
     * The listener can be set or replaced at any time before the tap; null leaves a confirm button
     * that only closes the dialog.
     */
    public void setListener(onPromoteDialogOnClickListener listener) {

        mListener = listener;
    }

}
