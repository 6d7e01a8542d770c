/*
 * Shows a campus statistics dashboard: a member summary, then checkin, finance, accounts, video
 * and interaction sections stacked in a scroll view, with a five-tab bar that stays in step with
 * the scroll position. initView builds the tabs, styles every chart and wires the touch, scroll,
 * tab and detail-link listeners; initData asks the presenter for the index, and setIndex draws a
 * StatisIndex into text views, pie charts with their lists, and line charts. Tab taps scroll the
 * content to a section; user scrolls move the tab indicator back. tagFlag, lastTagIndex and
 * content2NavigateFlagInnerLock are shared by both directions so that neither one sets off the
 * other.
 */
package com.fendaria.edu.principal.business.campusdata

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.util.SparseArray
import android.view.MotionEvent
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieEntry
import com.google.android.material.tabs.TabLayout
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.initLineChart
import com.fendaria.edu.library.extension.initPieChart
import com.fendaria.edu.library.extension.setPieChartData
import com.fendaria.edu.library.ui.ScrollChangedScrollView
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.StatisContentObj
import com.fendaria.edu.principal.domain.StatisIndex
import com.fendaria.edu.principal.extension.setCampusDataLineChart7And30Listener
import com.fendaria.edu.principal.extension.setLineChartData
import kotlinx.android.synthetic.main.activity_campus_data.*

class CampusDataActivity : BaseMvpActivity<CampusDataContract.CampusDataView, CampusDataPresenterImpl>(), CampusDataContract.CampusDataView {

    // Tab titles in display order; the tab position is the section index used by onTabSelected and
    // scrollRefreshNavigationTag (0 checkin, 1 finance, 2 accounts, 3 video, 4 interaction), so
    // reordering this list means reordering both when blocks.
    val navigationTag = arrayListOf(
        "考勤数据",
        "财务数据",
        "家园账户数据",
        "校园视频数据",
        "家园互动数据"
    )
    // Set true on a finger-down in the scroll view and false when a tab is selected, so only
    // user-driven scrolling moves the tab indicator, while the smoothScrollTo started by a tab tap
    // does not.
    private var tagFlag = false//是否开启tab定位滚动
    // Section index seen by the previous scroll callback; refreshContent2NavigationFlag compares
    // against it to notice when the scroll enters a different section.
    private var lastTagIndex = 0//上个选项卡位置
    // Becomes true once the current section has been handled and is cleared on each section
    // change, so the tab indicator is updated at most once per section entry instead of on every
    // scrolled pixel.
    private var content2NavigateFlagInnerLock: Boolean = false//循环锁，解决tab到内容，内容滚动触动tab，tab滚动又触发上一制动

    override fun initPresenter(): CampusDataPresenterImpl {
        return CampusDataPresenterImpl()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_campus_data
    }

    override fun initView() {
        setToolBarCenterTitle("校园数据")
        navigationTag.forEach {
            tl.addTab(tl.newTab().setText(it))
        }
        // ACTION_DOWN marks the scroll that follows as user-driven; the other actions leave
        // tagFlag as it is.
        sv.setOnTouchListener { _, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> tagFlag = true
                else -> {
                }
            }
            // Returning false leaves the event unconsumed, so the ScrollView still scrolls
            // normally.
            false
        }
        // Every scroll offset change recomputes which section is on top; stop events are ignored.
        sv.setScrollViewListener(object : ScrollChangedScrollView.ScrollViewListener {
            override fun onScrollChanged(scrollView: ScrollView, x: Int, y: Int, oldx: Int, oldy: Int) {
                scrollRefreshNavigationTag(scrollView)
            }

            override fun onScrollStop(isStop: Boolean) {
            }
        })
        tl.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            // tagFlag is cleared first so the scroll requested here is not mapped back onto the
            // tab bar. Tapping tab 1 scrolls to ll_finance.top + 5; the extra 5 puts scrollY
            // strictly above that top, so the strict > checks in scrollRefreshNavigationTag
            // resolve to index 1 rather than the section before it.
            override fun onTabSelected(tab: TabLayout.Tab) {
                tagFlag = false
                var y = 0
                // Only positions 0 to 4 exist because exactly five tabs are added; any other
                // position would leave y at 0 and scroll near the top.
                when (tab.position) {
                    0 -> y = ll_checkin.top
                    1 -> y = ll_finance.top
                    2 -> y = ll_accounts.top
                    3 -> y = ll_video.top
                    4 -> y = ll_interaction.top
                    else -> {
                    }
                }
                sv.smoothScrollTo(0, y + 5)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

        })
        // Charts get their styling here, before any data is available; setIndex only fills them.
        initAllPieChart()
        initAllLineChart()
        initDetailListener()
    }

    // Every detail link opens CampusDataDetailActivity with a "type" constant. The monthly views
    // also send dateformat "yyyy-MM", the video and interaction views send pageType 2, and the two
    // video views also send isYesterday true.
    private fun initDetailListener() {
        tv_checkin_baby_detail.setOnClickListener { startActivity(Intent(this, CampusDataDetailActivity::class.java).putExtra("type", CampusDataConstants.TYPE_STUDENT_CHECKIN)) }
        tv_checkin_teacher_detail.setOnClickListener { startActivity(Intent(this, CampusDataDetailActivity::class.java).putExtra("type", CampusDataConstants.TYPE_TEACHER_CHECKIN).putExtra("dateformat", "yyyy-MM")) }
        tv_finance_charge_detail.setOnClickListener { startActivity(Intent(this, CampusDataDetailActivity::class.java).putExtra("type", CampusDataConstants.TYPE_COLLECT_FINANCE).putExtra("dateformat", "yyyy-MM")) }
        tv_finance_refund_detail.setOnClickListener { startActivity(Intent(this, CampusDataDetailActivity::class.java).putExtra("type", CampusDataConstants.TYPE_REFOUND_FINANCE).putExtra("dateformat", "yyyy-MM")) }
        tv_accounts_family_detail.setOnClickListener { startActivity(Intent(this, CampusDataDetailActivity::class.java).putExtra("type", CampusDataConstants.TYPE_PARIARCH_ACTIVE)) }
        tv_accounts_teacher_detail.setOnClickListener { startActivity(Intent(this, CampusDataDetailActivity::class.java).putExtra("type", CampusDataConstants.TYPE_TEACHER_ACTIVE).putExtra("dateformat", "yyyy-MM")) }
        // Parent and teacher video links differ only in their type; both request yesterday's page.
        tv_video_detail.setOnClickListener { startActivity(Intent(this, CampusDataDetailActivity::class.java).putExtra("type", CampusDataConstants.TYPE_PARIARCH_VIDEO).putExtra("pageType", 2).putExtra("isYesterday", true)) }
        tv_video_teacher_detail.setOnClickListener { startActivity(Intent(this, CampusDataDetailActivity::class.java).putExtra("type", CampusDataConstants.TYPE_TEACHER_VIDEO).putExtra("pageType", 2).putExtra("isYesterday", true)) }
        tv_interaction_notice_detail.setOnClickListener { startActivity(Intent(this, CampusDataDetailActivity::class.java).putExtra("type", CampusDataConstants.TYPE_CLASS_NOTICE).putExtra("pageType", 2)) }
        tv_interaction_activity_detail.setOnClickListener { startActivity(Intent(this, CampusDataDetailActivity::class.java).putExtra("type", CampusDataConstants.TYPE_CLASS_ACTIVE).putExtra("pageType", 2)) }
        tv_class_style_detail.setOnClickListener { startActivity(Intent(this, CampusDataDetailActivity::class.java).putExtra("type", CampusDataConstants.TYPE_CLASS_NEWS).putExtra("pageType", 2)) }
        tv_vote_detail.setOnClickListener { startActivity(Intent(this, CampusDataDetailActivity::class.java).putExtra("type", CampusDataConstants.TYPE_CLASS_VOTE).putExtra("pageType", 2)) }
        tv_homework_detail.setOnClickListener { startActivity(Intent(this, CampusDataDetailActivity::class.java).putExtra("type", CampusDataConstants.TYPE_CLASS_HOMEWORK).putExtra("pageType", 2)) }
        tv_growth_detail.setOnClickListener { startActivity(Intent(this, CampusDataDetailActivity::class.java).putExtra("type", CampusDataConstants.TYPE_CLASS_TIMELINE).putExtra("pageType", 2)) }
    }

    // All twelve pie charts get the shared styling, including the _1 charts that the template and
    // minutes data fill.
    private fun initAllPieChart() {
        pc_chekin_baby.initPieChart()
        pc_checkin_teacher.initPieChart()
        pc_finance_charge.initPieChart()
        pc_finance_charge_1.initPieChart()
        pc_finance_refund.initPieChart()
        pc_finance_refund_1.initPieChart()
        pc_accounts_family.initPieChart()
        pc_accounts_teacher.initPieChart()
        pc_video.initPieChart()
        pc_video_1.initPieChart()
        pc_video_teacher.initPieChart()
        pc_video_teacher_1.initPieChart()
    }

    // The two growth-record charts are set up with null and false; the other eight use the
    // defaults of initLineChart.
    private fun initAllLineChart() {
        lc_notice_read.initLineChart(this)
        lc_activity_read.initLineChart(this)
        lc_activity_sign.initLineChart(this)
        lc_class_style.initLineChart(this)
        lc_vote_read.initLineChart(this)
        lc_vote_sign.initLineChart(this)
        lc_homework_submit.initLineChart(this)
        lc_homework_comment.initLineChart(this)
        lc_growth_patriach.initLineChart(this, null, false)
        lc_growth_teacher.initLineChart(this, null, false)
    }

    // The screen has no data until setIndex is handed a StatisIndex.
    override fun initData() {
        mPresenter?.getIndex()
    }

    // Text fields are always overwritten. Each pie section is redrawn only when its contentList is
    // non-empty, and otherwise keeps what it showed before. Each line-chart section is bound only
    // when it has more than seven points, while its "today" caption is always written. Every pie
    // color string must be accepted by Color.parseColor, which throws IllegalArgumentException on
    // a format it cannot read.
    @SuppressLint("SetTextI18n")
    override fun setIndex(bean: StatisIndex) {
        //更新时间
        tv_time.text = "更新时间：${bean.statisTime}"
        //成员
        tv_online_baby.text = bean.statisMembersObj.schoolStudentNum
        tv_patriarch.text = bean.statisMembersObj.patriarchNum
        tv_teacher.text = bean.statisMembersObj.teacherNum
        tv_wait.text = bean.statisMembersObj.graduateNum
        tv_enroll.text = bean.statisMembersObj.signNum
        tv_total.text = bean.statisMembersObj.totalNum
        //考勤
        if (bean.statisStudentCheckinObj.contentList.isNotEmpty()) {
            // The block is gated on contentList, but the slices come from pieList; entries and
            // colors are appended in step, so slice i gets colors[i].
            tv_checkin_baby_rate.text = "-${bean.statisStudentCheckinObj.title}"
            val entries = ArrayList<PieEntry>()
            val colors = ArrayList<Int>()
            bean.statisStudentCheckinObj.pieList.forEach {
                entries.add(PieEntry(it.present.toFloat(), it.name))
                colors.add(Color.parseColor(it.color))
            }
            pc_chekin_baby.setPieChartData(entries, colors)
            // A new layout manager and adapter are attached on each call, replacing any list from
            // an earlier setIndex.
            rv_checkin_baby_content.layoutManager = LinearLayoutManager(this)
            // Checkin and accounts lists use the 1_2 row layout, finance uses 2_3 and video uses
            // 2_1.
            rv_checkin_baby_content.adapter = CampusDataPieAdapter(R.layout.item_campus_data_pie_content_1_2, bean.statisStudentCheckinObj.contentList)
        }
        if (bean.statisTeacherCheckinObj.contentList.isNotEmpty()) {
            tv_checkin_teacher_rate.text = "-${bean.statisTeacherCheckinObj.title}"
            val entries = ArrayList<PieEntry>()
            val colors = ArrayList<Int>()
            bean.statisTeacherCheckinObj.pieList.forEach {
                entries.add(PieEntry(it.present.toFloat(), it.name))
                colors.add(Color.parseColor(it.color))
            }
            pc_checkin_teacher.setPieChartData(entries, colors)
            rv_checkin_teacher_content.layoutManager = LinearLayoutManager(this)
            rv_checkin_teacher_content.adapter = CampusDataPieAdapter(R.layout.item_campus_data_pie_content_1_2, bean.statisTeacherCheckinObj.contentList)
        }
        //财务
        if (bean.statisFreeChargeObj.contentList.isNotEmpty()) {
            // Unlike the checkin sections, the finance sections set no title text, only the pie
            // and its list.
            val entries = ArrayList<PieEntry>()
            val colors = ArrayList<Int>()
            bean.statisFreeChargeObj.pieList.forEach {
                entries.add(PieEntry(it.present.toFloat(), it.name))
                colors.add(Color.parseColor(it.color))
            }
            pc_finance_charge.setPieChartData(entries, colors)
            rv_finance_charge_content.layoutManager = LinearLayoutManager(this)
            rv_finance_charge_content.adapter = CampusDataPieAdapter(R.layout.item_campus_data_pie_content_2_3, bean.statisFreeChargeObj.contentList)
        }
        // The template breakdown draws into the second charge chart and list (pc_finance_charge_1,
        // rv_finance_charge_content_2).
        if (bean.statisFreeChargeTemplateObj.contentList.isNotEmpty()) {
            val entries = ArrayList<PieEntry>()
            val colors = ArrayList<Int>()
            bean.statisFreeChargeTemplateObj.pieList.forEach {
                entries.add(PieEntry(it.present.toFloat(), it.name))
                colors.add(Color.parseColor(it.color))
            }
            pc_finance_charge_1.setPieChartData(entries, colors)
            rv_finance_charge_content_2.layoutManager = LinearLayoutManager(this)
            rv_finance_charge_content_2.adapter = CampusDataPieAdapter(R.layout.item_campus_data_pie_content_2_3, bean.statisFreeChargeTemplateObj.contentList)
        }
        // Refund data follows the same pattern as charge data, with its own primary chart and
        // template chart.
        if (bean.statisFreeRefundObj.contentList.isNotEmpty()) {
            val entries = ArrayList<PieEntry>()
            val colors = ArrayList<Int>()
            bean.statisFreeRefundObj.pieList.forEach {
                entries.add(PieEntry(it.present.toFloat(), it.name))
                colors.add(Color.parseColor(it.color))
            }
            pc_finance_refund.setPieChartData(entries, colors)
            rv_finance_refund_content.layoutManager = LinearLayoutManager(this)
            rv_finance_refund_content.adapter = CampusDataPieAdapter(R.layout.item_campus_data_pie_content_2_3, bean.statisFreeRefundObj.contentList)
        }
        if (bean.statisFreeRefundTemplateObj.contentList.isNotEmpty()) {
            val entries = ArrayList<PieEntry>()
            val colors = ArrayList<Int>()
            bean.statisFreeRefundTemplateObj.pieList.forEach {
                entries.add(PieEntry(it.present.toFloat(), it.name))
                colors.add(Color.parseColor(it.color))
            }
            pc_finance_refund_1.setPieChartData(entries, colors)
            rv_finance_refund_content_2.layoutManager = LinearLayoutManager(this)
            rv_finance_refund_content_2.adapter = CampusDataPieAdapter(R.layout.item_campus_data_pie_content_2_3, bean.statisFreeRefundTemplateObj.contentList)
        }
        //家园账户
        if (bean.statisPatriarchActiveObj.contentList.isNotEmpty()) {
            // Parent and teacher account activity both use the 1_2 row layout.
            val entries = ArrayList<PieEntry>()
            val colors = ArrayList<Int>()
            bean.statisPatriarchActiveObj.pieList.forEach {
                entries.add(PieEntry(it.present.toFloat(), it.name))
                colors.add(Color.parseColor(it.color))
            }
            pc_accounts_family.setPieChartData(entries, colors)
            rv_accounts_family_content.layoutManager = LinearLayoutManager(this)
            rv_accounts_family_content.adapter = CampusDataPieAdapter(R.layout.item_campus_data_pie_content_1_2, bean.statisPatriarchActiveObj.contentList)
        }
        if (bean.statisTeacherActiveObj.contentList.isNotEmpty()) {
            val entries = ArrayList<PieEntry>()
            val colors = ArrayList<Int>()
            bean.statisTeacherActiveObj.pieList.forEach {
                entries.add(PieEntry(it.present.toFloat(), it.name))
                colors.add(Color.parseColor(it.color))
            }
            pc_accounts_teacher.setPieChartData(entries, colors)
            rv_accounts_teacher_content.layoutManager = LinearLayoutManager(this)
            rv_accounts_teacher_content.adapter = CampusDataPieAdapter(R.layout.item_campus_data_pie_content_1_2, bean.statisTeacherActiveObj.contentList)
        }
        //视频观看
        if (bean.statisPatriarchWatchObj.contentList.isNotEmpty()) {
            // Each video audience has two pies: a watch breakdown and a watch-minutes breakdown in
            // the _1 chart.
            val entries = ArrayList<PieEntry>()
            val colors = ArrayList<Int>()
            bean.statisPatriarchWatchObj.pieList.forEach {
                entries.add(PieEntry(it.present.toFloat(), it.name))
                colors.add(Color.parseColor(it.color))
            }
            pc_video.setPieChartData(entries, colors)
            rv_video_content.layoutManager = LinearLayoutManager(this)
            rv_video_content.adapter = CampusDataPieAdapter(R.layout.item_campus_data_pie_content_2_1, bean.statisPatriarchWatchObj.contentList)
        }
        if (bean.statisPatriarchWatchMinutesObj.contentList.isNotEmpty()) {
            val entries = ArrayList<PieEntry>()
            val colors = ArrayList<Int>()
            bean.statisPatriarchWatchMinutesObj.pieList.forEach {
                entries.add(PieEntry(it.present.toFloat(), it.name))
                colors.add(Color.parseColor(it.color))
            }
            pc_video_1.setPieChartData(entries, colors)
            rv_video_content_2.layoutManager = LinearLayoutManager(this)
            rv_video_content_2.adapter = CampusDataPieAdapter(R.layout.item_campus_data_pie_content_2_1, bean.statisPatriarchWatchMinutesObj.contentList)
        }
        if (bean.statisTeacherWatchObj.contentList.isNotEmpty()) {
            val entries = ArrayList<PieEntry>()
            val colors = ArrayList<Int>()
            bean.statisTeacherWatchObj.pieList.forEach {
                entries.add(PieEntry(it.present.toFloat(), it.name))
                colors.add(Color.parseColor(it.color))
            }
            pc_video_teacher.setPieChartData(entries, colors)
            rv_video_teacher_content.layoutManager = LinearLayoutManager(this)
            rv_video_teacher_content.adapter = CampusDataPieAdapter(R.layout.item_campus_data_pie_content_2_1, bean.statisTeacherWatchObj.contentList)
        }
        if (bean.statisTeacherWatchMinutesObj.contentList.isNotEmpty()) {
            val entries = ArrayList<PieEntry>()
            val colors = ArrayList<Int>()
            bean.statisTeacherWatchMinutesObj.pieList.forEach {
                entries.add(PieEntry(it.present.toFloat(), it.name))
                colors.add(Color.parseColor(it.color))
            }
            pc_video_teacher_1.setPieChartData(entries, colors)
            rv_video_teacher_content_2.layoutManager = LinearLayoutManager(this)
            rv_video_teacher_content_2.adapter = CampusDataPieAdapter(R.layout.item_campus_data_pie_content_2_1, bean.statisTeacherWatchMinutesObj.contentList)
        }
        //通知阅读
        if (bean.statisNoticeReadObj.contentList.isNotEmpty() && bean.statisNoticeReadObj.contentList.size > 7) {
            // size > 7 already implies isNotEmpty. With seven or fewer points the chart is never
            // bound, which matches getLineChart7Data returning nothing for such lists.
            bindLineChartAndListener(lc_notice_read, bean.statisNoticeReadObj.contentList, tv_7_notice, tv_30_notice)
        }
        // The published-today count comes from totalNum and is written even when the chart is
        // skipped.
        tv_interaction_notice.text = "班级公告  今日发布数：${bean.statisNoticeReadObj.totalNum}"
        //活动阅读/报名
        if (bean.statisActiveReadObj.contentList.isNotEmpty() && bean.statisActiveReadObj.contentList.size > 7) {
            // Only the read list is size-checked; the sign-up list drawn into lc_activity_sign is
            // passed through unchecked, and if it has seven or fewer points its 7-day view is
            // empty.
            bindLineChartAndListener(lc_activity_read, bean.statisActiveReadObj.contentList, tv_7_activity, tv_30_activity, lc_activity_sign, bean.statisActiveActiveObj.contentList)
        }
        tv_interaction_activity.text = "班级活动  今日发布数：${bean.statisActiveReadObj.totalNum}"
        //班级风采
        if (bean.statisNewsReadObj.contentList.isNotEmpty() && bean.statisNewsReadObj.contentList.size > 7) {
            bindLineChartAndListener(lc_class_style, bean.statisNewsReadObj.contentList, tv_7_class_style, tv_30_class_style)
        }
        tv_class_style.text = "班级风采  今日发布数：${bean.statisNewsReadObj.totalNum}"
        //投票
        if (bean.statisVoteReadObj.contentList.isNotEmpty() && bean.statisVoteReadObj.contentList.size > 7) {
            // The vote chart pairs read counts with the vote list in lc_vote_sign, in the same way
            // as the activity section.
            bindLineChartAndListener(lc_vote_read, bean.statisVoteReadObj.contentList, tv_7_vote, tv_30_vote, lc_vote_sign, bean.statisVoteVoteObj.contentList)
        }
        tv_vote.text = "班级投票  今日发布数：${bean.statisVoteReadObj.totalNum}"
        //作业
        if (bean.statisHomeworkSubmitObj.contentList.isNotEmpty() && bean.statisHomeworkSubmitObj.contentList.size > 7) {
            // The homework submission list drives the gate; the audit list fills
            // lc_homework_comment.
            bindLineChartAndListener(lc_homework_submit, bean.statisHomeworkSubmitObj.contentList, tv_7_homework, tv_30_homework, lc_homework_comment, bean.statisHomeworkAuditObj.contentList)
        }
        tv_homework.text = "亲子作业  今日发布数：${bean.statisHomeworkSubmitObj.totalNum}"
        //成长档案
        if (bean.statisPatriarchTimeLineObj.contentList.isNotEmpty() && bean.statisPatriarchTimeLineObj.contentList.size > 7) {
            // Only the growth section uses the tip labels: the parent and teacher totals for the
            // chosen range are written into the two tip TextViews, and values are drawn without
            // percentages.
            bindLineChartAndListener(lc_growth_patriach, bean.statisPatriarchTimeLineObj.contentList, tv_7_growth, tv_30_growth, lc_growth_teacher, bean.statisTeacherTimeLineObj.contentList, "家长发布数：", tv_growth_patriach, "老师发布数：", tv_growth_teacher_tip, isShowPercentage = false)
        }
    }

    // Builds x-axis labels, registers the 7-day and 30-day handlers, then draws the 7-day view
    // right away. The optional second chart and the two tip labels change in step with the first.
    // A caller that passes tipStr1 and tipTv1 must also pass contentList1, or the !! on it throws.
    @SuppressLint("SetTextI18n")
    private fun bindLineChartAndListener(mLineChart: LineChart, contentList: List<StatisContentObj>, view_7: TextView, view_30: TextView, mLineChart1: LineChart? = null, contentList1: List<StatisContentObj>? = null, tipStr: String = "", tipTv: TextView? = null, tipStr1: String = "", tipTv1: TextView? = null, isShowPercentage: Boolean = true) {
        // Labels are keyed by list position, which is also the x value of each Entry. With 30
        // items, the 7-day entries have x values 23 to 29 and pick up nameArray[23..29].
        val nameArray = SparseArray<String>()
        for (index in 0 until contentList.size) {
            nameArray.append(index, contentList[index].name)
        }
        // Left empty when no second list is given; it is only read when mLineChart1 and
        // contentList1 are both non-null.
        val nameArray1 = SparseArray<String>()
        if (contentList1 != null) {
            for (index in 0 until contentList1.size) {
                nameArray1.append(index, contentList1[index].name)
            }
        }
        // The first lambda draws the last seven points and the second draws the whole list;
        // isEasyEnv = 1 is passed only in the 30-day case.
        setCampusDataLineChart7And30Listener(view_7, view_30, {
            //近7天
            mLineChart.setLineChartData(this, getLineChart7Data(contentList), nameArray, isShowPercentage = isShowPercentage)
            if (mLineChart1 != null && contentList1 != null) {
                mLineChart1.setLineChartData(this, getLineChart7Data(contentList1), nameArray1, isShowPercentage = isShowPercentage)
            }
            if (tipStr.isNotEmpty() && tipTv != null) {
                tipTv.text = tipStr + getLineChart7DataTotal(contentList)
            }
            if (tipStr1.isNotEmpty() && tipTv1 != null) {
                // The tip shows the label followed by the sum of the last seven present values.
                tipTv1.text = tipStr1 + getLineChart7DataTotal(contentList1!!)
            }
        }, {
            //近30天
            mLineChart.setLineChartData(this, getLineChart30Data(contentList), nameArray, isEasyEnv = 1, isShowPercentage = isShowPercentage)
            if (mLineChart1 != null && contentList1 != null) {
                mLineChart1.setLineChartData(this, getLineChart30Data(contentList1), nameArray1, isEasyEnv = 1, isShowPercentage = isShowPercentage)
            }
            if (tipStr.isNotEmpty() && tipTv != null) {
                tipTv.text = tipStr + getLineChart30DataTotal(contentList)
            }
            if (tipStr1.isNotEmpty() && tipTv1 != null) {
                // In the 30-day case the tips show the sum of the whole list.
                tipTv1.text = tipStr1 + getLineChart30DataTotal(contentList1!!)
            }
        })
        //默认7天
        mLineChart.setLineChartData(this, getLineChart7Data(contentList), nameArray, isShowPercentage = isShowPercentage)
        // This default draw mirrors the 7-day handler, so the charts and tips have content before
        // either range button is pressed.
        if (mLineChart1 != null && contentList1 != null) {
            mLineChart1.setLineChartData(this, getLineChart7Data(contentList1), nameArray1, isShowPercentage = isShowPercentage)
        }
        if (tipStr.isNotEmpty() && tipTv != null) {
            tipTv.text = tipStr + getLineChart7DataTotal(contentList)
        }
        if (tipStr1.isNotEmpty() && tipTv1 != null) {
            tipTv1.text = tipStr1 + getLineChart7DataTotal(contentList1!!)
        }
    }

    // Sums present, converted with toInt(), over the last seven items. For 10 items it adds
    // indices 3 to 9; for seven or fewer items it returns 0 rather than a partial sum.
    private fun getLineChart7DataTotal(list: List<StatisContentObj>): Int {
        var total = 0
        if (list.size > 7) {
            for (index in (list.size - 7) until list.size) {
                total += list[index].present.toInt()
            }
        }
        return total
    }

    // Keeps each point's original list index as its x value so that it matches nameArray; seven or
    // fewer items give an empty list.
    private fun getLineChart7Data(list: List<StatisContentObj>): List<Entry> {
        val res = ArrayList<Entry>()
        if (list.size > 7) {
            for (index in (list.size - 7) until list.size) {
                val item = list[index]
                res.add(Entry(index.toFloat(), item.present.toFloat()))
            }
        }
        return res
    }

    // Despite the 30 in the name, this sums every item in the list whatever its length; an empty
    // list gives 0.
    private fun getLineChart30DataTotal(list: List<StatisContentObj>): Int {
        var total = 0
        for (index in 0 until list.size) {
            total += list[index].present.toInt()
        }
        return total
    }

    // Every item becomes a point with x equal to its index, from 0 to size - 1.
    private fun getLineChart30Data(list: List<StatisContentObj>): List<Entry> {
        val res = ArrayList<Entry>()
        for (index in 0 until list.size) {
            val item = list[index]
            res.add(Entry(index.toFloat(), item.present.toFloat()))
        }
        return res
    }

    // The checks run from the last section upward, so the first match is the lowest section whose
    // top is already above scrollY. For example, a scrollY between ll_finance.top and
    // ll_accounts.top (above the first, not above the second) yields 1. Equal values fall to the
    // section before, and a null view does nothing.
    private fun scrollRefreshNavigationTag(scrollView: ScrollView?) {
        scrollView ?: return
        val scrollY = scrollView.scrollY
        when {
            scrollY > ll_interaction.top -> refreshContent2NavigationFlag(4)
            scrollY > ll_video.top -> refreshContent2NavigationFlag(3)
            scrollY > ll_accounts.top -> refreshContent2NavigationFlag(2)
            scrollY > ll_finance.top -> refreshContent2NavigationFlag(1)
            else -> refreshContent2NavigationFlag(0)
        }
    }

    // On the first callback after the section changes, the lock is clear, so it is set and, if the
    // scroll was user-driven, the indicator moves. setScrollPosition only moves the indicator and
    // highlights the title; it does not select the tab, so onTabSelected is not called and no
    // scroll is sent back. If tagFlag was false on that first callback, the lock is still set, and
    // the indicator stays put for the rest of that section.
    private fun refreshContent2NavigationFlag(currentTagIndex: Int) {
        if (lastTagIndex != currentTagIndex) {
            content2NavigateFlagInnerLock = false
        }
        if (!content2NavigateFlagInnerLock) {//content触发navigation tab
            content2NavigateFlagInnerLock = true
            if (tagFlag) {
                tl.setScrollPosition(currentTagIndex, 0F, true)
            }
        }
        // Stored after the check so that the next callback can tell whether the section changed.
        lastTagIndex = currentTagIndex
    }
}
