/*
 * Shows the principal's parent-child homework as a paged, pull-to-refresh list fed by
 * HomeworkPresenterImpl through setList and showError. Each request passes a starting id and a row
 * count: "0" means from the top, and load-more passes the last loaded item's id. A successful
 * HomeworkEvent on the event bus reloads the list; registration happens in initView and is undone
 * in onDestroy.
 */
package com.fendaria.edu.principal.business.homework

import android.content.Intent

import com.fendaria.edu.library.XcConstants
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.PrincipalHomework

import kotlinx.android.synthetic.main.activity_home_work.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeworkActivity : BaseMvpActivity<HomeworkContract.HomeworkView, HomeworkPresenterImpl>(), HomeworkContract.HomeworkView {

    /**
     * Backing list shared with mAdapter; setList changes it in place and then notifies the
     * adapter.
     */
    val mList = mutableListOf<PrincipalHomework>()
    lateinit var mAdapter: HomeworkAdapter

    override fun initPresenter(): HomeworkPresenterImpl {
        return HomeworkPresenterImpl()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_home_work
    }

    override fun initView() {
        setToolBarCenterTitle("亲子作业")
        setToolBarRightText("发布") {
            startActivity(Intent(this, HomeworkWriteActivity::class.java))
        }
        // Unpublished homework opens the editor, published homework opens the detail page
        mAdapter = HomeworkAdapter(R.layout.item_homework1, mList) {
            if (it.isPublish == "0") {
                startActivity(Intent(this, HomeworkWriteActivity::class.java)
                    .putExtra("homework_id", it.id))
            } else {
                startActivity(Intent(this, HomeworkDetailActivity::class.java)
                    .putExtra("homework_id", it.id))
            }
        }
        rvrl.recyclerView.adapter = mAdapter
        rvrl.setColorSchemeResources(R.color.colorDefault)
                .setNoDataDesc("暂无亲子作业")
                .setPageNum(XcConstants.LIST_ROWS)
                .setListener({ initData() }) {
                    // Load-more continues after the id of the last item already shown, using the
                    // default page size.
                    loadData(mList[mList.lastIndex].id)
                }
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        rvrl.setRefresh(true)
        loadData("0")
    }


    private fun updateAllData() {
        rvrl.setRefresh(true)
        if (mList.isEmpty()) {
            loadData("0")
        } else {
            // Reloads from the top with as many rows as are shown now, so 30 loaded items come
            // back as 30 rather than shrinking to the first page.
            loadData("0", mList.size.toString())
        }
    }

    private fun loadData(last_id:String, rows:String = rvrl.pageNum.toString()) {
        mPresenter?.getList(last_id, rows)
    }

    override fun setList(list: List<PrincipalHomework>) {
        rvrl.setRefreshing(false)
        // initData and updateAllData set the refresh flag before loading, so their result replaces
        // the list; otherwise the new page is appended.
        if (rvrl.isRefresh) {
            mList.clear()
        }
        mList.addAll(list)
        rvrl.setUpdateSize(mList.size).setCurrentTotal(mList.size)
        mAdapter.notifyDataSetChanged()
    }

    override fun setDetail(homework: PrincipalHomework) {

    }

    override fun showError(error: String) {
        super.showError(error)
        rvrl.setRefreshing(false)
    }

    /**
     * Delivered on the main thread because the handler goes on to touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSucEvent(event: HomeworkEvent) {
        if (event.isSuc) {
            updateAllData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
