/*
 * Stand-in for Android-PickerView's (4.1.x) com.bigkoo.pickerview.configure.PickerOptions: the
 * settings of a picker, as public fields.
 */
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public static final int TYPE_PICKER_OPTIONS = 1;
    public static final int TYPE_PICKER_TIME = 2;

    public final int buildType;
    public Context context;

    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;

    /** Time picker: which wheels show (year, month, day, hours, minutes, seconds). */
    public boolean[] type = {true, true, true, false, false, false};
    /** Time picker: the time first shown (now when null) and the earliest one (none when null). */
    public Calendar date;
    public Calendar startDate;
    public String label_year, label_month, label_day, label_hours, label_minutes;

    /** Options picker (one wheel): its label, whether it wraps round, the index first shown. */
    public String label1;
    public boolean cyclic1;
    public int option1;

    public String textContentTitle = "";
    public String textContentConfirm = "确定";
    public String textContentCancel = "取消";
    public int textColorConfirm = Color.parseColor("#057DFF");
    public int textColorCancel = Color.parseColor("#057DFF");
    public int bgColorWheel = Color.WHITE;

    public PickerOptions(int buildType) {
        this.buildType = buildType;
    }
}
