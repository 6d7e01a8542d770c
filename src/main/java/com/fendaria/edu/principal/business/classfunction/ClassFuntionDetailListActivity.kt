/*
 * Shows the students who have or have not responded to one vote, activity sign-up, notice, class
 * news or nursery news item. The type and status extras choose the toolbar title and which
 * presenter request to make, all keyed by info_id. The presenter answers through setList, which
 * refills the list shared with the adapter and swaps between the empty view and the RecyclerView.
 */
package com.fendaria.edu.principal.business.classfunction

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.ui.divider.RecycleViewDivider
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.ClassFunctionDetail
import com.fendaria.edu.principal.domain.ClassFunctionDetailStudentInfo

import kotlinx.android.synthetic.main.activity_class_funtion_detail_list.*

class ClassFuntionDetailListActivity : BaseMvpActivity<ClassFuntionDetailContract.ClassFuntionDetailView, ClassFuntionDetailPresenterImpl>(), ClassFuntionDetailContract.ClassFuntionDetailView {

    // Created in initView, so setList must not run before initView.
    lateinit var mAdapter: ClassFuntionDetailListAdapter
    override fun initPresenter(): ClassFuntionDetailPresenterImpl {
        return ClassFuntionDetailPresenterImpl()
    }

    // Both stay -1 when the extra is missing, and then no branch below matches, so no title is set
    // and nothing is requested.
    var type = -1
    var status = -1
    // The adapter holds this same list instance, so setList edits it in place instead of replacing
    // it.
    val mList = mutableListOf<ClassFunctionDetailStudentInfo>()
    var info_id = ""

    override fun getContentViewId(): Int {
        return R.layout.activity_class_funtion_detail_list
    }

    override fun initView() {
        // Status 0 picks the list of those who have responded and 1 the list of those who have
        // not; any other status loads nothing.
        type = intent.getIntExtra("type", -1)
        status = intent.getIntExtra("status", -1)
        info_id = intent.getStringExtra("info_id")

        // Passes mList itself, so later changes to it show up after a notify call.
        mAdapter = ClassFuntionDetailListAdapter(R.layout.item_class_fun_detail_list, mList);
        rv.layoutManager = LinearLayoutManager(this)
        rv.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL))
        rv.adapter = mAdapter

        // type: 8 vote, 7 activity sign-up, 2 notice, 12 class news, 11 nursery news
        if (type == 8) {
            // For example, type 8 with status 1 sets the not-voted title and calls
            // getVoteUnAlready(info_id).
            if (status == 0) {
                setToolBarCenterTitle("已投票名单")
                mPresenter?.getVoteAlready(info_id)
            } else if (status == 1) {
                setToolBarCenterTitle("未投票名单")
                mPresenter?.getVoteUnAlready(info_id)
            }
        } else if (type == 7) {
            if (status == 0) {
                setToolBarCenterTitle("已报名名单")
                mPresenter?.getActivitySign(info_id)
            } else if (status == 1) {
                setToolBarCenterTitle("未报名名单")
                mPresenter?.getActivityUnSign(info_id)
            }

        } else if (type == 2) {
            if (status == 0) {
                setToolBarCenterTitle("已读名单")
                mPresenter?.getNoticeRead(info_id)
            } else if (status == 1) {
                setToolBarCenterTitle("未读名单")
                mPresenter?.getNoticeUnRead(info_id)
            }
        } else if (type == 12) {
            if (status == 0) {
                setToolBarCenterTitle("已读名单")
                mPresenter?.getClassNewsRead(info_id)
            } else if (status == 1) {
                setToolBarCenterTitle("未读名单")
                mPresenter?.getClassNewsUnRead(info_id)
            }
        } else if (type == 11) {
            if (status == 0) {
                setToolBarCenterTitle("已读名单")
                mPresenter?.getNurseryNewsRead(info_id)
            } else if (status == 1) {
                setToolBarCenterTitle("未读名单")
                mPresenter?.getNurseryNewsUnRead(info_id)
            }
        }
    }

    // Loading already starts in initView, so nothing runs here.
    override fun initData() {
    }


    // Left empty because this screen only shows the student list.
    override fun setDetail(bean: ClassFunctionDetail) {
    }

    // Replaces the whole list with the latest result instead of appending to it. An empty result
    // shows layout_empty and hides rv.
    override fun setList(list: MutableList<ClassFunctionDetailStudentInfo>) {
        mList.clear()
        mList.addAll(list)
        if (mList.isEmpty()) {
            layout_empty.visibility = View.VISIBLE
            rv.visibility = View.GONE
        } else {
            layout_empty.visibility = View.GONE
            rv.visibility = View.VISIBLE
        }
        // Needed because mList was changed directly and the adapter is not told otherwise.
        mAdapter.notifyDataSetChanged()
    }
}
