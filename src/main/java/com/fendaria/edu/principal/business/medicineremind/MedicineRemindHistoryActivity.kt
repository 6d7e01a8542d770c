/*
 * Shows medicine-reminder records for one day as an expandable list grouped by class, with a
 * calendar panel for choosing the day. initData asks the presenter for the latest day with history
 * and for the current month's marked days. The presenter answers through setHistoryLastDay, which
 * loads that day's list, and setMedicineCalender, which marks the days that have records. A
 * calendar click loads a new list only if the day is in mDayList. currentDay is also read by the
 * adapter's row click, which opens one child's history for that day.
 */
package com.fendaria.edu.principal.business.medicineremind

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ExpandableListView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.utils.TimeUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.GradeObj
import com.fendaria.edu.principal.domain.MedicineListInfo
import com.fendaria.edu.principal.extension.getSchemeCalendar
import kotlinx.android.synthetic.main.activity_medicine_remind_history.*
import java.text.SimpleDateFormat
import java.util.LinkedHashMap
import java.util.Locale

class MedicineRemindHistoryActivity : BaseMvpActivity<MedicineRemindContract.MedicineRemindView, MedicineRemindPresenterImpl>(), MedicineRemindContract.MedicineRemindView {

    lateinit var mAdapter: MedicineRemindElvAdapter
    var today: String = ""
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd EE", Locale.getDefault())
    /**
     * Produces the "yyyy-MM" month key sent to medicineCalender on first load.
     */
    private val monthFormat = SimpleDateFormat("yyyy-MM", Locale.getDefault())
    /**
     * Day whose list is shown, as "yyyy-MM-dd"; it stays empty until a history day is loaded or
     * clicked.
     */
    var currentDay: String = ""
    private val mList = mutableListOf<GradeObj>()
    /**
     * Days with records for the loaded month, as "yyyy-MM-dd"; calendar clicks on other days are
     * ignored.
     */
    private val mDayList = mutableListOf<String>()

    override fun initPresenter(): MedicineRemindPresenterImpl {
        return MedicineRemindPresenterImpl()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_medicine_remind_history
    }

    /**
     * Back first closes an open calendar panel and leaves the screen only when the panel is
     * already hidden.
     */
    override fun onClickBack() {
        if (cv_calendar.visibility == View.GONE) {
            super.onClickBack()
        } else {
            cv_calendar.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        setToolBarCenterTitle("历史记录")
        // Expected as hyphen-separated year, month and day; it is parsed below to position the
        // calendar.
        today = intent.getStringExtra("today")
        // The adapter holds mList itself, so later updates must change that list in place rather
        // than replace it.
        mAdapter = MedicineRemindElvAdapter(mList, this) {
            startActivity(Intent(this, MedicineRemindBabyHistoryActivity::class.java)
                    .putExtra("studentId", it.studentId)
                    .putExtra("isShowHead", true)
                    .putExtra("day", currentDay))
        }
        elv.setAdapter(mAdapter)
        srl.setColorSchemeResources(R.color.colorDefault)

        srl.setOnRefreshListener {
            initData()
        }

        tv_no_data.setOnClickListener {
            initData()
        }

        ll_day.setOnClickListener {
            if (cv_calendar.visibility == View.VISIBLE) {
                cv_calendar.visibility = View.GONE
            } else {
                cv_calendar.visibility = View.VISIBLE
            }
        }

        btn_pre_month.setOnClickListener {
            calendarView.scrollToPre()
        }

        btn_next_month.setOnClickListener {
            calendarView.scrollToNext()
        }

        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {

            }

            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                if (calendar == null) {
                    return
                }
                // The header and day number follow every selection, including ones not made by a
                // click, but only clicks can load data.
                var date = "${calendar.year}年${calendar.month}月"
                tv_current_date.text = "$date"
                tv_day.text = "${calendar.day}"
                // Zero-padding makes the built date match the "yyyy-MM-dd" entries in mDayList;
                // month 3 and day 7 give "03" and "07".
                val month = if (calendar.month < 10) "0${calendar.month}" else "${calendar.month}"
                val day = if (calendar.day < 10) "0${calendar.day}" else "${calendar.day}"
                loge("$isClick  month:$month  day:$day")
                if (isClick) {
                    date = "${calendar.year}-$month-$day"
                    // A day without records is selected visually but keeps the previously shown
                    // list and currentDay.
                    if (mDayList.contains(date)) {
                        currentDay = date
                        mPresenter?.getMedicineBabyList(date)
                        tv_date.text = "${calendar.year}年${month}月${day}日"
                    }
                }
            }
        })

        // Paging to another month fetches that month's marked days, padded the same way, for
        // example month 4 becomes "04".
        calendarView.setOnMonthChangeListener { year, month ->
            val str = if (month < 10) "0${month}" else "${month}"
            mPresenter?.medicineCalender("$year-$str")
        }

        // Range starts at the previous month and ends with the current month
        val minYearMonth = if (calendarView.curMonth == 1) 12 else calendarView.curMonth - 1
        // In January minYearMonth is 12, so the range starts in December of the previous year.
        val minYear = if (minYearMonth == 12) calendarView.curYear - 1 else calendarView.curYear
        calendarView.setRange(minYear, minYearMonth, 1, calendarView.curYear, calendarView.curMonth, 31)

        // A malformed today value, with fewer than three parts or non-numeric parts, is caught
        // here and leaves the calendar at its default position.
        try {
            val strings = today.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            calendarView.scrollToCalendar(strings[0].toInt(), strings[1].toInt(), strings[2].toInt())
            tv_day.text = strings[2]
        } catch (e: Exception) {
            e.printStackTrace()
        }

        view_close_calendar.setOnClickListener {
            cv_calendar.visibility = View.GONE
        }
    }

    override fun initData() {
        mPresenter?.getHistoryLastDay()
        mPresenter?.medicineCalender(TimeUtils.milliseconds2String(System.currentTimeMillis(), monthFormat))
    }

    /**
     * A loaded list always closes the calendar panel and ends the refresh spinner.
     */
    override fun setMedicineBabyList(list: List<GradeObj>) {
        cv_calendar.visibility = View.GONE
        srl.isRefreshing = false
        // The list is cleared and refilled rather than reassigned because the adapter shares this
        // instance.
        mList.clear()
        mList.addAll(list)
        if (mList.isEmpty()) {
            elv.visibility = View.GONE
            tv_no_data.visibility = View.VISIBLE
        } else {
            elv.visibility = View.VISIBLE
            tv_no_data.visibility = View.GONE
        }
        mAdapter.notifyDataSetChanged()
        // Every group is expanded after notifying, so all children are visible without tapping.
        val groupCount = mAdapter.groupCount
        (0 until groupCount).forEach {
            elv.expandGroup(it)
        }
    }

    override fun setMedicineList(info: MedicineListInfo) {

    }

    override fun setMedicineHistory(info: MedicineListInfo) {

    }

    override fun confirmMedicineSuc() {

    }

    /**
     * mDayList is replaced, so a later calendar click checks against the most recently loaded
     * month only.
     */
    override fun setMedicineCalender(list: List<String>) {
        mDayList.clear()
        mDayList.addAll(list)
        val map = LinkedHashMap<String, Calendar>()
        mDayList.forEach {
            val color = ContextCompat.getColor(this, R.color.colorDefault)
            // Each entry must have three numeric hyphen-separated parts, or parsing throws here.
            val strList = it.split("-").toList()
            val calendar = getSchemeCalendar(strList[0].toInt(), strList[1].toInt(), strList[2].toInt(), color, "")
            // The map is keyed by the calendar's string form, so duplicate days collapse into a
            // single mark.
            map[calendar.toString()] = calendar
        }
        calendarView.setSchemeDate(map)
    }

    override fun setHistoryLastDay(lastDay: String) {
        // An empty lastDay means there is no history; nothing loads and tv_date keeps its text.
        if (lastDay.isNotEmpty()) {
            currentDay = lastDay
            val tempList = lastDay.split("-").toList()
            tv_date.text = "${tempList[0]}年${tempList[1]}月${tempList[2]}日"
            mPresenter?.getMedicineBabyList(currentDay)
            calendarView.scrollToCalendar(tempList[0].toInt(), tempList[1].toInt(), tempList[2].toInt())
        }
    }

    /**
     * Stopping the spinner on error lets the user pull to refresh again.
     */
    override fun showError(error: String) {
        super.showError(error)
        srl.isRefreshing = false
    }
}
