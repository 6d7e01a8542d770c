/*
 * Shows one person's check-in record. A month calendar marks each day with a color for its sign
 * status, and a list below it shows the entries for the selected day. initView reads type, date
 * and id from the intent, wires the calendar listeners and jumps to the passed date. initData then
 * asks the presenter for the month summary and the day detail, and the presenter answers through
 * setMonth and setDatail. Type 0 uses the teacher presenter calls and type 1 the baby calls. The
 * fields date and dateStr are shared state that the listeners keep current so later requests use
 * the right month and day.
 */
package com.fendaria.edu.principal.business.checkin

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.displayImage
import com.fendaria.edu.library.extension.getCheckInStatusStrList
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.common.AlbumActivity
import com.fendaria.edu.principal.domain.MonthCheckIn
import com.fendaria.edu.principal.domain.SignDetail
import com.fendaria.edu.principal.extension.getSchemeCalendar
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_check_in_record.*
import org.jetbrains.anko.imageResource
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CheckInRecordActivity : BaseMvpActivity<CheckInRecordContract.CheckInRecordView, CheckInRecordPresenterImpl>(), CheckInRecordContract.CheckInRecordView {

    /**
     * Set from the intent extra: 0 selects the teacher calls, 1 the baby calls; the default -1, or
     * any other value, triggers no requests.
     */
    var type = -1
    /**
     * Starts as the intent's "yyyy-MM-dd" value; the month listener overwrites it with "yyyy-MM".
     * The substring(0, 7) calls and setMonth's substring(0, 4) and substring(5, 7) work with both
     * shapes.
     */
    var date = ""
    var id: String? = ""
    /**
     * The last selected day as "yyyy-MM-dd"; onCalendarSelect compares against it so reselecting
     * the same day sends no new detail request.
     */
    var dateStr = ""
    private var messageId = listOf<String>()

    override fun initPresenter(): CheckInRecordPresenterImpl = CheckInRecordPresenterImpl()

    override fun getContentViewId(): Int = R.layout.activity_check_in_record

    @SuppressLint("SetTextI18n")
    override fun initView() {
        setToolBarCenterTitle("考勤记录")
        type = intent.getIntExtra("type", -1)
        date = intent.getStringExtra("date")
        id = intent.getStringExtra("id")

        // Seeding dateStr with the passed date means that, if the passed date is zero-padded
        // "yyyy-MM-dd", the selection made by scrollToCalendar gives isNeedRefresh false and the
        // detail that initData already requests is not fetched twice.
        dateStr = date
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {

            }

            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                calendar?.let {
                    // Pads to two digits so the built key matches dateStr's format, e.g. month 3
                    // becomes "03" and day 7 becomes "07".
                    val month = if (calendar.month < 10) "0" + calendar.month else calendar.month.toString() + ""
                    val day = if (calendar.day < 10) "0" + calendar.day else calendar.day.toString() + ""
                    var date = calendar.year.toString() + "年" + month + "月";
                    tv_date.text = "$date"
                    date = calendar.year.toString() + "-" + month + "-" + day;
                    val isNeedRefresh = dateStr != date;
                    dateStr = date
                    tv_selected_date.text = month + "月" + day + "日";

                    // Only a changed day triggers a detail request, e.g. moving from "…-03-07" to
                    // "…-03-08" loads the detail for the 8th.
                    if (type == 0 && isNeedRefresh) {
                        if (mPresenter != null) {
                            mPresenter?.getTeacherDatail(date, id!!)
                        }
                    } else if (type == 1 && isNeedRefresh) {
                        if (mPresenter != null) {
                            mPresenter?.getBabyDatail(date, id!!)
                        }
                    }
                }
            }

        })

        // Keeps the toggle icon in step with the layout, whether it changed from the button below
        // or by a gesture.
        calendarLayout.setCalendarExpandStatusChangeListener {
            iv_calendar_status.imageResource = if (it) R.mipmap.ic_calendar_shrink else R.mipmap.ic_calendar_expand
        }

        iv_calendar_status.setOnClickListener {
            if (calendarLayout.isExpand) {
                calendarLayout.shrink()
            } else {
                calendarLayout.expand()
            }
        }

        // The selectable range runs from the first day of the previous month to the current month.
        // For example, if the current month is 1, the range starts at month 12 of the previous
        // year.
        val minYearMonth = if (calendarView.curMonth == 1) 12 else calendarView.curMonth - 1
        val minYear = if (minYearMonth == 12) calendarView.curYear - 1 else calendarView.curYear
        calendarView.setRange(minYear, minYearMonth, 1,
                calendarView.curYear, calendarView.curMonth, 31)

        try {
            // Expects exactly "yyyy-MM-dd". A missing part or a non-numeric part throws, and the
            // catch only logs it, leaving the calendar on its default day.
            val strings = date.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            calendarView.scrollToCalendar(strings[0].toInt(), strings[1].toInt(), strings[2].toInt())
            // Reads back selectedCalendar instead of the parsed numbers so the label shows the day
            // the calendar actually selected.
            val month = calendarView.selectedCalendar.month
            val day = calendarView.selectedCalendar.day
            tv_selected_date.text = "${if (month < 10) "0$month" else month.toString()}月${if (day < 10) "0$day" else day.toString() + ""}日"
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Changing month refreshes only the color marks. The detail is requested by
        // onCalendarSelect when the selected day changes.
        calendarView.setOnMonthChangeListener { year, month ->
            date = "$year-${if (month < 10) "0$month" else month.toString()}"
            if (type == 0) {
                mPresenter?.getTeacherMonth(date.substring(0, 7))
            } else if (type == 1) {
                mPresenter?.getBabyMonth(date.substring(0, 7))
            }
        }

        // Moves one month back, keeping the day, and wraps January to December of the previous
        // year. A target outside the range set above goes to onCalendarOutOfRange, which does
        // nothing.
        iv_pre.setOnClickListener {
            if (calendarView.selectedCalendar.month == 1) {
                calendarView.scrollToCalendar(calendarView.selectedCalendar.year - 1, 12, calendarView.selectedCalendar.day, true)
            } else {
                calendarView.scrollToCalendar(calendarView.selectedCalendar.year, calendarView.selectedCalendar.month - 1, calendarView.selectedCalendar.day, true)
            }
        }
        // Moves one month forward, keeping the day, and wraps December to January of the next
        // year.
        iv_next.setOnClickListener {
            if (calendarView.selectedCalendar.month == 12) {
                calendarView.scrollToCalendar(calendarView.selectedCalendar.year + 1, 1, calendarView.selectedCalendar.day, true)
            } else {
                calendarView.scrollToCalendar(calendarView.selectedCalendar.year, calendarView.selectedCalendar.month + 1, calendarView.selectedCalendar.day, true)
            }
        }
        // Legend whose dot is chosen by list position, so the order of getCheckInStatusStrList
        // must match these five drawables. Positions past 4 keep the layout's own background.
        tfl.adapter = object : TagAdapter<String>(getCheckInStatusStrList()) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                val view = LayoutInflater.from(this@CheckInRecordActivity).inflate(R.layout.layout_checkin_status, parent, false)
                view.findViewById<TextView>(com.fendaria.edu.library.R.id.tv_status).text = t
                when (position) {
                    0 -> {
                        view.findViewById<ImageView>(R.id.iv_dot).setBackgroundResource(R.drawable.dot_normal_8dp)
                    }
                    1 -> {
                        view.findViewById<ImageView>(R.id.iv_dot).setBackgroundResource(R.drawable.dot_qj_8dp)
                    }
                    2 -> {
                        view.findViewById<ImageView>(R.id.iv_dot).setBackgroundResource(R.drawable.dot_qq_8dp)
                    }
                    3 -> {
                        view.findViewById<ImageView>(R.id.iv_dot).setBackgroundResource(R.drawable.dot_cdzt_8dp)
                    }
                    4 -> {
                        view.findViewById<ImageView>(R.id.iv_dot).setBackgroundResource(R.drawable.dot_bq_8dp)
                    }
                }
                return view
            }

        }

    }

    /**
     * Runs the two first requests: the month summary, keyed by the first seven characters of date,
     * and the detail for the full date.
     */
    override fun initData() {
        if (type == 0) {
            mPresenter?.getTeacherMonth(date.substring(0, 7))
            mPresenter?.getTeacherDatail(date, id!!)
        } else if (type == 1) {
            mPresenter?.getBabyMonth(date.substring(0, 7))
            mPresenter?.getBabyDatail(date, id!!)
        }
    }

    /**
     * Builds the calendar color marks. Year and month come from the date field and not from mList,
     * so the list must belong to the month currently held in date. A non-numeric day makes toInt
     * throw.
     */
    override fun setMonth(mList: List<MonthCheckIn>) {
        val schemes = mutableMapOf<String, Calendar>()
        var year = date.substring(0, 4).toInt()
        var month = date.substring(5, 7).toInt()
        mList.forEach {
            // Default color used for any status not matched below, e.g. "0" or "6".
            var color = resources.getColor(R.color.check_qq)
            when (it.signStatus) {
                "1" -> {
                    color = resources.getColor(R.color.check_normal)
                }
                "2" -> {
                    color = resources.getColor(R.color.check_cdzt)
                }
                "3" -> {
                    color = resources.getColor(R.color.check_cdzt)
                }
                "4" -> {
                    color = resources.getColor(R.color.check_qj)
                }
                "5" -> {
                    color = resources.getColor(R.color.check_bq)
                }
            }
            val schemeCalendar = getSchemeCalendar(year, month, it.day.toInt(), color, "")
            // Keyed by the scheme calendar's string form, so two entries for the same day leave
            // only the later one's color.
            schemes[schemeCalendar.toString()] = schemeCalendar;
        }
        // The whole map is passed on each call, so the marks shown follow the most recently loaded
        // month.
        calendarView.setSchemeDate(schemes)

    }

    /**
     * Rebuilds the day list from scratch. Entries with status 1, 2, 3, 6 or 8 use the photo
     * layout; all others use the text-only layout. The empty label is shown only when signData is
     * empty.
     */
    override fun setDatail(detail: SignDetail) {
        ll_detail.removeAllViews()
        messageId = detail.messageId
        findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
        if (detail.signData.isNotEmpty()) {
            detail.signData.forEachIndexed { index, data ->
                val isLastIndex = index == detail.signData.lastIndex
                //状态 1、2、3、6、8 显示打卡照片
                if (data.signStatus == "1" || data.signStatus == "2" || data.signStatus == "3" || data.signStatus == "6" || data.signStatus == "8") {
                    val view = LayoutInflater.from(this).inflate(R.layout.item_checkin_img, null)
                    view.findViewById<TextView>(R.id.tv_checkin_title).text = data.signContent.title
                    val ivDot = view.findViewById<ImageView>(R.id.iv_dot)
                    val ivPic = view.findViewById<ImageView>(com.fendaria.edu.library.R.id.iv_pic)
                    val tvCheckinContent = view.findViewById<TextView>(R.id.tv_checkin_content)
                    // Statuses 6 and 8 match neither branch and keep the layout's default dot and
                    // text color.
                    if (data.signStatus == "1") {
                        ivDot.setImageResource(R.drawable.dot_normal_12dp)
                        tvCheckinContent.setTextColor(resources.getColor(R.color.black_333))
                    } else if (data.signStatus == "2" || data.signStatus == "3") {
                        ivDot.setImageResource(R.drawable.dot_cdzt_12dp)
                        tvCheckinContent.setTextColor(resources.getColor(R.color.check_cdzt))
                    }
                    displayImage(data.checkinPhoto, ivPic)
                    // Opens AlbumActivity with {"currentImg":"0","totalImg":[photo]}, a one-image
                    // album, with deletion turned off.
                    ivPic.setOnClickListener {

                        val jsonArray = JSONArray()
                        jsonArray.put(data.checkinPhoto)
                        val jsonObject = JSONObject()
                        try {
                            jsonObject.put("currentImg", "0")
                            jsonObject.put("totalImg", jsonArray)
                            val intent = Intent(this, AlbumActivity::class.java)
                            intent.putExtra("albumInfo", jsonObject.toString())
                            intent.putExtra("showDelete", false)
                            startActivity(intent)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                    if (data.signContent.content.isNotEmpty()) {
                        // Takes the last content line and keeps the text after the full-width
                        // colon "：". For example, "X：abc" shows as "(abc)". With no colon, indexOf
                        // returns -1, so +1 gives 0 and the whole line is kept.
                        val str = data.signContent.content[data.signContent.content.lastIndex].let {
                            it.substring(it.indexOf("：") + 1)
                        }
                        view.findViewById<TextView>(R.id.tv_checkin_patriarch).text = "(${str})"
                    }
                    tvCheckinContent.text = data.signDate
                    // INVISIBLE keeps the divider's space on the last photo entry, while the
                    // text-only layout below uses GONE and removes it.
                    view.findViewById<View>(R.id.view_line).visibility = if (isLastIndex) View.INVISIBLE else View.VISIBLE
                    ll_detail.addView(view)
                } else {
                    val view = LayoutInflater.from(this).inflate(R.layout.item_checkin_no_img, null)
                    view.findViewById<TextView>(R.id.tv_checkin_title).text = data.signContent.title
                    val ivDot = view.findViewById<ImageView>(R.id.iv_dot)
                    if (data.signStatus == "4") {
                        ivDot.setImageResource(R.drawable.dot_qj_12dp)
                    } else if (data.signStatus == "5") {
                        ivDot.setImageResource(R.drawable.dot_bq_12dp)
                    }
                    // Every content line, including the last, is followed by "\n", so the shown
                    // text ends with a blank line.
                    val sb = StringBuffer()
                    for (content in data.signContent.content) {
                        sb.append(content)
                        sb.append("\n")
                    }
                    view.findViewById<TextView>(R.id.tv_checkin_content).text = sb.toString()
                    if (isLastIndex) {
                        view.findViewById<View>(R.id.view_line).visibility = View.GONE
                    }
                    ll_detail.addView(view)

                }

            }
        } else {
            // Shown only when the day has no sign entries; otherwise it stays hidden from the line
            // at the top of this method.
            findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
        }


    }

}
