package com.fendaria.edu.library.ui

import android.content.Context
import android.util.AttributeSet
import com.haibin.calendarview.CalendarLayout

/**
 * A CalendarLayout that tells its listener every time it expands (the whole month shows) or
 * shrinks (only the selected week shows). isExpand(), expand() and shrink() come from CalendarLayout.
 */
class MyCalendarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CalendarLayout(context, attrs) {

    fun interface CalendarExpandStatusChangeListener {
        fun OnExpandStatusChange(isExpand: Boolean)
    }

    private var mListener: CalendarExpandStatusChangeListener? = null

    fun setCalendarExpandStatusChangeListener(listener: CalendarExpandStatusChangeListener) {
        mListener = listener
    }

    override fun onExpandStatusChanged(isExpand: Boolean) {
        mListener?.OnExpandStatusChange(isExpand)
    }
}
