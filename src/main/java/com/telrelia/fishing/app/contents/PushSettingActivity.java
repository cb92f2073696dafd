/*
 * Screen for push settings: the sound and vibration switches are written to preferences on each
 * tap, and each quiet-period time is saved as soon as it is picked from a 24-hour time dialog, but
 * the quiet-period switch is only stored by finishSetting. Leaving through the left title button
 * or Back runs finishSetting, which stores the quiet-period flag and passes voice and vibration as
 * 1 or 0, plus the quiet-period times, to AccountLogic.updatePushId. A receiver registered while
 * loading turns two push-id broadcast actions into toasts.
 */
package com.telrelia.fishing.app.contents;

import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.PushSettingObj;
import com.telrelia.fishing.app.ZBaseTitleActivity;
import com.telrelia.fishing.app.logics.AccountLogic;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.PreferenceUtils;
import com.telrelia.fishing.view.IconFontTextView;

import java.util.Calendar;

/**
 * 通知设置界面
 */
public class PushSettingActivity extends ZBaseTitleActivity implements
		View.OnClickListener {
	private String TAG = "PushSettingActivity";
	private boolean isVoiceChecked;// 声音提示
	private boolean isShakeChecked;// 震动提示
	private LinearLayout close_notification;
	private TextView start_time_notification;// 进入安静时段时间
	private TextView end_time_notification;// 退出安静时段时间
	private boolean isShieldMessage;// 是否屏蔽指定时段的消息
	private String shieldStartTime;// 开始屏蔽的时段
	private String shieldEndTime;// 结束的时段
	private IconFontTextView leftButton;
	private CheckBox voice_check;
	private CheckBox vibration_check;
	private CheckBox new_message_notice_check;
	/**
	 * Hour and minute used to seed both time dialogs; they start as the current time but are
	 * overwritten from the stored HH:mm:ss text before each dialog opens, so the two dialogs share
	 * and overwrite them.
	 */
	int hourOfDays;
	int minutes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContent(R.layout.activity_push_setting);
		setName("推送设置");
		setRightTextVisible(false);
		// Views must be bound before listeners and data are applied, since both use the fields set
		// in initChildView.
		initChildView();
		initChildListener();
		initChildData();
	}

	/**
	 * 初始化布局
	 */
	private void initChildView() {
		leftButton = (IconFontTextView) findViewById(R.id.leftButton);
		voice_check = (CheckBox) findViewById(R.id.voice_check);
		vibration_check = (CheckBox) findViewById(R.id.vibration_check);
		new_message_notice_check = (CheckBox) findViewById(R.id.new_message_notice_check);
		close_notification = (LinearLayout) findViewById(R.id.close_notification);
		start_time_notification = (TextView) findViewById(R.id.start_time_notification);
		end_time_notification = (TextView) findViewById(R.id.end_time_notification);
	}

	/**
	 * 布局监听器
	 */
	private void initChildListener() {
		leftButton.setOnClickListener(this);
		voice_check.setOnClickListener(this);
		vibration_check.setOnClickListener(this);
		new_message_notice_check.setOnClickListener(this);
		start_time_notification.setOnClickListener(this);
		end_time_notification.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initChildData() {
		Calendar calendar = Calendar.getInstance();
		hourOfDays = calendar.get(Calendar.HOUR_OF_DAY);
		minutes = calendar.get(Calendar.MINUTE);
		// Defaults when nothing is stored yet: sound on, vibration off, shielding off, and both
		// quiet-period times "00:00:00", which finishSetting treats as no quiet period.
		isVoiceChecked = PreferenceUtils.getBooleanPref(this,
				"push_is_voice_select", true);
		isShakeChecked = PreferenceUtils.getBooleanPref(this,
				"push_is_shake_select", false);
		isShieldMessage = PreferenceUtils.getBooleanPref(this,
				"push_message_shield", false);
		shieldStartTime = PreferenceUtils.getStringPref(this,
				"push_shield_message_start_time", "00:00:00");
		shieldEndTime = PreferenceUtils.getStringPref(this,
				"push_shield_message_end_time", "00:00:00");
		voice_check.setChecked(isVoiceChecked);
		vibration_check.setChecked(isShakeChecked);
		new_message_notice_check.setChecked(isShieldMessage);
		// The time rows are only visible while shielding is on.
		close_notification.setVisibility(isShieldMessage ? View.VISIBLE
				: View.GONE);
		start_time_notification.setText(shieldStartTime);
		end_time_notification.setText(shieldEndTime);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telrelia.fishing_intent_pushid_success");
		filter.addAction("com.telrelia.fishing_intent_pushid_failure");
		// Registered on every creation; onReceive turns the success and failure actions into
		// toasts.
		registerReceiver(receiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finishSetting();
			// finishSetting runs before finish so the settings are stored and sent while the
			// fields still hold the user's choices.
			finish();
			break;
		case R.id.voice_check:// 提示音选择
			// The field is the value that gets saved; setChecked keeps the box in step with it
			// after the click's own toggle.
			isVoiceChecked = !isVoiceChecked;
			voice_check.setChecked(isVoiceChecked);
			PreferenceUtils.setBooleanPref(this,
					"push_is_voice_select", isVoiceChecked);

			break;
		case R.id.vibration_check:// 震动提示音选择
			isShakeChecked = !isShakeChecked;
			vibration_check.setChecked(isShakeChecked);
			PreferenceUtils.setBooleanPref(this,
					"push_is_shake_select", isShakeChecked);
			break;
		case R.id.new_message_notice_check:// 屏蔽指定时段的消息
			// Unlike sound and vibration, this toggle is not written to preferences here;
			// finishSetting stores it on exit.
			isShieldMessage = !isShieldMessage;
			new_message_notice_check.setChecked(isShieldMessage);
			close_notification.setVisibility(isShieldMessage ? View.VISIBLE
					: View.GONE);
			break;
		case R.id.start_time_notification:// 屏蔽推送的开始时间
			// Stored times look like "07:30:00", so characters 0-2 give the hour and 3-5 the
			// minute; with the default "00:00:00" the dialog opens at midnight.
			if (shieldStartTime != null && !"".equals(shieldStartTime)) {
				hourOfDays = Integer.parseInt(shieldStartTime.substring(0, 2));
				minutes = Integer.parseInt(shieldStartTime.substring(3, 5));
			}

			// The final true asks for 24-hour mode, matching the 00-23 hours that getDaysTime
			// writes.
			TimePickerDialog startTimePickerDialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// The picked time is formatted, shown and saved at once, whether or
							// not finishSetting runs later.
							shieldStartTime = getDaysTime(hourOfDay, minute);
							start_time_notification.setText(shieldStartTime);
							PreferenceUtils.setStringPref(
									PushSettingActivity.this,
									"push_shield_message_start_time",
									shieldStartTime);
						}
					}, hourOfDays, minutes, true);
			startTimePickerDialog.show();
			break;
		case R.id.end_time_notification:// 屏蔽推送的结束时间

			if (shieldEndTime != null && !"".equals(shieldEndTime)) {
				// Same parsing as the start time; it overwrites the shared hourOfDays and minutes.
				hourOfDays = Integer.parseInt(shieldEndTime.substring(0, 2));
				minutes = Integer.parseInt(shieldEndTime.substring(3, 5));
			}

			TimePickerDialog endTimePickerDialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							shieldEndTime = getDaysTime(hourOfDay, minute);
							end_time_notification.setText(shieldEndTime);
							PreferenceUtils.setStringPref(
									PushSettingActivity.this,
									"push_shield_message_end_time",
									shieldEndTime);
						}
					}, hourOfDays, minutes, true);
			endTimePickerDialog.show();
			break;
		default:
			break;
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.telrelia.fishing_intent_pushid_failure")) {
				makeToast("推送设置失败,当前网络不稳定");
			} else if (action.equals("com.telrelia.fishing_intent_pushid_success")) {
				makeToast("推送设置成功");
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Settings are stored and sent before the default Back handling closes the screen.
		finishSetting();
		super.onBackPressed();
	}

	/**
	 * 获得时分格式
	 */
	private String getDaysTime(int hourOfDay, int minite) {
		// Each part below 10 is padded to two digits by prefixing "0": (7, 5) gives "07:05:00",
		// (14, 5) gives "14:05:00", (7, 30) gives "07:30:00", (14, 30) gives "14:30:00"; seconds
		// are always 00.
		String daysTime = "";
		String hour = "0" + hourOfDay;
		String min = "0" + minite;
		if (hourOfDay < 10 && minite >= 10) {
			daysTime = hour + ":" + minite + ":00";
		} else if (minite < 10 && hourOfDay >= 10) {
			daysTime = hourOfDay + ":" + min + ":00";
		} else if (hourOfDay < 10 && minite < 10) {
			daysTime = hour + ":" + min + ":00";
		} else {
			daysTime = hourOfDay + ":" + minite + ":00";
		}
		return daysTime;
	}

	/**
	 * 结束设置，回传数据给服务器
	 */
	public void finishSetting() {
		// Both times at "00:00:00" count as no quiet period, so the stored flag is false even when
		// the switch is on; otherwise the flag follows the switch.
		if (shieldStartTime.equals("00:00:00") && shieldEndTime.equals("00:00:00")) {
			PreferenceUtils.setBooleanPref(PushSettingActivity.this,
					"push_message_shield", false);
		} else if (isShieldMessage) {
			PreferenceUtils.setBooleanPref(PushSettingActivity.this,
					"push_message_shield", true);
		} else {
			PreferenceUtils.setBooleanPref(PushSettingActivity.this,
					"push_message_shield", false);
		}
		PushSettingObj pushSettingObj = null;
		// The request follows the switch alone: with it on, the stored times are sent even if both
		// are "00:00:00"; with it off, "00:00:00" is sent for both.
		if (isShieldMessage) {
			pushSettingObj = new PushSettingObj((isVoiceChecked ? 1 : 0),
					(isShakeChecked ? 1 : 0), shieldStartTime, shieldEndTime);
		} else {
			pushSettingObj = new PushSettingObj((isVoiceChecked ? 1 : 0),
					(isShakeChecked ? 1 : 0), "00:00:00", "00:00:00");
		}
		// The push id read from AccountKeeper and the base activity's mFinalHttp are passed along
		// with the settings.
		AccountLogic.updatePushId(PushSettingActivity.this, mFinalHttp,
				AccountKeeper.readPushId(this), pushSettingObj);
	}

}
