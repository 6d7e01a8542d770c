/*
 * Shows leave records in a paged, pull-to-refresh list and opens either the leave form or a
 * record's detail screen, both with request code 1. A refresh sets the layout's refresh flag and
 * loads from last id "0". Loading more passes the last item's leaveId as the cursor, together with
 * the layout's page size. setList clears the list only while the refresh flag is set, then appends
 * and reports the new size back to the layout. A result code of 1 from a child screen triggers a
 * full reload.
 */
package com.fendaria.edu.principal.business.leaveapproval

import android.content.Intent
import com.fendaria.edu.library.XcConstants
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.ui.RecyclerViewRelativeLayout
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.CheckinData

class LeaveApprovalActivity : BaseMvpActivity<LeaveApprovalContract.LeaveApprovalView, LeaveApprovalPresenterImpl>(),
    LeaveApprovalContract.LeaveApprovalView {
    lateinit var mAdapter: LeaveApprovalAdapter
    /**
     * Backing list shared with the adapter; it is changed in place and then notifyDataSetChanged
     * redraws the rows.
     */
    private val mList = mutableListOf<CheckinData>()
    override fun initPresenter(): LeaveApprovalPresenterImpl {
        return LeaveApprovalPresenterImpl()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_leave_approval
    }

    override fun initView() {
        setToolBarCenterTitle("请假审批")
        setToolBarRightText("请假"){
            startActivityForResult(Intent(this,LeaveActivity::class.java),1)
        }
        mAdapter = LeaveApprovalAdapter(R.layout.item_leave_approval, mList,{
            // The tapped record's leaveId goes under "leave_id"; request code 1 lets a result of 1
            // reload the list.
            startActivityForResult(Intent(this,LeaveApprovalDetailActivity::class.java).putExtra("leave_id",it.leaveId),1)
        })
        findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).recyclerView.adapter = mAdapter
        findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).setColorSchemeResources(R.color.colorDefault)
            .setNoDataDesc("暂无消息")
            .setPageNum(XcConstants.LIST_ROWS).setListener(
            { initData() },
            { loadData(mList[mList.size-1].leaveId) })
    }

    override fun initData() {
        findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).isRefresh = true
        // "0" as the last id requests the first page.
        loadData("0")
    }
    private fun loadData(last_id:String){
        mPresenter?.getList(last_id,findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).pageNum.toString())
    }
    override fun setList(list: List<CheckinData>) {
        findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).isRefreshing = false
        // A refresh replaces the list, while a load-more page is appended to it.
        if (findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).isRefresh) {
            mList.clear()
        }
        mList.addAll(list)
        // The new total is passed to the layout, which uses it when deciding on further paging.
        findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).setUpdateSize(mList.size).currentTotal = mList.size
        mAdapter.notifyDataSetChanged()
    }

    override fun approvalSuc() {

    }

    override fun showError(error: String) {
        super.showError(error)
        // Stops the refresh spinner so a failed load doesn't leave it running.
        findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).isRefreshing = false
    }

    override fun setDetail(data: CheckinData) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when the child reports 1, as LeaveActivity does after a successful submit.
        if (requestCode == 1 && resultCode == 1) {
            initData()
        }
    }
}
