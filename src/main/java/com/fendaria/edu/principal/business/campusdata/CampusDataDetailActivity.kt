/*
 * Shows one campus statistics table, chosen by the "type" and "pageType" intent extras, for a
 * single day or month that the user can change with a date picker. initView reads the extras, sets
 * the title and header widgets, and builds the adapter, whose row-click handler either opens this
 * same screen one level deeper, opens the history or report screen, or shows a message. initData
 * sends the query that matches type and pageType, with currentDateStr as the date, to the
 * presenter. The presenter answers through setList, which replaces or extends mList, or through
 * showError. For the parent-video class list, paging through loadData appends further pages when
 * the list is scrolled to its end.
 */
package com.fendaria.edu.principal.business.campusdata

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.utils.TimeUtils
import com.fendaria.edu.library.XcConstants
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.setCampusDataDetailAdapterItemViewAndData
import com.fendaria.edu.library.ui.divider.RecycleViewDivider
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.CampusDataDetail
import com.fendaria.edu.principal.domain.CampusDataDetailList
import kotlinx.android.synthetic.main.activity_campus_data_detail.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CampusDataDetailActivity : BaseMvpActivity<CampusDataContract.CampusDataDetailView, CampusDataDetailPresenterImpl>(), CampusDataContract.CampusDataDetailView {

    /**
     * Selects the statistic shown, compared against the CampusDataConstants values in initView,
     * initData and the row-click handler.
     */
    private var type: Int = 0
    /**
     * Drill-down level: rows on level 2 open this screen at level 3 for the clicked class; level 3
     * queries need classId; level 4 is the timeline screen opened from a level-3 row with a fixed
     * publishDate.
     */
    private var pageType: Int = 0
    private var classId: String? = null
    private var className: String? = null
    private var publishDate: String? = null
    /**
     * Read from the extra in initView; when true, the starting date is the day before today.
     */
    private var isYesterday: Boolean? = false

    override fun initPresenter(): CampusDataDetailPresenterImpl {
        return CampusDataDetailPresenterImpl()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_campus_data_detail
    }

    /**
     * Date sent with every query and shown in the header, always formatted with dateFormat, so its
     * precision follows dataFormatStr.
     */
    private var currentDateStr: String = ""
    private var dataFormatStr: String = "yyyy-MM-dd"
    private lateinit var dateFormat: SimpleDateFormat
    /**
     * Only when this starts true does initView install the scroll listener that pages the list.
     */
    private var isCanLoadMore: Boolean = false
    /**
     * Tells setList whether to replace mList (true, set by initData) or append to it (false, set
     * by loadData).
     */
    private var isRefresh: Boolean = true
    /**
     * Guards paging so that only one page request is in flight; set false in loadData and true
     * again in setList and showError.
     */
    private var isLoadMore = true
    /**
     * Passed to the adapter and used for the header's arrow icon; level 4 timeline turns it off
     * again.
     */
    private var isShowArrow: Boolean = false
    private val mList = mutableListOf<CampusDataDetailList>()
    lateinit var mAdapter: CampusDataDetailAdapter
    override fun initView() {
        setToolBarCenterTitle("标题")
        type = intent.getIntExtra("type", 0)
        pageType = intent.getIntExtra("pageType", 0)
        classId = intent.getStringExtra("classId")
        className = intent.getStringExtra("className")
        publishDate = intent.getStringExtra("publishDate")
        isYesterday = intent.getBooleanExtra("isYesterday", false)
        if (intent.hasExtra("dateformat")) {
            dataFormatStr = intent.getStringExtra("dateformat")
        }
        if (intent.hasExtra("isCanLoadMore")) {
            isCanLoadMore = intent.getBooleanExtra("isCanLoadMore", false)
        }
        dateFormat = SimpleDateFormat(dataFormatStr, Locale.getDefault())
        // With isYesterday true the calendar is moved back one day before formatting; otherwise
        // the current time is formatted, so a "yyyy-MM" format gives only the current month.
        currentDateStr = if (isYesterday == true) {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_MONTH, -1)
            TimeUtils.date2String(calendar.time, dateFormat)
        } else {
            TimeUtils.getCurTimeString(dateFormat)
        }
        tv_date.text = currentDateStr
        when (type) {
            CampusDataConstants.TYPE_STUDENT_CHECKIN -> {
                setToolBarCenterTitle("宝宝考勤")
            }
            CampusDataConstants.TYPE_TEACHER_CHECKIN -> {
                setToolBarCenterTitle("老师考勤")
            }
            CampusDataConstants.TYPE_COLLECT_FINANCE -> {
                setToolBarCenterTitle("收费数据")
            }
            CampusDataConstants.TYPE_REFOUND_FINANCE -> {
                setToolBarCenterTitle("退费数据")
            }
            CampusDataConstants.TYPE_PARIARCH_ACTIVE -> {
                setToolBarCenterTitle("家长账号激活率")
                // The history screen opened here gets the same type and has paging enabled.
                setToolBarRightText("激活记录", View.OnClickListener { startActivity(Intent(this@CampusDataDetailActivity,CampusDataHistoryActivity::class.java).putExtra("type",type).putExtra("isCanLoadMore", true)) })
            }
            CampusDataConstants.TYPE_TEACHER_ACTIVE -> {
                setToolBarCenterTitle("老师账号激活率")
            }
            CampusDataConstants.TYPE_PARIARCH_VIDEO -> {
                setToolBarCenterTitle("${className ?: ""}家长观看视频数据")
                isShowArrow = true
                if (pageType == 2) {
                    // The video summary block is shown only on level 2; setList fills its text
                    // views from bean.data.
                    ll_video.visibility = View.VISIBLE
                    // The history screen is opened with type 15, not 7, with paging enabled.
                    setToolBarRightText("开通记录", View.OnClickListener { startActivity(Intent(this@CampusDataDetailActivity,CampusDataHistoryActivity::class.java).putExtra("type",CampusDataConstants.TYPE_PARIARCH_VIDEO_OPEN).putExtra("isCanLoadMore", true)) })
                }

            }
            CampusDataConstants.TYPE_TEACHER_VIDEO -> {
                setToolBarCenterTitle("老师观看视频数据")
                isShowArrow = true
                if (pageType == 2) {
                    ll_video.visibility = View.VISIBLE
                }
            }
            CampusDataConstants.TYPE_CLASS_HOMEWORK -> {
                setToolBarCenterTitle("${className ?: ""}亲子作业报告")
                isShowArrow = true
            }
            CampusDataConstants.TYPE_CLASS_TIMELINE -> {
                setToolBarCenterTitle("${className ?: ""}时光机报告")
                isShowArrow = true
                // On level 4 the date comes from publishDate instead of the picker: the picker row
                // is hidden, the fixed date is shown instead, and currentDateStr falls back to the
                // computed date only when the extra is missing.
                if (pageType == 4) {
                    tv_date_timeline.text = publishDate
                    currentDateStr = publishDate ?: currentDateStr
                    isShowArrow = false
                    ll_date.visibility = View.GONE
                    ll_date_timeline.visibility = View.VISIBLE
                }
            }
            CampusDataConstants.TYPE_CLASS_NOTICE -> {
                setToolBarCenterTitle("${className ?: ""}班级公告报告")
                isShowArrow = true
            }
            CampusDataConstants.TYPE_CLASS_NEWS -> {
                setToolBarCenterTitle("${className ?: ""}班级风采报告")
                isShowArrow = true
            }
            CampusDataConstants.TYPE_CLASS_VOTE -> {
                setToolBarCenterTitle("${className ?: ""}班级投票报告")
                isShowArrow = true
            }
            CampusDataConstants.TYPE_CLASS_ACTIVE -> {
                setToolBarCenterTitle("${className ?: ""}班级活动报告")
                isShowArrow = true
            }
        }
        // The click handler receives the clicked row, and pageType decides the target; it builds
        // an Intent and sets isCanIntent, and only a true flag starts it at the end.
        mAdapter = CampusDataDetailAdapter(R.layout.item_campus_data_detail_n, mList, isShowArrow) {
            var intent = Intent()
            var isCanIntent = false
            when (pageType) {
                2 -> {
                    isCanIntent = true
                    // The class name for the next level is taken from the row's first content
                    // cell, so level-2 rows are expected to hold at least one cell.
                    intent.setClass(this@CampusDataDetailActivity, CampusDataDetailActivity::class.java).putExtra("type", type).putExtra("pageType", 3).putExtra("classId", it.classId).putExtra("className", it.content[0])
                    //家长视频，是到可以往前查询的记录
                    when (type) {
                        CampusDataConstants.TYPE_PARIARCH_VIDEO -> {
                            intent.putExtra("isCanLoadMore", true)
                        }
                        CampusDataConstants.TYPE_CLASS_TIMELINE, CampusDataConstants.TYPE_CLASS_NOTICE, CampusDataConstants.TYPE_CLASS_NEWS, CampusDataConstants.TYPE_CLASS_VOTE, CampusDataConstants.TYPE_CLASS_ACTIVE -> {
                            // These class reports go one level down with a month format, so on the
                            // next screen the date, the queries and the picker work by month.
                            intent.putExtra("dateformat", "yyyy-MM")
                        }

                    }
                }
                3 -> {
                    when (type) {
                        CampusDataConstants.TYPE_PARIARCH_VIDEO -> {
                            //家长视频记录
                            isCanIntent = true
                            // The parent-video history is opened for one student and parent pair;
                            // unlike the teacher branch it sets no paging extra.
                            intent.setClass(this@CampusDataDetailActivity, CampusDataHistoryActivity::class.java).putExtra("type", type).putExtra("studentId", it.studentId).putExtra("patriarchId", it.patriarchId)
                        }
                        CampusDataConstants.TYPE_TEACHER_VIDEO -> {
                            //教师视频记录
                            isCanIntent = true
                            intent.setClass(this@CampusDataDetailActivity, CampusDataHistoryActivity::class.java).putExtra("type", type).putExtra("teacherId", it.id).putExtra("isCanLoadMore", true)
                        }
                        CampusDataConstants.TYPE_CLASS_TIMELINE ->{
                            //时光机查看家长和老师
                            isCanIntent = true
                            // The timeline row opens level 4 for the same class, carrying the
                            // row's publishDate as the fixed date.
                            intent.setClass(this@CampusDataDetailActivity, CampusDataDetailActivity::class.java).putExtra("type", type).putExtra("pageType", 4).putExtra("publishDate",it.publishDate).putExtra("classId",classId).putExtra("className",it.content[0])
                        }
                        else -> {
                            // This branch starts the report screen directly and leaves isCanIntent
                            // false, so the shared startActivity below does not start a second
                            // screen; the report title comes from the row's second content cell.
                            startActivity(Intent(this@CampusDataDetailActivity, CampusDataReportActivity::class.java).putExtra("type", type).putExtra("infoId", it.infoId)
                                    .putExtra("className", className).putExtra("date",it.date).putExtra("title",it.content[1]))
                        }
                    }
                }
                else -> {
                    // On any level other than 2 or 3, clicks on these types only display a label
                    // through showError, which also stops the refresh spinner and sets isLoadMore
                    // back to true; other types do nothing.
                    when (type) {
                        CampusDataConstants.TYPE_PARIARCH_VIDEO -> {
                            showError("家长视频记录")
                        }
                        CampusDataConstants.TYPE_CLASS_HOMEWORK -> {
                            showError("亲子作业")
                        }
                        CampusDataConstants.TYPE_CLASS_NOTICE -> {
                            showError("班级公告")
                        }
                        CampusDataConstants.TYPE_CLASS_NEWS -> {
                            showError("班级风采")
                        }
                        CampusDataConstants.TYPE_CLASS_VOTE -> {
                            showError("班级投票")
                        }
                        CampusDataConstants.TYPE_CLASS_ACTIVE -> {
                            showError("班级活动")
                        }
                    }
                }
            }
            if (isCanIntent) {
                startActivity(intent)
            }

        }
        rv.layoutManager = LinearLayoutManager(this)
        rv.addItemDecoration(RecycleViewDivider(this))
        rv.adapter = mAdapter
        // When the list cannot scroll further down, the next page is requested with the last row's
        // id as the cursor. Nothing is requested while a refresh or another page is on its way, or
        // before the first page arrives.
        if (isCanLoadMore) {
            // canScrollVertically(1) is false once the last row is fully shown, so the check runs
            // on every scroll event that reaches the end.
            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (!recyclerView.canScrollVertically(1)) {
                        if (!srl.isRefreshing && isLoadMore && mList.isNotEmpty()) {
                            loadData(mList[mList.lastIndex].id)
                        }
                    }
                }
            })
        }
        // Pull-to-refresh and the date picker both reload the first page through initData.
        srl.setColorSchemeResources(R.color.colorDefault)
        srl.setOnRefreshListener {
            initData();
        }
        ll_date.setOnClickListener {
            showPickerDialog()
        }

    }

    /**
     * Every query here asks for the first page and sets isRefresh so that setList discards rows
     * from the previous date or page. Level 3 branches, and level 4 timeline, need the classId
     * extra; a missing one makes the !! throw a NullPointerException.
     */
    override fun initData() {
        isRefresh = true
        when (type) {
            CampusDataConstants.TYPE_STUDENT_CHECKIN -> {
                mPresenter?.getStatisStudentCheckInClassList(currentDateStr)
            }
            CampusDataConstants.TYPE_TEACHER_CHECKIN -> {
                mPresenter?.getStatisTeacherCheckInCampusList(currentDateStr)
            }
            CampusDataConstants.TYPE_COLLECT_FINANCE -> {
                mPresenter?.getStatisCollectFinanceClassList(currentDateStr)
            }
            CampusDataConstants.TYPE_REFOUND_FINANCE -> {
                mPresenter?.getStatisRefoundFinanceClassList(currentDateStr)
            }
            CampusDataConstants.TYPE_PARIARCH_ACTIVE -> {
                mPresenter?.getStatisPatriarchActiveClassList(currentDateStr)
            }
            CampusDataConstants.TYPE_TEACHER_ACTIVE -> {
                mPresenter?.getStatisTeacherActiveCampusDetail(currentDateStr)
            }
            CampusDataConstants.TYPE_PARIARCH_VIDEO -> {
                //家长视频数据明细
                //pageType为3才是查看具体某个班级下面的所有家长
                if (pageType == 3) {
                    // The first page of parents in one class is requested with LIST_ROWS as the
                    // page size and an empty cursor; loadData later sends the last row's id
                    // instead.
                    mPresenter?.getStatisPatriarchVideoClassPatriarchList(currentDateStr, classId!!, XcConstants.LIST_ROWS.toString(), "")

                } else {
                    mPresenter?.getStatisPatriarchVideoClassList(currentDateStr)
                }
            }
            CampusDataConstants.TYPE_TEACHER_VIDEO -> {
                //老师视频数据明细
                mPresenter?.getStatisTeacherVideoCampusTeacherList(currentDateStr)

            }
            CampusDataConstants.TYPE_CLASS_HOMEWORK -> {
                //亲子作业
                if (pageType == 3) {
                    mPresenter?.getStatisHomeworkClassHomeworkList(currentDateStr, classId!!)

                } else {
                    mPresenter?.getStatisHomeworkClassList(currentDateStr)

                }
            }
            CampusDataConstants.TYPE_CLASS_TIMELINE -> {
                //时光机
                if (pageType == 3) {
                    mPresenter?.getStatisTimelineClassDetail(currentDateStr, classId!!)
                } else if (pageType == 4) {
                    mPresenter?.getStatisTimelineClassBabyList(currentDateStr, classId!!)

                } else {
                    mPresenter?.getStatisTimelineClassList(currentDateStr)

                }
            }
            CampusDataConstants.TYPE_CLASS_NOTICE -> {
                //班级公告
                if (pageType == 3) {
                    mPresenter?.getStatisNoticeClassDetail(currentDateStr, classId!!)

                } else {
                    mPresenter?.getStatisNoticeClassList(currentDateStr)

                }
            }
            CampusDataConstants.TYPE_CLASS_NEWS -> {
                //班级风采
                if (pageType == 3) {
                    mPresenter?.getStatisClassNewsClassDetail(currentDateStr, classId!!)

                } else {
                    mPresenter?.getStatisClassNewsClassList(currentDateStr)

                }
            }
            CampusDataConstants.TYPE_CLASS_VOTE -> {
                //班级投票
                if (pageType == 3) {
                    mPresenter?.getStatisVoteClassDetail(currentDateStr, classId!!)

                } else {
                    mPresenter?.getStatisVoteClassList(currentDateStr)

                }
            }
            CampusDataConstants.TYPE_CLASS_ACTIVE -> {
                //班级活动
                if (pageType == 3) {
                    mPresenter?.getStatisActiveClassDetail(currentDateStr, classId!!)

                } else {
                    mPresenter?.getStatisActiveClassList(currentDateStr)
                }
            }

        }
    }

    /**
     * Only the parent-video type is paged; for any other type a scroll to the end does nothing,
     * and isLoadMore stays unchanged.
     */
    fun loadData(lastId: String) {
        if (type == CampusDataConstants.TYPE_PARIARCH_VIDEO) {
            isRefresh = false
            // Cleared until this page's answer comes, so more scroll events ask for it only once.
            isLoadMore = false
            // The cursor is the id of the last row already shown, so each answer is appended after
            // it.
            mPresenter?.getStatisPatriarchVideoClassPatriarchList(currentDateStr, classId!!, XcConstants.LIST_ROWS.toString(), lastId)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun setList(bean: CampusDataDetail) {
        // Stops the pull-to-refresh spinner for both first-page and paged answers.
        srl.isRefreshing = false
        tv_time.text = "更新时间：${bean.statisTime}"
        // The header row is filled from bean.title only when it has cells; otherwise the header
        // keeps its previous contents.
        if (bean.title.isNotEmpty()) {
            val group = rl_title.getChildAt(0) as ViewGroup
            group.setCampusDataDetailAdapterItemViewAndData(bean.title, rl_title.findViewById(com.fendaria.edu.library.R.id.iv))
            // INVISIBLE keeps the icon's space in the header while hiding it; GONE removes the
            // space when rows have no arrow.
            rl_title.findViewById<ImageView>(com.fendaria.edu.library.R.id.iv).visibility = if (isShowArrow) View.INVISIBLE else View.GONE
        }
        // A refresh replaces the rows and a paged answer is appended; for example, two pages of
        // LIST_ROWS rows leave mList with both pages in order.
        if (isRefresh) {
            mList.clear()
        }
        mList.addAll(bean.list)
        // Paging is allowed again once an answer has arrived, including an empty page, so
        // scrolling to the end can ask again.
        isLoadMore = true
        mAdapter.notifyDataSetChanged()
        if (pageType == 2) {
            when (type) {
                CampusDataConstants.TYPE_PARIARCH_VIDEO, CampusDataConstants.TYPE_TEACHER_VIDEO -> {
                    if (bean.data != null && bean.data.isNotEmpty()) {
                        val size = bean.data.size
                        // The values go into the text views in a crossed order: index 0 goes to
                        // tv_video_1, 1 to tv_video_3, 2 to tv_video_2, and 3 to tv_video_4. The
                        // fourth block is shown only when a fourth value arrives, and values past
                        // index 3 are ignored.
                        for (i in 0 until size) {
                            when (i) {
                                0 -> {
                                    tv_video_1.text = bean.data[i]
                                }
                                1 -> {
                                    tv_video_3.text = bean.data[i]
                                }
                                2 -> {
                                    tv_video_2.text = bean.data[i]
                                }
                                3 -> {
                                    tv_video_4.text = bean.data[i]
                                    ll_video_4.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                }
            }
        }
        // The timeline level-4 answer is read as parent total at index 0 and teacher total at
        // index 1, so it must carry at least two data entries.
        if (pageType == 4) {
            tv_total_patriach.text = bean.data[0]
            tv_total_teacher.text = bean.data[1]
        }
    }

    override fun showError(error: String) {
        super.showError(error)
        // The refresh spinner also stops on failure, so a later pull-to-refresh or paged load is
        // not blocked by srl.isRefreshing or by isLoadMore.
        srl.isRefreshing = false
        isLoadMore = true
    }

    private var pickerView: TimePickerView? = null
    /**
     * The picker is built on the first click and then reused, so its settings and listener come
     * from the state at that time.
     */
    private fun showPickerDialog() {
        if (pickerView == null) {
            pickerView = TimePickerView(PickerOptions(PickerOptions.TYPE_PICKER_TIME).apply {
                textContentCancel = "取消"
                textColorCancel = Color.parseColor("#999999")
                textContentConfirm = "确定"
                textColorConfirm = Color.parseColor("#40AFFE")
                context = this@CampusDataDetailActivity
                timeSelectListener = OnTimeSelectListener { date, _ ->
                    currentDateStr = TimeUtils.milliseconds2String(date.time, dateFormat)
                    tv_date.text = currentDateStr
                    initData()
                }
                bgColorWheel = Color.parseColor("#ffffff")
                // The wheels start on the current date each time the picker is built, not on
                // currentDateStr.
                date = Calendar.getInstance()
                label_year = "年"
                label_day = "日"
                label_month = "月"
                // The six flags pick the year, month, day, hour, minute and second wheels in that
                // order; only year, month and possibly day are turned on.
                val timeType = BooleanArray(6)
                timeType[0] = true
                timeType[1] = true
                // The day wheel is shown only for formats longer than seven characters:
                // "yyyy-MM-dd" (10) shows it, "yyyy-MM" (7) hides it.
                timeType[2] = dataFormatStr.length > 7
                timeType[3] = false
                timeType[4] = false
                timeType[5] = false
                // Inside apply this assigns PickerOptions' own wheel-flag array, not the
                // activity's Int type, which keeps its value.
                type = timeType
            })
        }
        pickerView?.show()

    }
}
