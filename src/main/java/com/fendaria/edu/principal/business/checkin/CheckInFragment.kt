/*
 * Shows one day's check-in results, either for teachers (type 0) or for the children of one class
 * (type 1), with a calendar for picking the day. initView reads type and class_id from the
 * arguments, wires a four-cell count grid, a record list and the calendar controls. loadData asks
 * the presenter for both the list and the counts for currentDateStr. The presenter answers through
 * setTeacherCheckIn or setbabyCheckIn and through setCheckInCount, which refill the lists the
 * adapters hold and notify them. currentDateStr is the selected "yyyy-MM-dd" day, and dateStr is
 * the last day loaded, so picking the same day again does not reload.
 */
package com.fendaria.edu.principal.business.checkin

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.utils.TimeUtils
import com.haibin.calendarview.CalendarView
import com.fendaria.edu.library.base.BaseMvpFragment
import com.fendaria.edu.library.http.XcError
import com.fendaria.edu.library.ui.MyCalendarLayout
import com.fendaria.edu.library.ui.NoScrollGridView
import com.fendaria.edu.library.ui.NoScrollRecyclerview
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.BabyCheckIn
import com.fendaria.edu.principal.domain.CheckInCount
import com.fendaria.edu.principal.domain.CheckinData
import com.fendaria.edu.principal.view.RingView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CheckInFragment : BaseMvpFragment<CheckInContract.CheckInView, CheckInPresenterImpl>(),
    CheckInContract.CheckInView {

    companion object {
        /**
         * The fragment needs these arguments: initView throws if none are set, and loadData throws
         * for type 1 when class_id is missing. Only types 0 and 1 load anything.
         */
        fun newInstance(type: Int, class_id: String) =
            CheckInFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                    putString("class_id", class_id)
                }
            }
    }

    override fun initPresenter() = CheckInPresenterImpl()
    override fun getContentViewId() = R.layout.fragment_checkin_teacher

    private var type: Int = -1
    private var class_id: String? = ""
    private lateinit var mAdapter: CheckInAdapter
    private lateinit var mFunAdapter: CheckInFunAdapter
    private val mFunList = mutableListOf<String>()
    private val mList = mutableListOf<CheckinData>()

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?, view: View) {
        // getInt never gives null here, so the throw happens only when the fragment was built
        // without arguments.
        type = arguments?.getInt("type", -1) ?: throw NullPointerException()
        class_id = arguments?.getString("class_id")
        // Four placeholders fill the grid until setCheckInCount replaces them with absent, late,
        // early and leave, in that order.
        mFunList.add("-")
        mFunList.add("-")
        mFunList.add("-")
        mFunList.add("-")
        mFunAdapter = context?.let { CheckInFunAdapter(it, mFunList) } ?: throw NullPointerException()
        rootView.findViewById<NoScrollGridView>(R.id.gv).adapter = mFunAdapter
        // A row tap opens the record screen for the selected day. It passes teacherId for teachers
        // and id for children. Any other type ignores the tap.
        mAdapter = CheckInAdapter(R.layout.item_checkin, mList, type) {
            if (type == 0) {
                startActivity(Intent(context, CheckInRecordActivity::class.java)
                    .putExtra("type", 0).putExtra("date", currentDateStr).putExtra("id", it.teacherId))
            } else if (type == 1) {
                startActivity(Intent(context, CheckInRecordActivity::class.java)
                    .putExtra("type", 1).putExtra("date", currentDateStr).putExtra("id", it.id))
            }
        }
        rootView.findViewById<NoScrollRecyclerview>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(this@CheckInFragment.context)
            adapter = mAdapter
        }
        initCalendarView()
        // The pull gesture is turned off, but the listener stays wired to loadData. Every result
        // and error callback clears the spinner.
        rootView.findViewById<SwipeRefreshLayout>(R.id.srl).apply {
            isEnabled = false
            setColorSchemeResources(R.color.colorDefault)
            setOnRefreshListener { loadData() }
        }
        rootView.findViewById<CalendarView>(R.id.calendarView).setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {
            }

            // Builds a zero-padded date, for example month 3 and day 7 give "-03-07". It loads
            // only when that date differs from dateStr. Setting dateStr before initData keeps a
            // repeated select of the same day from sending the requests again.
            override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {
                calendar ?: return
                val checkMonth = if (calendar.month < 10) "0${calendar.month}" else "${calendar.month.toString()}"
                val checkDay = if (calendar.day < 10) "0${calendar.day}" else "${calendar.day.toString()}"
                currentDateStr = "${calendar.year}-$checkMonth-$checkDay"
                rootView.findViewById<TextView>(R.id.tv_month).text = "${calendar.year}年${checkMonth}月"
                val isNeedRefresh = dateStr != currentDateStr
                dateStr = currentDateStr
                rootView.findViewById<TextView>(R.id.tv_selected_date).text = "${checkMonth}月${checkDay}日"
                if (isNeedRefresh)
                    initData()
            }
        })
        // Keeps the expand/shrink icon in step with the calendar layout, whether it changed by a
        // tap or a drag.
        rootView.findViewById<MyCalendarLayout>(R.id.calendarLayout).setCalendarExpandStatusChangeListener(object : MyCalendarLayout.CalendarExpandStatusChangeListener {
            override fun OnExpandStatusChange(isExpand: Boolean) {
                rootView.findViewById<ImageView>(R.id.iv_calendar_status).setImageResource(if (isExpand) R.mipmap.ic_calendar_shrink else R.mipmap.ic_calendar_expand)
            }
        })
        rootView.findViewById<ImageView>(R.id.iv_calendar_status).setOnClickListener {
            if (rootView.findViewById<MyCalendarLayout>(R.id.calendarLayout).isExpand) {
                rootView.findViewById<MyCalendarLayout>(R.id.calendarLayout).shrink()
            } else {
                rootView.findViewById<MyCalendarLayout>(R.id.calendarLayout).expand()
            }
        }
        // Moves back one month, keeping the selected day. January wraps to December of the year
        // before.
        rootView.findViewById<ImageView>(R.id.iv_pre).setOnClickListener {
            if (rootView.findViewById<CalendarView>(R.id.calendarView).selectedCalendar.month == 1)
                rootView.findViewById<CalendarView>(R.id.calendarView).scrollToCalendar(rootView.findViewById<CalendarView>(R.id.calendarView).selectedCalendar.year - 1, 12, rootView.findViewById<CalendarView>(R.id.calendarView).selectedCalendar.day, true)
            else
                rootView.findViewById<CalendarView>(R.id.calendarView).scrollToCalendar(rootView.findViewById<CalendarView>(R.id.calendarView).selectedCalendar.year, rootView.findViewById<CalendarView>(R.id.calendarView).selectedCalendar.month - 1, rootView.findViewById<CalendarView>(R.id.calendarView).selectedCalendar.day, true)
        }
        // Moves forward one month. December wraps to January of the next year.
        rootView.findViewById<ImageView>(R.id.iv_next).setOnClickListener {
            if (rootView.findViewById<CalendarView>(R.id.calendarView).selectedCalendar.month == 12)
                rootView.findViewById<CalendarView>(R.id.calendarView).scrollToCalendar(rootView.findViewById<CalendarView>(R.id.calendarView).selectedCalendar.year + 1, 1, rootView.findViewById<CalendarView>(R.id.calendarView).selectedCalendar.day, true)
            else
                rootView.findViewById<CalendarView>(R.id.calendarView).scrollToCalendar(rootView.findViewById<CalendarView>(R.id.calendarView).selectedCalendar.year, rootView.findViewById<CalendarView>(R.id.calendarView).selectedCalendar.month + 1, rootView.findViewById<CalendarView>(R.id.calendarView).selectedCalendar.day, true)
        }

    }

    /**
     * currentDateStr goes to the presenter and the record screen. dateStr only serves the change
     * check in onCalendarSelect.
     */
    private var currentDateStr = ""
    private var dateStr = ""
    /**
     * Sets both date strings to today, so the calendar's first select of today does not trigger a
     * second load.
     */
    private fun initCalendarView() {
        val calendar = Calendar.getInstance()
        currentDateStr = getDateStr(calendar)
        rootView.findViewById<TextView>(R.id.tv_month).text = TimeUtils.getCurTimeString(mMonthDateFormat)
        dateStr = currentDateStr
        val selectedCalendar = rootView.findViewById<CalendarView>(R.id.calendarView).selectedCalendar
        val month = selectedCalendar.month
        rootView.findViewById<TextView>(R.id.tv_selected_date).text = "${if (month < 10) "0$month" else month.toString()}月${rootView.findViewById<CalendarView>(R.id.calendarView).selectedCalendar.day}日"
    }

    /**
     * Calendar.MONTH counts from zero, hence the +1. MONTH 8 with DAY_OF_MONTH 5 yields "-09-05",
     * while day 15 stays "15".
     */
    private fun getDateStr(calendar: Calendar): String {
        return "${calendar.get(Calendar.YEAR).toString()}-${if (calendar.get(Calendar.MONTH) + 1 < 10) "0${calendar.get(Calendar.MONTH) + 1}" else "" + (calendar.get(Calendar.MONTH) + 1)}-${if (calendar.get(Calendar.DAY_OF_MONTH) < 10) "0${calendar.get(Calendar.DAY_OF_MONTH)}" else "" + calendar.get(Calendar.DAY_OF_MONTH)}"
    }

    private val mMonthDateFormat = SimpleDateFormat("yyyy年MM月", Locale.getDefault())

    override fun initData() {
        loadData()
    }

    /**
     * Sends two separate requests, list and counts, for the same date. Each reply arrives through
     * its own setter, in whatever order the presenter delivers them.
     */
    fun loadData() {
        if (type == 0) {
            mPresenter?.getTeacherCheckIn(currentDateStr)
            mPresenter?.getTeacherCheckInCount(currentDateStr)
        } else if (type == 1) {
            mPresenter?.getbabyCheckIn(currentDateStr, class_id ?: throw NullPointerException())
            mPresenter?.getbabyCheckInCount(currentDateStr, class_id ?: throw NullPointerException())
        }

    }

    /**
     * The parameter shadows the field, hence this.mList. The list is changed in place because
     * mAdapter holds this same instance, and swapping in a new list would leave the adapter
     * showing stale rows.
     */
    override fun setTeacherCheckIn(mList: List<CheckinData>) {
        rootView.findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
        this.mList.clear()
        this.mList.addAll(mList)
        mAdapter.notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun setCheckInCount(mCheckInCount: CheckInCount) {
        mCheckInCount.run {
            rootView.findViewById<TextView>(R.id.tv_time).text = "更新时间：${mCheckInCount.updatedAt}"
            rootView.findViewById<TextView>(R.id.tv_num).text = attend
            rootView.findViewById<TextView>(R.id.tv_max).text = total
            rootView.findViewById<RingView>(R.id.ringview).setAngle(attend.toFloat(), total.toInt())
            mFunList.clear()
            mFunList.add(absent)
            mFunList.add(late)
            mFunList.add(early)
            mFunList.add(leave)
            mFunAdapter.notifyDataSetChanged()
        }

    }

    /**
     * Refills the same shared list with the children's records, in place, for the same reason as
     * setTeacherCheckIn.
     */
    override fun setbabyCheckIn(mBabyCheckIn: BabyCheckIn) {
        rootView.findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
        mList.clear()
        mList.addAll(mBabyCheckIn.checkinData)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Clears the refresh spinner after the base error handling, so a failed load does not leave it
     * spinning.
     */
    override fun showError(error: String) {
        super.showError(error)
        rootView.findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
    }

    /**
     * Same as the string variant, for errors that arrive as XcError.
     */
    override fun showError(xcError: XcError) {
        super.showError(xcError)
        rootView.findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
    }
}
