/*
 * The content comes from dialog_get_pic, and no title is set here. The listener field is read at
 * click time, so setListener may come after construction. With no listener, a tap only closes the
 * dialog.
 */
package com.telrelia.fishing.dialog;

import android.content.Context;
import android.view.View;

import com.telrelia.fishing.R;

/**
 * Asks where a picture comes from: the album or the camera. Each choice calls the listener, then
 * closes the dialog.
 */
public class GetPicDialog extends BaseDialog {

    private OnGetPicDialogBtnsClickListener mListener;

    public interface OnGetPicDialogBtnsClickListener {
        void onPickClicked();

        void onCaptureClicked();
    }

    public GetPicDialog(Context context) {
        super(context);
        setDialogContent(R.layout.dialog_get_pic);
        // pick leads to onPickClicked and capture to onCaptureClicked; the dialog itself starts no
        // album or camera.
        findViewById(R.id.pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPickClicked();
                }
                dismiss();
            }
        });
        findViewById(R.id.capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCaptureClicked();
                }
                dismiss();
            }
        });
    }

    public void setListener(OnGetPicDialogBtnsClickListener listener) {
        mListener = listener;
    }
}
