package com.telrelia.fishing.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.utils.Utils;

/**
 * Confirmation with a message and two buttons (R.id.tv_cancel, R.id.tv_confirm). A click only goes
 * to the listener, which decides whether to dismiss.
 */
public class CustomExitDialog extends Dialog implements View.OnClickListener {

    private DialogClickListener listener;

    /**
     * activity is the screen the dialog belongs to; the dialog takes 80% of its width.
     */
    public CustomExitDialog(Context context, int theme, DialogClickListener listener, String message,
            String cancelText, String confirmText, Context activity) {
        super(context, theme);
        this.listener = listener;
        setContentView(R.layout.dialog_custom_exit);

        ((TextView) findViewById(R.id.tv_exit_message)).setText(message);
        TextView cancel = (TextView) findViewById(R.id.tv_cancel);
        cancel.setText(cancelText);
        cancel.setOnClickListener(this);
        TextView confirm = (TextView) findViewById(R.id.tv_confirm);
        confirm.setText(confirmText);
        confirm.setOnClickListener(this);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = Utils.screenWidth(activity) * 4 / 5;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onDialogItemClick(v);
        }
    }
}
