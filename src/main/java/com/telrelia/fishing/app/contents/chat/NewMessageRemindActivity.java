/*
 * The two checkboxes mirror two boolean preferences: onCreate loads each with true as the default,
 * and every click writes the box's new state back at once, so there is no separate save step.
 */
package com.telrelia.fishing.app.contents.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.utils.PreferenceUtils;

/**
 * 新消息提醒: sound and vibration for chat messages. RongHelper reads both preferences (default
 * true) when a message arrives and notifies on its own only when one of them is off.
 */
public class NewMessageRemindActivity extends TitleBaseActivity implements View.OnClickListener {
    /**
     * Renaming a key makes the stored choice unreadable, and the box then falls back to checked.
     */
    private static final String KEY_VOICE = "rc_is_message_voice_select";
    private static final String KEY_SHAKE = "rc_is_message_shake_select";

    private CheckBox cb_message_voice;
    private CheckBox cb_message_shake;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(R.layout.activity_new_message_remind);
        setTitleTxt("新消息提醒");
        mRightBtn.setVisibility(View.INVISIBLE);
        cb_message_voice = (CheckBox) findViewById(R.id.cb_message_voice);
        cb_message_shake = (CheckBox) findViewById(R.id.cb_message_shake);
        cb_message_voice.setChecked(PreferenceUtils.getBooleanPref(this, KEY_VOICE, true));
        cb_message_shake.setChecked(PreferenceUtils.getBooleanPref(this, KEY_SHAKE, true));
        cb_message_voice.setOnClickListener(this);
        cb_message_shake.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A CheckBox toggles itself before its click listener runs, so isChecked already returns
        // the new state.
        switch (v.getId()) {
            case R.id.cb_message_voice:
                PreferenceUtils.setBooleanPref(this, KEY_VOICE, cb_message_voice.isChecked());
                break;
            case R.id.cb_message_shake:
                PreferenceUtils.setBooleanPref(this, KEY_SHAKE, cb_message_shake.isChecked());
                break;
            default:
                break;
        }
    }
}
