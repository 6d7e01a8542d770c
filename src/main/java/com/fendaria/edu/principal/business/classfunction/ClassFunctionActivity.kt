/*
 * Shows one class's notices, activities or votes as a paged, pull-to-refresh list, with the kind
 * picked by the integer "type" extra. initView sets the title, empty-list text, click routes and
 * refresh/load-more callbacks. loadData sends each request to the presenter call that matches
 * type. The presenter hands rows back through setList, which either replaces or extends mList
 * depending on whether the refresh flag is set.
 */
package com.fendaria.edu.principal.business.classfunction

import android.content.Intent
import android.view.View
import com.fendaria.edu.library.XcConstants
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.drafts.DraftsActivity
import com.fendaria.edu.principal.business.editor.EditorActivity
import com.fendaria.edu.principal.domain.ClassFunction
import kotlinx.android.synthetic.main.activity_class_funtion.*

class ClassFunctionActivity: BaseMvpActivity<ClassFunctionContract.ClassFunctionView, ClassFunctionPresenterImpl>(), ClassFunctionContract.ClassFunctionView {
    override fun initPresenter(): ClassFunctionPresenterImpl = ClassFunctionPresenterImpl()

    override fun getContentViewId(): Int = R.layout.activity_class_funtion

    lateinit var mAdapter: ClassFunctionAdapter
    var class_id = ""
    // 2: notices, 7: activities, 8: votes
    var type = -1


    val mList = mutableListOf<ClassFunction>()

    override fun initView() {
        class_id = intent.getStringExtra("class_id")
        type = intent.getIntExtra("type", -1)

        var noDataDesc = ""
        // Any other type leaves the title unset and the empty text blank, and loadData then
        // requests nothing.
        when(type){
            7 ->{
                setToolBarCenterTitle("班级活动")
                noDataDesc = "暂无活动"
            }
            8 -> {
                setToolBarCenterTitle("班级投票")
                noDataDesc = "暂无投票"
            }
            2 -> {
                setToolBarCenterTitle("班级公告")
                noDataDesc = "暂无公告"
            }
        }

        // A tapped row opens the detail screen with the same type plus that row's detail address
        // and infoId.
        mAdapter = ClassFunctionAdapter(R.layout.item_class_funtion, mList) {
            startActivity(Intent(this, ClassFuntionDetailActivity::class.java)
                .putExtra("type", type)
                .putExtra("url", it.detailAddr)
                .putExtra("info_id",it.infoId))
        }

        // Publish opens the editor with this type and class_id, passing "0" as info_id.
        setToolBarRightText("发布", View.OnClickListener {
            startActivity(Intent(this, EditorActivity::class.java)
                .putExtra("type", type)
                .putExtra("class_id", class_id)
                .putExtra("info_id", "0"))
        })

        rvrl.recyclerView.adapter = mAdapter
        rvrl.setColorSchemeResources(R.color.colorDefault)
            .setNoDataDesc(noDataDesc)
            .setPageNum(XcConstants.LIST_ROWS)
            .setListener({ initData()} ,{ loadData(mList[mList.lastIndex].infoId)})
        btn_drafts.setOnClickListener {
            startActivity(Intent(this, DraftsActivity::class.java)
                .putExtra("type", type)
                .putExtra("class_id", class_id))
        }
    }

    // The new intent's extras are not read here, so class_id and type keep their initView values
    // and only the list is reloaded.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        initData()
    }

    override fun initData() {
        // The refresh flag tells setList to clear the old rows before appending.
        rvrl.setRefresh(true)
        loadData("0")
    }

    private fun loadData(last_id: String) {
        when(type){
            7 ->{
                // The page size comes from rvrl.pageNum and is sent as a string.
                mPresenter?.getActivityList(last_id, rvrl.pageNum.toString(), class_id)
            }
            8 -> {
                mPresenter?.getVoteList(last_id, rvrl.pageNum.toString(), class_id)
            }
            2 -> {
                mPresenter?.getNoticeList(last_id, rvrl.pageNum.toString(), class_id)
            }
        }
    }

    override fun setList(mList: List<ClassFunction>) {
        rvrl.setRefreshing(false)
        // The parameter mList shadows the field. For example, a refresh returning 10 rows leaves
        // 10, and a later load-more returning 4 gives setUpdateSize(4) and setCurrentTotal(14).
        if(rvrl.isRefresh) this.mList.clear()
        this.mList.addAll(mList)
        rvrl.setUpdateSize(mList.size)
            .setCurrentTotal(this.mList.size)
        mAdapter.notifyDataSetChanged()
    }

    // Stops the spinner on failure so the list does not stay in the refreshing state.
    override fun showError(error: String) {
        super.showError(error)
        rvrl.setRefreshing(false)
    }

}
