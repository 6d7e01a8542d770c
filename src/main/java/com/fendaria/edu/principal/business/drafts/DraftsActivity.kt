/*
 * Lists the drafts of one content type for a class, page by page, and lets the user edit or delete
 * each one. initView reads the type and class id from the intent, wires the adapter and the
 * refresh/load-more control, and registers for DraftsEvent. initData restarts from last id "0",
 * and loadData picks the presenter call by type. Results come back through setDrafts, which
 * replaces or appends rows according to the refresh flag. A successful delete, or a DraftsEvent
 * with isSuc true, reloads from the first page.
 */
package com.fendaria.edu.principal.business.drafts

import android.content.Intent
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fendaria.edu.library.XcConstants
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.editor.EditorActivity
import com.fendaria.edu.principal.domain.Draft
import com.fendaria.edu.principal.ui.dialog.CommonDialog
import kotlinx.android.synthetic.main.activity_drafts.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DraftsActivity : BaseMvpActivity<DraftsContract.DraftsView, DraftsPresenterImpl>(),
    DraftsContract.DraftsView {

    /**
     * Set from the intent and -1 when the extra is absent, which matches no branch in loadData or
     * delete, so nothing is requested.
     */
    var type = -1
    var class_id = ""
    val mList = mutableListOf<Draft>()
    lateinit var mAdapter: DraftsAdapter
    var dialog: BottomSheetDialog? = null

    override fun initPresenter(): DraftsPresenterImpl {
        return DraftsPresenterImpl()
    }

    override fun getContentViewId(): Int = R.layout.activity_drafts

    override fun initView() {
        setToolBarCenterTitle("草稿箱")
        type = intent.getIntExtra("type", -1)
        class_id = intent.getStringExtra("class_id")
        mAdapter = DraftsAdapter(R.layout.item_drafts, mList) {
            showDialog(it.infoId)
        }
        rvrl.recyclerView.adapter = mAdapter
        // Pull to refresh calls initData, while load more passes the infoId of the last shown
        // draft as the cursor for the next page.
        rvrl.setColorSchemeResources(R.color.colorDefault)
            .setNoDataDesc("暂无草稿")
            .setPageNum(XcConstants.LIST_ROWS)
            .setListener({ initData() }, { loadData(mList[mList.lastIndex].infoId) })
        // Paired with the unregister in onDestroy, so DraftsEvent reaches this activity for its
        // whole life.
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        // Flags the coming result as a fresh first page, so setDrafts clears the old rows before
        // adding.
        rvrl.isRefresh = true
        loadData("0")
    }

    // type: 2 notice, 7 activity, 8 vote, 11 nursery news, 12 class news
    private fun loadData(last_id: String) {
        // Any type not listed makes no request.
        when (type) {
            2 ->
                mPresenter?.getNoticeDrafts(
                    last_id, rvrl.pageNum.toString(), class_id
                )
            7 ->
                mPresenter?.getActivityDrafts(
                    last_id, rvrl.pageNum.toString(), class_id
                )
            8 ->
                mPresenter?.getVoteDrafts(
                    last_id, rvrl.pageNum.toString(), class_id
                )
            11 ->
                mPresenter?.getNurseryNewsDraftsList(
                    last_id, rvrl.pageNum.toString(), class_id
                )
            12 ->
                mPresenter?.getClassNewsDraftsList(
                    last_id, rvrl.pageNum.toString(), class_id
                )
        }
    }

    override fun setDrafts(list: List<Draft>) {
        rvrl.setRefreshing(false)
        // With the refresh flag set the old rows are replaced; otherwise the page is appended, so
        // 20 shown rows plus 5 returned gives 25.
        if (rvrl.isRefresh) {
            mList.clear()
        }
        mList.addAll(list)
        rvrl.setUpdateSize(mList.size)
            .setCurrentTotal(mList.size)
        mAdapter.notifyDataSetChanged()
    }

    override fun deleteDraftSuc() {
        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show()
        initData()
    }

    override fun showError(error: String) {
        super.showError(error)
        // Stops the refresh indicator so a failed request does not leave it spinning.
        rvrl.setRefreshing(false)
    }

    private fun edit(info_id: String) {
        startActivity(Intent(this, EditorActivity::class.java).putExtra("type", type).putExtra("info_id", info_id))
    }

    internal fun delete(info_id: String) {
        when (type) {
            2 -> {
                mPresenter?.deleteNoticeDraft(info_id)
            }
            7 -> {
                mPresenter?.deleteActivityDraft(info_id)
            }
            8 -> {
                mPresenter?.deleteVoteDraft(info_id)
            }
            11 -> {
                mPresenter?.deleteNurseryNewsDraft(info_id)
            }
            12 -> {
                mPresenter?.deleteClassNewsDraft(info_id)
            }
        }
    }

    private fun showDialog(infoId: String) {
        // The sheet and its dismiss button are built once and reused on later taps.
        if (dialog == null) {
            dialog = BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme)
            val dialogView = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_dialog_draft, null)
            dialogView.findViewById<TextView>(R.id.tv_dismiss).setOnClickListener {
                dialog?.dismiss()
            }
            dialog?.setContentView(dialogView)
        }
        // Edit and delete listeners are set again on every call so they act on the draft just
        // tapped, not the one the sheet was first built for.
        dialog?.findViewById<TextView>(R.id.tv_edit)?.setOnClickListener {
            edit(infoId)
            dialog?.dismiss()
        }
        dialog?.findViewById<TextView>(R.id.tv_delete)?.setOnClickListener {
            // Deletion waits for a yes in a second dialog, and the sheet closes at once either
            // way.
            CommonDialog(content = "确定删除该条内容？", mRightListener = {
                delete(infoId)
            })
                .show(supportFragmentManager, "deleteDialog")
            dialog?.dismiss()
        }
        dialog?.show()
    }

    /**
     * Delivered on the main thread because initData touches the list views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSucEvent(event: DraftsEvent) {
        if (event.isSuc)
            initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
