package com.telrelia.fishing.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.telrelia.fishing.R;

/**
 * Dialog frame of the app: a title bar above the content that a subclass puts in with
 * setDialogContent. The title bar stays hidden until a title is set.
 */
public class BaseDialog extends Dialog {

    private TextView mTitle;
    private ViewGroup mContent;

    public BaseDialog(Context context) {
        super(context);
        init();
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.dialog_base);
        mTitle = (TextView) findViewById(R.id.dialog_title);
        mContent = (ViewGroup) findViewById(R.id.dialog_content);
    }

    /**
     * Puts the layout under the title bar.
     */
    public void setDialogContent(int layoutResId) {
        mContent.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, mContent, true);
    }

    /**
     * Shows the title bar with the general title "提示".
     */
    public void setDefaultTitle() {
        setTitle("提示");
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
    }
}
