/*
 * Compound view for entering a diary node's text. init inflates the layout, keeps the EditText for
 * getEditText, and updates a remaining-characters label after each edit. The complete and cancel
 * buttons get string tags and register this view as their click listener. Both constructors call
 * init; only the two-argument Context-and-activity constructor stores the activity.
 */
package com.telrelia.fishing.app.contents.diary;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;

/**
 * View for editing the text of a diary node
 */
public class DiaryNodeText extends LinearLayout implements View.OnClickListener
{
    private EditText contentEditText;
    
    private TextView characterLeftTextView;

    private WriteDiaryActivityVersion2 activity;

	public DiaryNodeText(Context context, WriteDiaryActivityVersion2 activity)
    {
        super(context);
        
        init(context);

        // The activity is stored after init; the XML constructor leaves it null.
        this.activity = activity;
    }
	
	public EditText getEditText(){
	return	contentEditText;
	}
	

	public DiaryNodeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
    
    public void init(Context context) {
    	LayoutInflater.from(context).inflate( R.layout.activity_write_diary_node_text_new, this);
        contentEditText = (EditText) findViewById(R.id.contentEditText);
    
        
    	Button bt_complete=(Button)findViewById(R.id.bt_complete);
    	Button bt_cancel=(Button)findViewById(R.id.bt_cancel);
	   
		// The string tags give each button a name that click code can read from the view.
		bt_complete.setTag("bt_complete");
		bt_cancel.setTag("bt_cancel");
       
        characterLeftTextView = (TextView) findViewById(R.id.characterLeftTextView);
        
        contentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {
                
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // a text node holds at most 500 characters
                int characterLeft = 500 - s.length();
                // The count is clamped so the label never goes negative: 520 characters gives -20,
                // which is shown as 0.
                if (characterLeft < 0)
                    characterLeft = 0;
                characterLeftTextView.setText("您还可以输入" + characterLeft + "个字");
            }});
        
        bt_cancel.setOnClickListener(this);
		bt_complete.setOnClickListener(this);
    }
	@Override
	public void onClick(View v) {
	}
}
