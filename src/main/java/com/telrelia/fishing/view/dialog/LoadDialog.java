/*
 * Wraps a Dialog styled and laid out as a loading box whose single text line shows the given
 * message and can be changed later.
 */
package com.telrelia.fishing.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.telrelia.fishing.R;

public class LoadDialog {
    private Dialog loadDialog;
    private TextView tv_message;
    private Context context;

    public LoadDialog(Context context, String title) {
        this.context=context;
        loadDialog = new Dialog(context, R.style.load_dialog);
        loadDialog.setContentView(R.layout.load_dialog);
        // Back presses and outside taps cannot close it, so callers must call dismiss or hide
        // themselves.
        loadDialog.setCancelable(false);
        tv_message= (TextView) loadDialog.findViewById(R.id.tv_message);
        tv_message.setText(title);
    }

    public void setTitle(String title)
    {
        tv_message.setText(title);

    }

    public void show()
    {
        loadDialog.show();
    }

    public void hide(){
        loadDialog.hide();
    }
    public void dismiss(){
        loadDialog.dismiss();
    }
}
