/*
 * Lists the students that match one status filter of a report and reloads them on pull-to-refresh.
 * newInstance packs infoId, type, status and statusValue into the fragment arguments, and initView
 * reads them back and sets up the list. initData maps the type and status to one presenter
 * request. The presenter answers through setList, or through showError on failure, and both stop
 * the refresh indicator.
 */
package com.fendaria.edu.principal.business.campusdata

import android.os.Bundle
import android.view.View

import com.fendaria.edu.library.base.BaseMvpFragment
import com.fendaria.edu.library.ui.divider.RecycleViewDivider
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.ClassFunctionDetailStudentInfo
import kotlinx.android.synthetic.main.layout_rvrl.view.*

class CampusDataReportFragment : BaseMvpFragment<CampusDataContract.CampusDataReportView, CampusDataReportPresenterImpl>(), CampusDataContract.CampusDataReportView {
    private var type: Int = -1
    private var infoId: String = ""
    private var status: String = ""
    private var statusValue: String = ""

    companion object {
        /**
         * The values go into the arguments Bundle rather than into fields, so they are restored
         * when the system recreates the fragment.
         */
        fun newInstance(infoId: String, type: Int, status: String, statusValue: String): CampusDataReportFragment {
            val args = Bundle()
            args.putString("infoId", infoId)
            args.putInt("type", type)
            args.putString("status", status)
            args.putString("statusValue", statusValue)
            val fragment = CampusDataReportFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private val mList = mutableListOf<ClassFunctionDetailStudentInfo>()
    lateinit var mAdapter: CampusDataStudentAdapter

    override fun initPresenter(): CampusDataReportPresenterImpl = CampusDataReportPresenterImpl()

    override fun getContentViewId(): Int = R.layout.layout_rvrl

    override fun initView(savedInstanceState: Bundle?, view: View) {
        // The !! calls assume the fragment was built by newInstance, which sets all four keys.
        type = arguments?.getInt("type", -1)!!
        infoId = arguments?.getString("infoId")!!
        status = arguments?.getString("status")!!
        statusValue = arguments?.getString("statusValue")!!

        mAdapter = CampusDataStudentAdapter(R.layout.item_finish_read, mList)
        rootView.rvrl.recyclerView.adapter = mAdapter
        // The refresh callback reruns initData to fetch the whole list again; the second callback
        // is left empty.
        rootView.rvrl.setColorSchemeResources(R.color.colorDefault)
                .setNoDataDesc("暂无数据")
                .setPageNum(Integer.MAX_VALUE)
                .addItemDecoration(RecycleViewDivider(context!!, 0))
                .setListener({ initData() }, {})
    }

    override fun initData() {
        // Homework read lists send "1" as the last argument and every other type sends "0".
        // statusValue is passed on as the filter value, so a tab built with ("isSubmit", "0")
        // requests the submit list with "0".
        when (type) {
            CampusDataConstants.TYPE_CLASS_HOMEWORK -> {
                when (status) {
                    "isRead" -> mPresenter?.getStatisReadList(infoId, statusValue, "1")
                    "isSubmit" -> mPresenter?.getStatisHomeworkSubmitList(infoId, statusValue)
                    "isFinish" -> mPresenter?.getStatisHomeworkFinishList(infoId, statusValue)
                }
            }

            // Notices and news only have read and unread tabs, so status is not checked here.
            CampusDataConstants.TYPE_CLASS_NOTICE, CampusDataConstants.TYPE_CLASS_NEWS -> {
                mPresenter?.getStatisReadList(infoId, statusValue, "0")
            }

            CampusDataConstants.TYPE_CLASS_VOTE, CampusDataConstants.TYPE_CLASS_ACTIVE -> {
                when (status) {
                    "isRead" -> mPresenter?.getStatisReadList(infoId, statusValue, "0")
                    "isActive" -> mPresenter?.getStatisActiveList(infoId, statusValue)
                }
            }
        }
    }

    override fun setList(list: List<ClassFunctionDetailStudentInfo>) {
        rootView.rvrl.setRefreshing(false)
        // Old rows are dropped only on a refresh; otherwise the new rows are appended to the rows
        // already shown.
        if (rootView.rvrl.isRefresh()) mList.clear()
        mList.addAll(list)
        // Both the update size and the current total are set to the full list length, because the
        // requests carry no paging fields.
        rootView.rvrl.setUpdateSize(mList.size).setCurrentTotal(mList.size)
        mAdapter.notifyDataSetChanged()
    }

    override fun showError(error: String) {
        super.showError(error)
        // Stops the spinner on failure so the list does not stay in a loading state.
        rootView.rvrl.setRefreshing(false)
    }
}
