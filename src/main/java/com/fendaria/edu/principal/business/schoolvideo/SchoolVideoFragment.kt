/*
 * Shows one area's videos in a paged list and opens a player for a chosen video once permissions
 * are granted. The area id comes from the arguments bundle that newInstance builds, and initView
 * reads it before any load. Each load calls the presenter's getList with the area id, the list
 * widget's pageNum and a last-id cursor. Results return in setList, which replaces or extends
 * mList and refreshes the adapter, while showError turns refreshing off. setAreaList and
 * saveWatchRecordSuc do nothing here.
 */
package com.fendaria.edu.principal.business.schoolvideo

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.tbruyelle.rxpermissions2.RxPermissions
import com.fendaria.edu.library.base.BaseMvpFragment
import com.fendaria.edu.library.extension.toastAtMiddle
import com.fendaria.edu.library.ui.RecyclerViewRelativeLayout
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.SchoolVideoAreaObj
import com.fendaria.edu.principal.domain.SchoolVideoObj
import com.fendaria.edu.principal.domain.SchoolVideoPlayResult

@SuppressLint("ValidFragment")
class SchoolVideoFragment : BaseMvpFragment<SchoolVideoContract.SchoolVideoView, SchoolVideoPresenterImpl>(), SchoolVideoContract.SchoolVideoView {

    private lateinit var rxPermissions: RxPermissions

    override fun initPresenter(): SchoolVideoPresenterImpl {
        return SchoolVideoPresenterImpl()
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_school_video
    }

    /**
     * Stays empty when no areaId argument was passed, and that empty value is then sent to
     * getList.
     */
    private var areaId: String = ""
    /**
     * The adapter is given this same list, so setList changes it in place and then notifies,
     * rather than assigning a new list.
     */
    private val mList = mutableListOf<SchoolVideoObj>()

    lateinit var mAdapter: SchoolVideoAdapter

    override fun initView(savedInstanceState: Bundle?, view: View) {
        arguments?.let {
            if (it.containsKey("areaId")) {
                // A key that is present but holds null throws here.
                areaId = it.getString("areaId") ?: throw NullPointerException()
            }
        }

        // The host activity must be attached when initView runs, or this throws.
        rxPermissions = RxPermissions(activity ?: throw NullPointerException())
        mAdapter = SchoolVideoAdapter(R.layout.item_school_video, mList) { bean: SchoolVideoObj ->
            // Playback needs phone state and camera permissions
            rxPermissions.request(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA)
                    .subscribe({ granted ->
                        if (granted) {
                            // This is reached only when both requested permissions are granted.
                            startActivity(Intent(context, SchoolVideoPlayActivity::class.java).putExtra("bean", bean))
                        } else {
                            toastAtMiddle("您已拒绝权限，无法观看视频！")
                        }
                    })


        }
        val recyclerView = rootView.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).recyclerView
        recyclerView.adapter = mAdapter
        rootView.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).setColorSchemeResources(R.color.colorDefault)
                .setNoDataDesc("此区域暂无视频")
                .setPageNum(1000)
                .setListener(
                        {
                            initData()
                        }, {
                    // The videoId of the last loaded item is the cursor, so the next page
                    // continues after it.
                    loadData(mList[mList.lastIndex].videoId)
                }
                )
    }

    override fun initData() {
        // An empty last id asks for the list from its start.
        loadData("")
    }

    private fun loadData(last_id: String) {
        // pageNum is read from the list widget on every call and sent as a string.
        mPresenter?.getList(areaId, rootView.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).pageNum.toString(),
                last_id)
    }

    override fun setList(list: List<SchoolVideoObj>) {
        rootView.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).setRefreshing(false)
        // isRefresh decides between replacing and appending: with 10 items held, a refresh
        // returning 10 leaves 10, and a further page of 10 makes 20.
        if (rootView.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).isRefresh) {
            mList.clear()
        }
        mList.addAll(list)
        // Both the update size and the current total are set to the full count held in mList.
        rootView.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).setUpdateSize(mList.size).setCurrentTotal(mList.size)


        mAdapter.notifyDataSetChanged()
    }

    override fun setAreaList(list: List<SchoolVideoAreaObj>) {

    }

    override fun saveWatchRecordSuc(json: SchoolVideoPlayResult?) {

    }

    override fun showError(error: String) {
        super.showError(error)
        rootView.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).setRefreshing(false)
    }

    companion object {

        /**
         * Putting areaId in the arguments lets the framework restore it when it recreates the
         * fragment, and initView reads it back under the same key.
         */
        fun newInstance(areaId: String): SchoolVideoFragment {
            val args = Bundle()
            args.putString("areaId", areaId)
            val fragment = SchoolVideoFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
