/*
 * Wraps a non-cancelable Dialog built from upload_dialog that shows a message during a diary
 * upload. Its stop button calls the listener's stop method, and the caller controls the dialog
 * through setMessage, show, hide and dismiss.
 */
package com.telrelia.fishing.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.contents.diary.DiaryUploadListener;

/**
 * 日志上传的对话框
 */
public class UploadDialog {

    private Context context;
    private Dialog dialog;
    private TextView tv_message;
    private DiaryUploadListener diaryUploadListener;

    public UploadDialog(Context context,DiaryUploadListener diaryUploadListener){
        this.context = context;
        this.diaryUploadListener = diaryUploadListener;
        dialog = new Dialog(context, R.style.circle_dialog);
        dialog.setContentView(R.layout.upload_dialog);
        // Neither the back key nor a touch outside can close it, so it closes only when a caller
        // hides or dismisses it.
        dialog.setCancelable(false);
        Button bt_stop = (Button)dialog.findViewById(R.id.bt_stop);
        tv_message = (TextView) dialog.findViewById(R.id.tv_message);
        bt_stop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog stays open after stop; whoever handles stop must hide or dismiss it.
                diaryUploadListener.stop();
            }
        });
    }

    public void setMessage(String message){
        tv_message.setText(message);
    }

    public void show(){
        dialog.show();
    }

    public void hide(){
        // hide keeps the dialog so that show can reuse it, while dismiss removes it from the
        // window.
        dialog.hide();
    }

    public void dismiss(){
        dialog.dismiss();
    }

}
