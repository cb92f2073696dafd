/*
 * Builds a screen with a title bar around a swappable content area. onCreate inflates a fixed
 * layout, caches the title, back button and frame views, and reads an optional "isBackClickToHome"
 * extra. Subclasses fill the child frame with setTitleContent and set the title. The back button
 * and the hardware back key both go through back(), which picks its exit from that extra and
 * always finishes.
 */
package com.telrelia.fishing.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.IconFontTextView;

public class WebViewTitleBaseActivity extends BaseActivity {

    private static final String TAG = "TitleBaseActivity";
	protected IconFontTextView mLeftBtn;
	protected TextView mContentTitle;
	protected FrameLayout mChildContent;
	protected FrameLayout mParent;

	//区分点击返回
	private boolean isBackClickToHome = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_title_base);
        
        mContentTitle = (TextView) findViewById(R.id.titleTextView);
        mLeftBtn = (IconFontTextView) findViewById(R.id.leftButton);
        mChildContent = (FrameLayout) findViewById(R.id.child_content);
        mParent = (FrameLayout) findViewById(R.id.view_parent);
        // The listener can be attached only after findViewById has resolved the button, so this
        // follows the lookups above.
        mLeftBtn.setOnClickListener(mBackOnClickListener);

		//是否点击返回让其回到首页
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("isBackClickToHome")) {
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
		if (isBackClickToHome) {
			// Asks the package manager for this app's own launch intent; CLEAR_TOP makes an
			// existing copy of that activity in the task come to the front with everything above
			// it removed.
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			// Without the home flag the screen only plays the right_in/right_out slide before
			// closing.
			overridePendingTransition(R.anim.right_in,R.anim.right_out);
		}
        // Both branches end here, so this activity never stays on the stack after back().
        finish();
    }
    protected void setTitleTxt(int rid) {
        mContentTitle.setText(rid);
    }

    protected void setTitleTxt(String str) {
		// A null string is ignored and the current title stays.
		if (str != null) {
			mContentTitle.setText(str);
		}
	}
    /**
     * Replaces any earlier content. The layout params are MATCH_PARENT for both width and
     * height.
     */
    protected void setTitleContent(int rid) {
        mChildContent.removeAllViews();
        View v = LayoutInflater.from(this).inflate(rid, null);
        mChildContent.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    protected void setTitleContent(View v) {
        mChildContent.removeAllViews();
        mChildContent.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;

        // Requiring a repeat count of 0 means a held back key calls back() once; repeats and all
        // other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;

    }
}
