/*
 * Gives a title-bar screen whose content area subclasses fill in. onCreate sets the layout and
 * then initView looks up the views, so every setter here depends on super.onCreate having run.
 * setBaseTitleNotRightText sets the content, hides the right text, enables the left button and
 * sets the title in one call. The left button does nothing until setCancelListener registers this
 * activity as its listener, after which a click finishes the screen.
 */
package com.telrelia.fishing.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.IconFontTextView;

public class ZBaseTitleActivity extends BaseActivity implements View.OnClickListener{

    private FrameLayout childContent;
    private IconFontTextView leftButton;
    private IconFontTextView tv_right_text;
    private TextView tv_title_name;
    protected int titleBarHeigth=55;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basetitle_z);

        initView();
    }
    /**
     * 设置左边取消按钮的监听事件
     */
    protected void setCancelListener(){
        leftButton.setOnClickListener(this);
    }


    /**
     * A subclass that overrides this must call super, or the fields stay null and the setters
     * fail.
     */
    protected void initView() {
        childContent = (FrameLayout) findViewById(R.id.child_content);


        leftButton = (IconFontTextView) findViewById(R.id.leftButton);
        tv_right_text = (IconFontTextView) findViewById(R.id.tv_right_text);
        tv_title_name= (TextView) findViewById(R.id.tv_title_name);

    }

    /**
     * The inflated view has no parent at inflate time and gets MATCH_PARENT on both axes. Any
     * earlier content is removed first.
     */
    protected void setTitleContent(int rid) {
        childContent.removeAllViews();
        View v = LayoutInflater.from(this).inflate(rid, null);
        childContent.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void setTitleContent(View v) {
        childContent.removeAllViews();
        childContent.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    /**
     * 设置标题名字
     */
    protected void setName(String name){
        tv_title_name.setText(name);
    }
    /**
     * 设置右边的文字是否可见
     */
    protected void setRightTextVisible(boolean isVisible){
        // GONE instead of INVISIBLE, so the hidden text also gives up its space in the bar.
        if(isVisible){
            tv_right_text.setVisibility(View.VISIBLE);
        }else{
            tv_right_text.setVisibility(View.GONE);
        }
    }
    /**
     * 设置右边的文字
     */
    protected void setRightText(String content,float textSize,int color){
        tv_right_text.setText(content);
        // The one-argument setTextSize reads the value as scaled pixels (sp).
        tv_right_text.setTextSize(textSize);
        tv_right_text.setTextColor(color);

    }
    /**
     * Callers get the content, a hidden right text, a working cancel button and the title from
     * this single call.
     */
    protected void setBaseTitleNotRightText(int rid,String name){
        setTitleContent(rid);
        setRightTextVisible(false);
        setCancelListener();
        setName(name);
    }

    /**
     * 点击后处理事件
     */
    @Override
    public void onClick(View v) {
        // Only the left button is handled. This activity is registered as a listener only through
        // setCancelListener.
        switch (v.getId()) {
            case R.id.leftButton://取消
                finish();
                break;

        }
    }
}
