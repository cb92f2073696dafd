/*
 * Shows a message next to an image that spins without stopping while the dialog is on screen.
 */
package com.telrelia.fishing.dialog;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;

public class ProgressDialog extends BaseDialog {

    private TextView mMessage;
    public ImageView mLoading;
    private RotateAnimation animation;

    public ProgressDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_progress);

        mMessage = (TextView)findViewById(R.id.message);
        mLoading = (ImageView)findViewById(R.id.loading);

        // Turns 0 to 360 degrees about the image's centre (0.5 of its own width and height), 500
        // ms per turn at constant speed, which is two turns per second, repeated forever.
        animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        mLoading.setAnimation(animation);
    }

    /**
     * A null message is ignored, so the previous text stays.
     */
    public void setMessage(String message) {
        if(message != null){
            mMessage.setText(message);
        }
    }

    public void setMessage(int id) {
        mMessage.setText(id);
    }

    /**
     * The animation restarts each time the dialog's window is attached, so a dialog shown again
     * spins again.
     */
    @Override
	public void onAttachedToWindow(){
        super.onAttachedToWindow();
        mLoading.startAnimation(animation);
    }

}
