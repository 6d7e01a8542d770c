/*
 * Shows a per-class statistics report for one item, with one tab per student status filter.
 * initView reads the item id, class name, date, title and report type from the launching intent.
 * It then picks the toolbar title and tab set for that type and creates one
 * CampusDataReportFragment per tab, each given the same infoId and type but a different status key
 * and value. The fragments load their own data, so initData stays empty and the activity only
 * wires up the pager and the tab strip.
 */
package com.fendaria.edu.principal.business.campusdata

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.fendaria.edu.library.adapter.MyTabLayoutViewPagerAdapter
import com.fendaria.edu.library.base.BaseActivity
import com.fendaria.edu.principal.R
import kotlinx.android.synthetic.main.activity_campus_data_report.*

class CampusDataReportActivity : BaseActivity() {
    // Report category from CampusDataConstants; it decides which tabs are built and is passed on
    // to every fragment.
    private var type: Int = 0
    private var infoId: String = ""
    private var className: String = ""
    private var date: String = ""
    private var title: String = ""

    private val fragmentList = mutableListOf<Fragment>()
    // Tab labels, filled in step with fragmentList so that the label and the fragment at each
    // index belong to the same filter.
    var titleList = mutableListOf<String>()

    lateinit var mAdapter: MyTabLayoutViewPagerAdapter

    override fun getContentViewId(): Int = R.layout.activity_campus_data_report

    override fun initView() {
        // Defaults to -1 when the extra is missing; that value matches no branch of the when
        // below, so both lists stay empty and the pager gets no tabs.
        type = intent.getIntExtra("type", -1)
        infoId = intent.getStringExtra("infoId")
        className = intent.getStringExtra("className")
        date = intent.getStringExtra("date")
        title = intent.getStringExtra("title")

        tv_date.text = date
        tv_title.text = title

        when (type) {
            CampusDataConstants.TYPE_CLASS_HOMEWORK -> {
                setToolBarCenterTitle("${className}亲子作业报告")
                titleList.add("已读")
                titleList.add("未读")
                titleList.add("已提交")
                titleList.add("未提交")
                titleList.add("已点评")
                titleList.add("未点评")
                // Homework has three yes/no filters, each split into a "1" tab and a "0" tab,
                // which gives six tabs; for example, the fifth tab passes status "isFinish" with
                // value "1".
                fragmentList.add(CampusDataReportFragment.newInstance(infoId, type, "isRead", "1"))
                fragmentList.add(CampusDataReportFragment.newInstance(infoId, type, "isRead", "0"))
                fragmentList.add(CampusDataReportFragment.newInstance(infoId, type, "isSubmit", "1"))
                fragmentList.add(CampusDataReportFragment.newInstance(infoId, type, "isSubmit", "0"))
                fragmentList.add(CampusDataReportFragment.newInstance(infoId, type, "isFinish", "1"))
                fragmentList.add(CampusDataReportFragment.newInstance(infoId, type, "isFinish", "0"))
                // Six tabs scroll here, while the two-tab and four-tab types below use fixed tabs.
                tl.tabMode = TabLayout.MODE_SCROLLABLE
            }

            CampusDataConstants.TYPE_CLASS_NOTICE, CampusDataConstants.TYPE_CLASS_NEWS -> {
                if (type == CampusDataConstants.TYPE_CLASS_NOTICE) {
                    setToolBarCenterTitle("${className}班级公告报告")
                } else {
                    setToolBarCenterTitle("${className}班级风采报告")
                }
                titleList.add("已读")
                titleList.add("未读")
                fragmentList.add(CampusDataReportFragment.newInstance(infoId, type, "isRead", "1"))
                fragmentList.add(CampusDataReportFragment.newInstance(infoId, type, "isRead", "0"))
                tl.tabMode = TabLayout.MODE_FIXED
            }

            CampusDataConstants.TYPE_CLASS_VOTE, CampusDataConstants.TYPE_CLASS_ACTIVE -> {
                if (type == CampusDataConstants.TYPE_CLASS_VOTE) {
                    setToolBarCenterTitle("${className}班级投票报告")
                } else {
                    setToolBarCenterTitle("${className}班级活动报告")
                }
                titleList.add("已读")
                titleList.add("未读")
                // Votes and activities share the same "isActive" fragments; only the labels of the
                // second pair of tabs differ.
                if (this.type == CampusDataConstants.TYPE_CLASS_VOTE) {
                    titleList.add("已投票")
                    titleList.add("未投票")
                } else {
                    titleList.add("已报名")
                    titleList.add("未报名")
                }
                fragmentList.add(CampusDataReportFragment.newInstance(infoId, type, "isRead", "1"))
                fragmentList.add(CampusDataReportFragment.newInstance(infoId, type, "isRead", "0"))
                fragmentList.add(CampusDataReportFragment.newInstance(infoId, type, "isActive", "1"))
                fragmentList.add(CampusDataReportFragment.newInstance(infoId, type, "isActive", "0"))
                tl.tabMode = TabLayout.MODE_FIXED
            }
        }

        mAdapter = MyTabLayoutViewPagerAdapter(supportFragmentManager, this, fragmentList, titleList)
        vp.adapter = mAdapter
        // Runs after the adapter is set so that the tabs are created from the adapter's pages and
        // page titles.
        tl.setupWithViewPager(vp)
    }

    override fun initData() {
    }
}
