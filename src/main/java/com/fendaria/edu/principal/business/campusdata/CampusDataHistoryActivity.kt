/*
 * Shows a list of campus statistics records. The integer "type" intent extra decides the toolbar
 * title, which presenter request is sent and which header is filled in. initView reads the extras,
 * sets the title and connects the RecyclerView to an adapter that shares mList. If "isCanLoadMore"
 * is true, it also adds a scroll listener that asks for the next page. loadData picks one of four
 * presenter requests by type, and the presenter answers through setList. setList fills the header
 * and then either replaces mList or adds to it, depending on isRefresh. Pull-to-refresh and
 * initData both start again from an empty lastId.
 */
package com.fendaria.edu.principal.business.campusdata

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.library.XcConstants
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.setCampusDataDetailAdapterItemViewAndData
import com.fendaria.edu.library.ui.divider.RecycleViewDivider
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.CampusDataDetail
import com.fendaria.edu.principal.domain.CampusDataDetailList
import kotlinx.android.synthetic.main.activity_campus_data_history.*

/**
 * 类描述：校园状态数据
 */
class CampusDataHistoryActivity : BaseMvpActivity<CampusDataContract.CampusDataDetailView, CampusDataHistoryPresenterImpl>(),
    CampusDataContract.CampusDataDetailView {
  // A value that matches none of the four constants leaves the title unset, and loadData then
  // sends no request.
  private var type: Int = 0
  //家长id
  private var patriarchId: String = ""
  //教师id
  private var teacherId: String = ""
  //学生id
  private var studentId: String = ""
  override fun initPresenter(): CampusDataHistoryPresenterImpl {
    return CampusDataHistoryPresenterImpl()
  }

  override fun getContentViewId(): Int {
    return R.layout.activity_campus_data_history
  }

  // loadData sets this to true when the request starts from an empty lastId, so that setList
  // clears mList before adding the page instead of appending it.
  private var isRefresh: Boolean = true
  // The scroll listener checks this together with isRefreshing before it asks for another page.
  private var isLoadMore: Boolean = true

  override fun initView() {
    type = intent.getIntExtra("type", 0)
    // Each id is read only if the extra is present; otherwise the field keeps its empty-string
    // default.
    if (intent.hasExtra("studentId")) studentId = intent.getStringExtra("studentId")
    if (intent.hasExtra("patriarchId")) patriarchId = intent.getStringExtra("patriarchId")
    if (intent.hasExtra("teacherId")) teacherId = intent.getStringExtra("teacherId")
    isCanLoadMore = intent.getBooleanExtra("isCanLoadMore", false)
    when (type) {
      CampusDataConstants.TYPE_PARIARCH_VIDEO_OPEN -> {
        setToolBarCenterTitle("视频开通记录")
      }
      CampusDataConstants.TYPE_PARIARCH_VIDEO -> {
        setToolBarCenterTitle("观看历史")
      }
      CampusDataConstants.TYPE_TEACHER_VIDEO -> {
        setToolBarCenterTitle("老师观看视频记录")
      }
      CampusDataConstants.TYPE_PARIARCH_ACTIVE -> {
        setToolBarCenterTitle("账号激活记录")
      }
    }
    // Hides the iv image inside rl_title; setList later passes that same view to the title
    // extension.
    rl_title.findViewById<ImageView>(com.fendaria.edu.library.R.id.iv).visibility = View.GONE
    // The adapter holds mList itself, so setList only changes that list and then calls
    // notifyDataSetChanged.
    mAdapter = CampusDataDetailAdapter(R.layout.item_campus_data_detail_n, mList, false) {}
    rv.layoutManager = LinearLayoutManager(this)
    rv.addItemDecoration(RecycleViewDivider(this))
    rv.adapter = mAdapter
    // Without this extra, only the first page is ever shown, from initData or a refresh.
    if (isCanLoadMore) {
      rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
          super.onScrolled(recyclerView, dx, dy)
          // When canScrollVertically(1) is false, the list is at its bottom. The next page is
          // keyed by the id of the last loaded item, and no page is requested while a
          // pull-to-refresh is running.
          if (!recyclerView.canScrollVertically(1) && !srl.isRefreshing && isLoadMore) {
            loadData(mList[mList.lastIndex].id)
          }
        }
      })
    }
    srl.setColorSchemeResources(R.color.colorDefault)
    srl.setOnRefreshListener {
      initData()
    }
  }

  private var isCanLoadMore: Boolean = false

  // The empty lastId makes loadData set isRefresh, so the first page replaces the list.
  override fun initData() {
    loadData("")
  }

  // An empty lastId means the first page; otherwise it is the id of the last row already shown.
  // The rows count is XcConstants.LIST_ROWS sent as a string.
  fun loadData(lastId: String) {
    isRefresh = lastId.isEmpty()
    when (type) {
      CampusDataConstants.TYPE_PARIARCH_VIDEO_OPEN -> {
        mPresenter?.getStatisPatriarchVideoOpenDetail(XcConstants.LIST_ROWS.toString(), lastId)
      }
      CampusDataConstants.TYPE_PARIARCH_VIDEO -> {
        // This type sends the student and parent ids instead of rows and lastId.
        mPresenter?.getStatisPatriarchVideoWatchDetail(studentId, patriarchId)
      }
      CampusDataConstants.TYPE_TEACHER_VIDEO -> {
        mPresenter?.getStatisTeacherVideoWatchDetail(teacherId, XcConstants.LIST_ROWS.toString(), lastId)
      }
      CampusDataConstants.TYPE_PARIARCH_ACTIVE -> {
        mPresenter?.getStatisPatriarchActiveCampusRecord(XcConstants.LIST_ROWS.toString(), lastId)
      }
    }
  }

  // The presenter calls this when a request succeeds. It stops the refresh spinner and shows
  // statisTime. For the two watch-history types it fills the header from bean.data by position:
  // parent, child and relation, or the teacher name.
  override fun setList(bean: CampusDataDetail) {
    srl.isRefreshing = false
    tv_time.text = "更新时间：${bean.statisTime}"
    when (type) {
      CampusDataConstants.TYPE_PARIARCH_VIDEO -> {//观看历史
        ll_top.visibility = View.VISIBLE
        ll_patriach.visibility = View.VISIBLE
        tv_patriarch_name.text = bean.data[0]
        tv_baby_name.text = bean.data[1]
        tv_relation.text = bean.data[2]
      }
      CampusDataConstants.TYPE_TEACHER_VIDEO -> {//老师观看视频记录
        ll_top.visibility = View.VISIBLE
        ll_teacher.visibility = View.VISIBLE
        tv_teacher_name.text = bean.data[0]
      }
    }
    // Only a non-empty title is passed to the extension, which fills the first child of rl_title.
    if (bean.title.isNotEmpty()) {
      val viewGroup = rl_title.getChildAt(0) as ViewGroup
      viewGroup.setCampusDataDetailAdapterItemViewAndData(bean.title, rl_title.findViewById(com.fendaria.edu.library.R.id.iv))
    }
    // For example, when isRefresh is false, a second page of LIST_ROWS items goes after the first,
    // and its last id keys the next request.
    if (isRefresh) mList.clear()
    mList.addAll(bean.list)
    mAdapter.notifyDataSetChanged()
  }

  lateinit var mAdapter: CampusDataDetailAdapter

  private val mList = mutableListOf<CampusDataDetailList>()
}
