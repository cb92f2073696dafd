/*
 * The constructor inflates dialog_date_pick, wires both buttons and loads both pickers with the
 * current moment. setUnixTimestamp can move the pickers later. The listener is read only when a
 * button is tapped, so it may be set or replaced after construction. The time picker is filled
 * even when it is hidden, but its values are read only when the dialog was built with showTime.
 */
package com.telrelia.fishing.dialog;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.telrelia.fishing.R;

import java.util.Calendar;

/**
 * Picks a date, and with showTime also the hour and minute. Confirm reports the choice as unix
 * seconds; both buttons close the dialog after calling the listener.
 */
public class DatePickDialog extends BaseDialog {

    private OnDatePickDialogOnClickListener mListener;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private boolean mShowTime;

    public DatePickDialog(Context context) {
        // The one-argument form always shows the time picker.
        this(context, true);
    }

    public DatePickDialog(Context context, boolean showTime) {
        super(context);
        mShowTime = showTime;
        setDialogContent(R.layout.dialog_date_pick);
        setTitle(showTime ? "选择时间" : "选择日期");

        mDatePicker = (DatePicker) findViewById(R.id.date_picker);
        mTimePicker = (TimePicker) findViewById(R.id.time_picker);
        // Only the display changes here; setHour and getHour use 0–23 in either mode, matching
        // HOUR_OF_DAY.
        mTimePicker.setIs24HourView(true);
        mTimePicker.setVisibility(showTime ? View.VISIBLE : View.GONE);

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.mOnConfirmBtnClick(getUnixTimestamp());
                }
                dismiss();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.mOnCancelBtnClick();
                }
                dismiss();
            }
        });

        // This runs last because setCalendar touches both pickers, which must already be looked
        // up.
        setCalendar(Calendar.getInstance());
    }

    public interface OnDatePickDialogOnClickListener {
        /**
         * unixTimestamp is in seconds.
         */
        public void mOnConfirmBtnClick(long unixTimestamp);

        public void mOnCancelBtnClick();
    }

    /**
     * Starts the pickers at this time (seconds).
     */
    public void setUnixTimestamp(int unixTimestamp) {
        Calendar calendar = Calendar.getInstance();
        // The 1000L makes the product a long before multiplying. For example, 1,500,000,000 * 1000
        // overflows an int but fits in a long.
        calendar.setTimeInMillis(unixTimestamp * 1000L);
        setCalendar(calendar);
    }

    public void setListener(OnDatePickDialogOnClickListener listener) {
        mListener = listener;
    }

    private void setCalendar(Calendar calendar) {
        // Calendar.MONTH is zero-based, as DatePicker expects, so the month passes through
        // unchanged.
        mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        mTimePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setMinute(calendar.get(Calendar.MINUTE));
    }

    /**
     * Without the time picker the time is midnight of the chosen day.
     */
    private long getUnixTimestamp() {
        Calendar calendar = Calendar.getInstance();
        // After clear(), seconds and milliseconds stay 0. Without it, they would keep the values
        // of the moment getInstance ran, and confirming 08:30 could give 08:30:41.
        calendar.clear();
        if (mShowTime) {
            calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                    mTimePicker.getHour(), mTimePicker.getMinute());
        } else {
            calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        }
        // The fields are read in the device's default time zone. So with a date only, the result
        // is local midnight of that day, not UTC midnight.
        return calendar.getTimeInMillis() / 1000;
    }
}
