/*
 * Stand-in for haibin CalendarView's com.haibin.calendarview.CalendarLayout: a vertical container
 * for a CalendarView and the content below it. Expanded, the calendar shows the whole month;
 * shrunk, only the selected day's week, and the content below moves up.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {
    private boolean mExpand = true;

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public final boolean isExpand() {
        return mExpand;
    }

    /** Shows the whole month; false when it already did. */
    public final boolean expand() {
        return setExpand(true);
    }

    /** Shows only the selected week; false when it already did. */
    public final boolean shrink() {
        return setExpand(false);
    }

    /** Called after every change between expanded and shrunk. */
    protected void onExpandStatusChanged(boolean isExpand) {
    }

    private boolean setExpand(boolean expand) {
        if (mExpand == expand) return false;
        mExpand = expand;
        CalendarView calendarView = findCalendarView(this);
        if (calendarView != null) calendarView.setWeekMode(!expand);
        onExpandStatusChanged(expand);
        return true;
    }

    private static CalendarView findCalendarView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CalendarView) return (CalendarView) child;
            if (child instanceof ViewGroup) {
                CalendarView found = findCalendarView((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }
}
