/*
 * Base screen with a title bar, where both the on-screen back button and the hardware back key go
 * through back(). In onCreate the view references are taken from the shared layout and the
 * launching intent is read for an isBackClickToHome extra, which defaults to false. When that flag
 * is set, back() starts the app's launch activity with CLEAR_TOP before finishing this one.
 * Otherwise it sets the right-in/right-out transition and finishes. Subclasses put their content
 * into mChildContent through setTitleContent, which replaces whatever was there.
 */
package com.telrelia.fishing.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.IconFontTextView;

public class TitleBaseActivity extends BaseActivity {
    private static final String TAG = "TitleBaseActivity";
    protected TextView mContentTitle;
    protected IconFontTextView mLeftBtn;
    protected Button mRightBtn;

    protected FrameLayout mChildContent;
    protected FrameLayout mParent;
    private boolean isBackClickToHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_base);
        mContentTitle = (TextView) findViewById(R.id.titleTextView);
        mLeftBtn = (IconFontTextView) findViewById(R.id.leftButton);
        mRightBtn = (Button) findViewById(R.id.rightButton);
        mChildContent = (FrameLayout) findViewById(R.id.child_content);
        mParent = (FrameLayout) findViewById(R.id.view_parent);

        mLeftBtn.setOnClickListener(mBackOnClickListener);
        // Read once at creation; a later intent delivered through onNewIntent does not change the
        // flag.
        if (getIntent().getExtras() != null && (getIntent().getExtras().containsKey("isBackClickToHome"))) {
            isBackClickToHome = getIntent().getExtras().getBoolean("isBackClickToHome");
        }
    }

    private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            back();
        }
    };


    protected void back() {
        if(isBackClickToHome){
            // CLEAR_TOP brings back an existing launch activity and closes the activities above
            // it, instead of stacking a new home screen.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else{
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        // Runs on both paths, so this screen always closes.
        finish();
    }

    protected void setTitleTxt(int rid) {
        mContentTitle.setText(rid);
    }

    protected void setTitleTxt(String title) {
        // A null title leaves the current text unchanged.
        if (title != null) {
            mContentTitle.setText(title);
        }
    }

    protected void setTitleContent(int rid) {
        // Clears earlier content so subclasses can swap the whole body in one call.
        mChildContent.removeAllViews();
        View view = LayoutInflater.from(this).inflate(rid, null);
        mChildContent.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void setTitleContent(View view) {
        mChildContent.removeAllViews();
        mChildContent.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first press of the back key calls back(). Auto-repeat events from a
                // held key go to the default handling, so back() does not run again for each
                // repeat.
                if (event.getRepeatCount() == 0) {
                    back();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
