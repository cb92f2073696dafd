/*
 * The constructor inflates dialog_message, hides the message line, attaches the two click handlers
 * and then applies BaseDialog's default title. Callers set the title, message, button texts and
 * listener afterwards, in any order, before showing it. The handlers read mListener when tapped,
 * so it can be replaced at any time.
 */
package com.telrelia.fishing.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrelia.fishing.R;

/**
 * Question with a confirm and a cancel button. Each button calls the listener first, then closes
 * the dialog; it closes even when no listener is set.
 */
public class MessageDialog extends BaseDialog {

    private onMessageDialogOnClickListener mListener;
    private TextView mMessage;
    private TextView mConfirmBtn;
    private TextView mCancelBtn;

    /**
     * Field initializers run before the constructor body, so both handlers exist when the
     * constructor attaches them.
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

    private View.OnClickListener mOnCancelBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.mOnCancelBtnClick();
            }
            dismiss();
        }
    };

    public MessageDialog(Context context) {
        super(context);
        setDialogContent(R.layout.dialog_message);

        mMessage = (TextView) findViewById(R.id.message);
        // The message line stays hidden until a setMessage call, so a title-only dialog such as
        // the exit prompt shows no empty line.
        mMessage.setVisibility(View.GONE);

        mConfirmBtn = (TextView) findViewById(R.id.confirm);
        mConfirmBtn.setOnClickListener(mOnConfirmBtnClickListener);

        mCancelBtn = (TextView) findViewById(R.id.cancel);
        mCancelBtn.setOnClickListener(mOnCancelBtnClickListener);

        setDefaultTitle();
    }

    public interface onMessageDialogOnClickListener {
        public void mOnCancelBtnClick();

        public void mOnConfirmBtnClick();
    }

    /**
     * Both setMessage overloads also make the message visible.
     */
    public void setMessage(int rid) {
        mMessage.setVisibility(View.VISIBLE);
        mMessage.setText(rid);
    }

    public void setMessage(String txt) {
        mMessage.setVisibility(View.VISIBLE);
        mMessage.setText(txt);
    }

    /**
     * This only changes the text; unlike cancel, the confirm button is never hidden.
     */
    public void setComfirmBtnTxt(int rid) {
        mConfirmBtn.setText(rid);
    }

    /**
     * 0 hides the cancel button, so only confirm is left.
     */
    public void setCancelBtnTxt(int rid) {
        // Resource ids are never 0, so 0 can serve as the hide marker. A later nonzero call shows
        // the button again.
        if (rid == 0) {
            mCancelBtn.setVisibility(View.GONE);
        } else {
            mCancelBtn.setVisibility(View.VISIBLE);
            mCancelBtn.setText(rid);
        }
    }

    public void setListener(onMessageDialogOnClickListener listener) {
        mListener = listener;
    }
}
