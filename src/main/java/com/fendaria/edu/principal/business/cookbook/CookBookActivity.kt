/*
 * Shows the recipe list for a day picked on a calendar. initView stores today as a "yyyy-MM-dd"
 * string in both currentDateStr and dateStr, binds the adapter to mList, and wires up day
 * selection, the expand/shrink toggle and the previous/next month arrows. Picking a day rebuilds
 * the date string, and only when it differs from dateStr does it call initData, which requests
 * recipes for dateStr. fillTodayCookBook then refills the shared mList in place or shows the empty
 * view.
 */
package com.fendaria.edu.principal.business.cookbook

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.utils.TimeUtils
import com.haibin.calendarview.CalendarView
import com.fendaria.edu.library.base.BaseActivity
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.library.ui.MyCalendarLayout
import com.fendaria.edu.library.ui.NoScrollRecyclerview
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.data.DataRepository
import com.fendaria.edu.principal.domain.CookBook

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import org.jetbrains.anko.find
import org.jetbrains.anko.imageResource

/**
 * 今日食谱
 */
class CookBookActivity : BaseActivity() {
    override fun getContentViewId(): Int = R.layout.activity_cook_book

    /**
     * Builds the month header as four-digit year, 年, two-digit month, 月.
     */
    private val mMonthDateFormat = SimpleDateFormat("yyyy年MM月", Locale.getDefault())
    private var currentDateStr = ""
    /**
     * Holds the date of the most recent load; a new selection is compared against it to skip
     * repeated requests.
     */
    var dateStr = ""
    /**
     * The adapter holds this list, so its contents are replaced in place rather than the list
     * being reassigned.
     */
    private val mList=ArrayList<CookBook>()
    private lateinit var mAdapter:CookDetailAdapter
    override fun initView() {
        setToolBarCenterTitle("今日食谱")
        val srl=find<SwipeRefreshLayout>(R.id.srl)
        // Pull-to-refresh is turned off; reloads happen only through calendar selection.
        srl.isEnabled=false
        //保存当前日期
        currentDateStr = getDateStr(Calendar.getInstance())
        find<TextView>(R.id.tv_month).text=TimeUtils.getCurTimeString(mMonthDateFormat)
        dateStr = currentDateStr
        mAdapter=CookDetailAdapter(R.layout.item_cook,mList)
        find<NoScrollRecyclerview>(R.id.rv).layoutManager=LinearLayoutManager(this)
        find<NoScrollRecyclerview>(R.id.rv).adapter=mAdapter
        find<CalendarView>(R.id.calendarView).setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener{
            override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {

            }
            override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {
                if (calendar == null) return
                // Zero-pads to match getDateStr, e.g. month 3 becomes "03" and month 11 stays
                // "11", so the strings compare equal for the same day.
                val month = if (calendar.month < 10) "0" + calendar.month else calendar.month.toString() + ""
                val day = if (calendar.day < 10) "0" + calendar.day else calendar.day.toString() + ""
                currentDateStr = calendar.year.toString() + "-" + month + "-" + day
                find<TextView>(R.id.tv_month).text=calendar.year.toString() + "年" + month + "月"
                // Selecting the day already loaded leaves isNeedRefresh false, so no request is
                // sent.
                val isNeedRefresh = (dateStr != currentDateStr)
                dateStr = currentDateStr
                if (isNeedRefresh) {
                    initData()
                    return
                }
            }

        })
        find<MyCalendarLayout>(R.id.calendarLayout).setCalendarExpandStatusChangeListener(object : MyCalendarLayout.CalendarExpandStatusChangeListener{
            override fun OnExpandStatusChange(isExpand: Boolean) {
                // Keeps the toggle icon in step with the layout's actual state, including changes
                // not made through the icon.
                find<ImageView>(R.id.iv_calendar_status).imageResource = if (isExpand) R.mipmap.ic_calendar_shrink else R.mipmap.ic_calendar_expand
            }
        })
        find<ImageView>(R.id.iv_calendar_status).setOnClickListener {
            if (find<MyCalendarLayout>(R.id.calendarLayout).isExpand()) {
                find<MyCalendarLayout>(R.id.calendarLayout).shrink()
            } else {
                find<MyCalendarLayout>(R.id.calendarLayout).expand()
            }
        }
        find<ImageView>(R.id.iv_pre).setOnClickListener {
            // January wraps to December of the previous year, e.g. year Y month 1 goes to Y-1
            // month 12, keeping the selected day number.
            if (find<CalendarView>(R.id.calendarView).selectedCalendar.month == 1) {
                find<CalendarView>(R.id.calendarView).scrollToCalendar(find<CalendarView>(R.id.calendarView).selectedCalendar.year - 1, 12, find<CalendarView>(R.id.calendarView).selectedCalendar.day, true)
            } else {
                find<CalendarView>(R.id.calendarView).scrollToCalendar(find<CalendarView>(R.id.calendarView).selectedCalendar.year, find<CalendarView>(R.id.calendarView).selectedCalendar.month - 1, find<CalendarView>(R.id.calendarView).selectedCalendar.day, true)
            }
        }
        find<ImageView>(R.id.iv_next).setOnClickListener {
            // December wraps to January of the next year; other months just add one.
            if (find<CalendarView>(R.id.calendarView).selectedCalendar.month == 12) {
                find<CalendarView>(R.id.calendarView).scrollToCalendar(find<CalendarView>(R.id.calendarView).selectedCalendar.year + 1, 1, find<CalendarView>(R.id.calendarView).selectedCalendar.day, true)
            } else {
                find<CalendarView>(R.id.calendarView).scrollToCalendar(find<CalendarView>(R.id.calendarView).selectedCalendar.year, find<CalendarView>(R.id.calendarView).selectedCalendar.month + 1, find<CalendarView>(R.id.calendarView).selectedCalendar.day, true)
            }
        }
    }

    override fun initData() {
        getNewCookBook(dateStr)
    }

    private fun getDateStr(calendar: Calendar): String {
        // Calendar.MONTH is zero-based, so one is added, e.g. MONTH 0 and day 5 give "-01-05".
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]
        return calendar[Calendar.YEAR].toString() + "-" + (if (month < 10) "0$month" else month.toString() + "") + "-" + if (day < 10) "0$day" else day.toString() + ""
    }

    private fun getNewCookBook(date: String) {
        // Posts a body with the single "date" field; on success rxRequest hands the decoded list
        // to fillTodayCookBook.
        rxRequest(
                DataRepository.getInstance().service.getCookBook(DataRepository.getInstance().generalRequestBody(
                        "date" to date)),this::fillTodayCookBook, this
        )
    }
    private fun fillTodayCookBook(list:List<CookBook>) {

        // An empty result only hides the list and shows the no-data text; mList and the adapter
        // keep whatever they held before.
        if(list.isEmpty()){
            find<TextView>(R.id.tv_no_data).visibility=View.VISIBLE
            find<NoScrollRecyclerview>(R.id.rv).visibility=View.GONE
        }else {
            find<TextView>(R.id.tv_no_data).visibility=View.GONE
            find<NoScrollRecyclerview>(R.id.rv).visibility=View.VISIBLE
            // Clearing before adding replaces the previous day's items instead of appending, and
            // notifyDataSetChanged redraws the whole list.
            mList.clear()
            mList.addAll(list)
            mAdapter.notifyDataSetChanged()
        }
    }

}
