/*
 * Stand-in for haibin CalendarView's com.haibin.calendarview.CalendarView: a month grid (weeks
 * from Sunday) that keeps the selected day, the selectable range and the scheme marks (keyed by
 * Calendar.toString()). Tapping a day selects it (isClick = true); scrolling to a day or paging
 * (the scroll methods or a horizontal swipe) selects it with isClick = false. Every change of the
 * selection calls the select listener, and a change of month first calls the month listener. A day
 * outside the range goes to onCalendarOutOfRange. Inside a CalendarLayout that is shrunk, only
 * the selected day's week is shown.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * This stub extends View and draws the month grid itself, unlike the library's CalendarView, which
 * is a FrameLayout holding month and week pagers.
 */
public class CalendarView extends View {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTED_COLOR = Color.parseColor("#1880E7");
    private static final int SCHEME_COLOR = Color.parseColor("#F5A623");

    private final int mCurYear, mCurMonth, mCurDay;
    private int mMinYear = 1900, mMinMonth = 1, mMinDay = 1;
    private int mMaxYear = 2099, mMaxMonth = 12, mMaxDay = 31;
    private Calendar mSelected;
    private Map<String, Calendar> mSchemes = new HashMap<>();
    private boolean mWeekMode = false;
    private OnCalendarSelectListener mSelectListener;
    private OnMonthChangeListener mMonthListener;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRowHeight, mHeaderHeight;
    private final int mTouchSlop;
    private float mDownX, mDownY;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar today = java.util.Calendar.getInstance();
        mCurYear = today.get(java.util.Calendar.YEAR);
        mCurMonth = today.get(java.util.Calendar.MONTH) + 1;
        mCurDay = today.get(java.util.Calendar.DAY_OF_MONTH);
        mSelected = day(mCurYear, mCurMonth, mCurDay);
        mRowHeight = dp(44f);
        mHeaderHeight = dp(28f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp(14f));
    }

    /** Sets the listener and tells it of the day already selected. */
    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
        if (listener != null) listener.onCalendarSelect(mSelected, false);
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthListener = listener;
    }

    /** The selected day (today until something else is selected). */
    public Calendar getSelectedCalendar() {
        return mSelected;
    }

    public int getCurYear() {
        return mCurYear;
    }

    public int getCurMonth() {
        return mCurMonth;
    }

    /** Limits the selectable days; a selection outside moves to the nearest end of the range. */
    public void setRange(int minYear, int minYearMonth, int minYearDay,
                         int maxYear, int maxYearMonth, int maxYearDay) {
        mMinYear = minYear;
        mMinMonth = minYearMonth;
        mMinDay = Math.min(Math.max(1, minYearDay), daysInMonth(minYear, minYearMonth));
        mMaxYear = maxYear;
        mMaxMonth = maxYearMonth;
        mMaxDay = Math.min(Math.max(1, maxYearDay), daysInMonth(maxYear, maxYearMonth));
        int selected = key(mSelected.getYear(), mSelected.getMonth(), mSelected.getDay());
        if (selected < key(mMinYear, mMinMonth, mMinDay)) {
            select(mMinYear, mMinMonth, mMinDay, false);
        } else if (selected > key(mMaxYear, mMaxMonth, mMaxDay)) {
            select(mMaxYear, mMaxMonth, mMaxDay, false);
        }
        invalidate();
    }

    /** The marked days, keyed by Calendar.toString(). */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes = schemes == null ? new HashMap<String, Calendar>() : schemes;
        invalidate();
    }

    public void scrollToCalendar(int year, int month, int day) {
        scrollToCalendar(year, month, day, false);
    }

    /** Selects the day (the month's last day when day is past it). */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        if (month < 1 || month > 12 || day < 1) return;
        // smoothScroll is ignored here, so the selection jumps; the library animates the page
        // change when smoothScroll is true.
        select(year, month, Math.min(day, daysInMonth(year, month)), false);
    }

    /** Pages to the previous month, keeping the day of month where it can. */
    public void scrollToPre() {
        int year = mSelected.getYear(), month = mSelected.getMonth() - 1;
        if (month == 0) {
            month = 12;
            year--;
        }
        pageTo(year, month);
    }

    /** Pages to the next month, keeping the day of month where it can. */
    public void scrollToNext() {
        int year = mSelected.getYear(), month = mSelected.getMonth() + 1;
        if (month == 13) {
            month = 1;
            year++;
        }
        pageTo(year, month);
    }

    /** Called by CalendarLayout: true shows only the selected day's week. */
    void setWeekMode(boolean weekMode) {
        if (mWeekMode == weekMode) return;
        mWeekMode = weekMode;
        requestLayout();
        invalidate();
    }

    private void pageTo(int year, int month) {
        int first = key(year, month, 1);
        int last = key(year, month, daysInMonth(year, month));
        int min = key(mMinYear, mMinMonth, mMinDay);
        int max = key(mMaxYear, mMaxMonth, mMaxDay);
        if (last < min || first > max) return;
        int day = Math.min(mSelected.getDay(), daysInMonth(year, month));
        int target = Math.max(min, Math.min(max, key(year, month, day)));
        select(target / 10000, target / 100 % 100, target % 100, false);
    }

    private void select(int year, int month, int day, boolean isClick) {
        if (!isInRange(year, month, day)) {
            if (mSelectListener != null) mSelectListener.onCalendarOutOfRange(day(year, month, day));
            return;
        }
        boolean monthChanged = year != mSelected.getYear() || month != mSelected.getMonth();
        boolean changed = monthChanged || day != mSelected.getDay();
        if (changed) {
            mSelected = day(year, month, day);
            requestLayout();
            invalidate();
        }
        if (monthChanged && mMonthListener != null) mMonthListener.onMonthChange(year, month);
        if ((changed || isClick) && mSelectListener != null) mSelectListener.onCalendarSelect(mSelected, isClick);
    }

    private boolean isInRange(int year, int month, int day) {
        int k = key(year, month, day);
        return k >= key(mMinYear, mMinMonth, mMinDay) && k <= key(mMaxYear, mMaxMonth, mMaxDay);
    }

    // ---- layout and drawing ----

    /** Days before the 1st in the first row (0 when the 1st is a Sunday). */
    private int firstOffset() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(mSelected.getYear(), mSelected.getMonth() - 1, 1);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
    }

    private int monthRows() {
        int cells = firstOffset() + daysInMonth(mSelected.getYear(), mSelected.getMonth());
        return (cells + 6) / 7;
    }

    /** The first row shown: the selected day's week when shrunk, else the month's first row. */
    private int firstShownRow() {
        return mWeekMode ? (firstOffset() + mSelected.getDay() - 1) / 7 : 0;
    }

    private int shownRows() {
        return mWeekMode ? 1 : monthRows();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = (int) (getPaddingTop() + mHeaderHeight + shownRows() * mRowHeight + getPaddingBottom());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float cellWidth = (getWidth() - left - getPaddingRight()) / 7f;
        float top = getPaddingTop();
        float textOffset = -(mTextPaint.ascent() + mTextPaint.descent()) / 2f;

        mTextPaint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK_DAYS[i], left + cellWidth * (i + 0.5f), top + mHeaderHeight / 2f + textOffset, mTextPaint);
        }

        int year = mSelected.getYear(), month = mSelected.getMonth();
        int offset = firstOffset();
        int days = daysInMonth(year, month);
        int firstRow = firstShownRow();
        float radius = Math.min(cellWidth, mRowHeight) * 0.4f;
        for (int day = 1; day <= days; day++) {
            int cell = offset + day - 1;
            int row = cell / 7 - firstRow;
            if (row < 0 || row >= shownRows()) continue;
            float cx = left + cellWidth * (cell % 7 + 0.5f);
            float cy = top + mHeaderHeight + mRowHeight * (row + 0.5f);
            boolean selected = day == mSelected.getDay();
            if (selected) {
                mMarkPaint.setColor(SELECTED_COLOR);
                canvas.drawCircle(cx, cy, radius, mMarkPaint);
            }
            if (selected) {
                mTextPaint.setColor(Color.WHITE);
            } else if (!isInRange(year, month, day)) {
                mTextPaint.setColor(Color.LTGRAY);
            } else if (year == mCurYear && month == mCurMonth && day == mCurDay) {
                mTextPaint.setColor(SELECTED_COLOR);
            } else {
                mTextPaint.setColor(Color.DKGRAY);
            }
            canvas.drawText(String.valueOf(day), cx, cy + textOffset, mTextPaint);
            Calendar scheme = mSchemes.get(day(year, month, day).toString());
            if (scheme != null) {
                mMarkPaint.setColor(scheme.getSchemeColor() != 0 ? scheme.getSchemeColor() : SCHEME_COLOR);
                canvas.drawCircle(cx, cy + radius * 0.75f, dp(2.5f), mMarkPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                if (Math.abs(dx) > getWidth() / 4f && Math.abs(dx) > Math.abs(dy)) {
                    if (dx < 0) scrollToNext();
                    else scrollToPre();
                } else if (Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop) {
                    onTap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void onTap(float x, float y) {
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
        float gridY = y - getPaddingTop() - mHeaderHeight;
        if (gridY < 0 || cellWidth <= 0) return;
        int row = (int) (gridY / mRowHeight);
        int column = (int) ((x - getPaddingLeft()) / cellWidth);
        if (row >= shownRows() || column < 0 || column > 6) return;
        int day = (row + firstShownRow()) * 7 + column - firstOffset() + 1;
        if (day < 1 || day > daysInMonth(mSelected.getYear(), mSelected.getMonth())) return;
        select(mSelected.getYear(), mSelected.getMonth(), day, true);
    }

    // ---- helpers ----

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    private static int key(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
    }

    private static int daysInMonth(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
