/*
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.view.TimePickerView: one wheel for each
 * field that PickerOptions.type shows (year, month, day, hours, minutes, seconds). It opens on the
 * last confirmed time (at first options.date, else now); fields without a wheel keep that time's
 * value. A time before options.startDate is turned back to it. Confirm reports the time.
 */
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final NumberPicker[] mWheels = new NumberPicker[6];
    private final Calendar mSelected = Calendar.getInstance();

    public TimePickerView(PickerOptions options) {
        super(options);
        if (options.date != null) mSelected.setTimeInMillis(options.date.getTimeInMillis());
        mSelected.set(Calendar.MILLISECOND, 0);
        clampToStart(mSelected);
        String[] labels = {options.label_year, options.label_month, options.label_day,
                options.label_hours, options.label_minutes, null};
        int[] min = {options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900, 1, 1, 0, 0, 0};
        int[] max = {2100, 12, 31, 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            if (options.type == null || i >= options.type.length || !options.type[i]) continue;
            NumberPicker wheel = addWheel(labels[i]);
            wheel.setMinValue(min[i]);
            wheel.setMaxValue(max[i]);
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged());
            mWheels[i] = wheel;
        }
    }

    @Override
    public void show() {
        showTime(mSelected);
        super.show();
    }

    @Override
    protected void onConfirm() {
        mSelected.setTimeInMillis(wheelTime().getTimeInMillis());
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(mSelected.getTime(), null);
        }
    }

    private void onWheelChanged() {
        showTime(wheelTime());
    }

    /** The time the wheels show, the day cut to the month's length, not before the start. */
    private Calendar wheelTime() {
        Calendar time = (Calendar) mSelected.clone();
        time.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (mWheels[i] == null || i == 2) continue;
            time.set(FIELDS[i], i == 1 ? mWheels[i].getValue() - 1 : mWheels[i].getValue());
        }
        int day = mWheels[2] != null ? mWheels[2].getValue() : mSelected.get(Calendar.DAY_OF_MONTH);
        time.set(Calendar.DAY_OF_MONTH, Math.min(day, time.getActualMaximum(Calendar.DAY_OF_MONTH)));
        clampToStart(time);
        return time;
    }

    private void showTime(Calendar time) {
        if (mWheels[2] != null) mWheels[2].setMaxValue(time.getActualMaximum(Calendar.DAY_OF_MONTH));
        for (int i = 0; i < 6; i++) {
            if (mWheels[i] == null) continue;
            mWheels[i].setValue(i == 1 ? time.get(FIELDS[i]) + 1 : time.get(FIELDS[i]));
        }
    }

    private void clampToStart(Calendar time) {
        Calendar start = mPickerOptions.startDate;
        if (start != null && time.before(start)) time.setTimeInMillis(start.getTimeInMillis());
    }
}
