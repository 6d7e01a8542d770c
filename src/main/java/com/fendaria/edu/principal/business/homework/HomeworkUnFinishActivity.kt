/*
 * Lists the students who have not handed in a homework, in a pull-to-refresh list. initView reads
 * the homework id from the intent and binds the adapter to mList. initData turns on the refresh
 * indicator and asks the presenter for the list, which comes back through setUnFinishList.
 * Failures arrive in showError, which also stops the spinner.
 */
package com.fendaria.edu.principal.business.homework

import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.PrincipalHomework
import kotlinx.android.synthetic.main.activity_homework_finish.*

/**
 * @description: 作业未完成列表页
 */
class HomeworkUnFinishActivity : BaseMvpActivity<HomeworkFinishContract.HomeworkFinishView, HomeworkFinishPresenterImpl>(),
    HomeworkFinishContract.HomeworkFinishView {

    lateinit var mAdapter: HomeworkUnFinishAdapter

    var homework_id = ""

    val mList = mutableListOf<PrincipalHomework>()

    override fun initPresenter(): HomeworkFinishPresenterImpl = HomeworkFinishPresenterImpl()

    override fun getContentViewId(): Int = R.layout.activity_homework_finish

    override fun initView() {

        homework_id = intent.getStringExtra("homework_id")

        setToolBarCenterTitle("未交作业")

        mAdapter = HomeworkUnFinishAdapter(R.layout.item_finish_read, mList)

        rvrl.recyclerView.adapter = mAdapter

        // A page size of 1000 lets one request fill the list, and the load-more callback is empty,
        // so pulling to refresh is the only way to reload.
        rvrl.setColorSchemeResources(R.color.colorDefault).setNoDataDesc("暂无未完成作业").setPageNum(1000).setListener({
            initData()
        }, {

        })

    }

    override fun initData() {

        rvrl.setRefresh(true)

        mPresenter?.getUnFinishList(homework_id)

    }

    override fun setFinishList(finishList: List<PrincipalHomework>) {

    }

    override fun setUnFinishList(finishList: List<PrincipalHomework>) {

        rvrl.setRefreshing(false)

        // Rows are replaced rather than appended only while rvrl reports a refresh.
        if (rvrl.isRefresh()) mList.clear()

        mList.addAll(finishList)

        rvrl.setUpdateSize(mList.size).setCurrentTotal(mList.size)

        mAdapter.notifyDataSetChanged()

    }

    override fun completeSuc() {

    }

    override fun showError(error: String) {
        super.showError(error)

        rvrl.setRefreshing(false)
    }

}
