/*
 * Shows a month calendar for one class and the lesson content for a chosen day, working with
 * CoursePresenterImpl through CourseContract. The class id from the intent and a year-month key
 * drive two presenter calls. initData asks for the month's lesson dates, and a clicked day asks
 * for that day's lesson. fillClassData marks the returned dates on the calendar and, on its first
 * call only, requests today's lesson. refreshLessons and showEmpty then switch between the lesson
 * text and the empty label.
 */
package com.fendaria.edu.principal.business.course

import android.view.View
import com.blankj.utilcode.utils.TimeUtils
import com.haibin.calendarview.CalendarView
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.ui.MyCalendarLayout
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.Lesson
import com.fendaria.edu.principal.extension.getSchemeCalendar
import kotlinx.android.synthetic.main.activity_course.*
import org.jetbrains.anko.imageResource
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CourseActivity : BaseMvpActivity<CourseContract.CourseView, CoursePresenterImpl>(), CourseContract.CourseView {


    private val calendarDots = mutableListOf<String>()//日历显示日期点点
    private var classId = ""
    /**
     * Cleared in the first fillClassData, so today's lesson is requested only once, with the first
     * month's data.
     */
    private var isFirst = true
    /**
     * Month key sent to getClassInfo: the year, a dash and a two-digit month.
     */
    private var currentDateStr = ""
    /**
     * Month key last loaded. Comparing it with currentDateStr means month data is refetched only
     * when the selected month changes.
     */
    private var dateStr = ""//选中日期,用于判断切换月份

    private val mMonthDateFormat = SimpleDateFormat("yyyy年MM月", Locale.getDefault())

    private val mTodayDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    override fun initPresenter(): CoursePresenterImpl = CoursePresenterImpl()

    override fun getContentViewId(): Int = R.layout.activity_course

    override fun initView() {
        setToolBarCenterTitle("本周课程")
        classId = intent.getStringExtra("class_id")

        var calendar = Calendar.getInstance()
        currentDateStr = getDateStr(calendar)
        tv_month.text = TimeUtils.getCurTimeString(mMonthDateFormat)
        // Both keys start equal, so a select callback within the current month does not reload it.
        dateStr = currentDateStr

        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {
                calendar ?: return
                // Pads month and day to two digits so the built strings match the yyyy-MM and
                // yyyy-MM-dd shapes; month 3 and day 7 become 03 and 07.
                val month = if (calendar.month < 10) "0${calendar.month}" else calendar.month.toString() + ""
                val day = if (calendar.day < 10) "0${calendar.day}" else calendar.day.toString() + ""
                currentDateStr = "${calendar.year}-$month"
                tv_month.text = "${calendar.year}年${month}月"
                val isNeedRefresh = dateStr != currentDateStr
                dateStr = currentDateStr
                if (isNeedRefresh) {//选择月份发生变化,重新拉取数据
                    initData()
                }
                // When isClick is false, only the month header and month data are updated.
                if (isClick && mPresenter != null) {
                    mPresenter?.getLessonsByDate(classId, "${calendar.year}-$month-$day")
                }
            }

            override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {

            }
        })

        calendarLayout.setCalendarExpandStatusChangeListener(object : MyCalendarLayout.CalendarExpandStatusChangeListener {
            override fun OnExpandStatusChange(expand: Boolean) {
                iv_calendar_status.imageResource = if (expand) R.mipmap.ic_calendar_shrink else R.mipmap.ic_calendar_expand
            }

        })

        iv_calendar_status.setOnClickListener {
            if (calendarLayout.isExpand)
                calendarLayout.shrink()
            else
                calendarLayout.expand()
        }

        iv_pre.setOnClickListener {
            // Going back from January wraps to December of the previous year, keeping the selected
            // day number.
            if (calendarView.selectedCalendar.month == 1)
                calendarView.scrollToCalendar(calendarView.selectedCalendar.year - 1, 12, calendarView.selectedCalendar.day, true)
            else
                calendarView.scrollToCalendar(calendarView.selectedCalendar.year, calendarView.selectedCalendar.month - 1, calendarView.selectedCalendar.day, true)
        }
        iv_next.setOnClickListener {
            // Going forward from December wraps to January of the next year.
            if (calendarView.selectedCalendar.month == 12)
                calendarView.scrollToCalendar(calendarView.selectedCalendar.year + 1, 1, calendarView.selectedCalendar.day, true)
            else
                calendarView.scrollToCalendar(calendarView.selectedCalendar.year, calendarView.selectedCalendar.month + 1, calendarView.selectedCalendar.day, true)
        }

    }

    private fun getDateStr(calendar: Calendar): String {
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH is zero-based, hence the +1 above. The result is the year and a
        // zero-padded month.
        return "${calendar.get(Calendar.YEAR)}-${if (month < 10) "0" else ""}$month"
    }

    override fun initData() {
        mPresenter?.getClassInfo(classId, currentDateStr)
    }

    override fun onBackPressed() {
        closeSelf()
    }

    private fun closeSelf() {
        finish()
    }

    /**
     * 填充一月课程数据
     */
    override fun fillClassData(dateList: MutableList<String>) {
        calendarDots.addAll(dateList)
        if (isFirst) {
            // Uses the yyyy-MM-dd shape, the same shape a clicked day sends.
            mPresenter?.getLessonsByDate(classId, TimeUtils.getCurTimeString(mTodayDateFormat))
            isFirst = false
        }

        val map = mutableMapOf<String, com.haibin.calendarview.Calendar>()
        for (data in dateList) {
            // Each entry is read as year-month-day. An entry with fewer parts or non-numeric parts
            // throws and is skipped by the empty catch.
            val date = data.split("-")
            try {
                val scheme = getSchemeCalendar(date[0].toInt(), date[1].toInt(), date[2].toInt(), resources.getColor(R.color.check_base), "")
                map[scheme.toString()] = scheme
            } catch (e: Exception) {

            }
        }
        // The whole map goes to setSchemeDate in one call after the loop.
        calendarView.setSchemeDate(map)
    }

    override fun refreshLessons(lesson: Lesson) {
        // INVISIBLE rather than GONE keeps each view's space, so switching between the lesson and
        // empty states does not shift the layout.
        tv_class_empty.visibility = View.INVISIBLE
        lessons.visibility = View.VISIBLE
        lessons.text = lesson.content
    }

    override fun showEmpty() {
        tv_class_empty.visibility = View.VISIBLE
        lessons.visibility = View.INVISIBLE
    }
}
