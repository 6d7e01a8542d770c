/*
 * Shows the user's grades with their classes in an expandable list and, when a class is tapped,
 * opens a screen chosen by the type argument. newInstance packs type, title and the status-bar
 * flag into arguments. initView reads those arguments and wires up the list, the click routing and
 * pull-to-refresh. initData fetches the classes through rxRequest, and setUserClass refills the
 * shared mList and expands the groups. A successful SelectCampuEvent reloads the list; the
 * fragment subscribes from onActivityCreated until onDestroy.
 */
package com.fendaria.edu.principal.business.common

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import com.blankj.utilcode.utils.BarUtils
import com.fendaria.edu.library.base.BaseFragment
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.library.extension.toast
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.checkin.CheckInActivity
import com.fendaria.edu.principal.business.classfunction.ClassFunctionActivity
import com.fendaria.edu.principal.business.course.CourseActivity
import com.fendaria.edu.principal.business.growth.GrowthSelectBabyActivity
import com.fendaria.edu.principal.business.medicineremind.MedicineRemindActivity
import com.fendaria.edu.principal.business.schoolvideo.SchoolVideoActivity
import com.fendaria.edu.principal.business.style.StyleActivity
import com.fendaria.edu.principal.data.DataRepository
import com.fendaria.edu.principal.domain.GradeInfo
import com.fendaria.edu.principal.event.SelectCampuEvent

import kotlinx.android.synthetic.main.fragment_select_class.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectClassFragment : BaseFragment() {

    /**
     * When true on Lollipop and later, initView moves the title down by the status bar height.
     */
    private var isShowStatusBar = false

    /**
     * Selects the destination of a class tap. It stays -1 until initView reads it; a missing
     * "type" key reads as 0, which falls to the else branch and only shows a toast.
     */
    private var type: Int = -1
    private var title: String? = ""

    /**
     * This same list object is handed to the adapter, so reloads must change it in place.
     * Assigning a new list would leave the adapter showing the old rows.
     */
    val mList: MutableList<GradeInfo> = arrayListOf()

    lateinit var mAdapter: SelectClassExpandableListAdapter

    override fun getContentViewId(): Int {
        return R.layout.fragment_select_class

    }

    override fun initView(savedInstanceState: Bundle?, view: View) {

        // Throws if the fragment was created without arguments, for example without going through
        // newInstance.
        arguments!!.let {
            isShowStatusBar = arguments!!.getBoolean("isShowStatusBar")
            type = arguments!!.getInt("type", 0)
            title = arguments!!.getString("title")
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isShowStatusBar) {
                // push the title below the status bar
                val layoutParams = rootView.tv_title.layoutParams as RelativeLayout.LayoutParams
                layoutParams.topMargin = BarUtils.getStatusBarHeight(activity)
                rootView.tv_title.layoutParams = layoutParams
            }
        }

        // Only type 6 makes the title bar visible and fills in its text.
        when (type) {
            6 -> {
                rootView.rl_title.visibility = View.VISIBLE
                rootView.tv_title.text = title
            }
        }

        mAdapter = SelectClassExpandableListAdapter(mList, context!!)

        rootView.elv.setAdapter(mAdapter)
        rootView.elv.setGroupIndicator(null)
        // groupPosition picks the grade in mList and childPosition picks the class inside it. For
        // example, group 1 and child 0 send the id of the first class of the second grade.
        rootView.elv.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->

            when (type) {
                // Types 2, 7 and 8 all open ClassFunctionActivity and differ only in the "type"
                // extra they pass along.
                2 -> startActivity(Intent(activity, ClassFunctionActivity::class.java)
                        .putExtra("class_id", mList[groupPosition].classes[childPosition].id)
                        .putExtra("title", title)
                        .putExtra("type", type)
                )
                3 -> startActivity(Intent(activity, CheckInActivity::class.java)
                        .putExtra("class_id", mList[groupPosition].classes[childPosition].id)
                        .putExtra("title", title)
                )
                5 -> startActivity(Intent(activity, CourseActivity::class.java)
                        .putExtra("class_id", mList[groupPosition].classes[childPosition].id)
                        .putExtra("title", title)
                )
                6 -> startActivity(Intent(activity, GrowthSelectBabyActivity::class.java)
                        .putExtra("class_id", mList[groupPosition].classes[childPosition].id)
                        .putExtra("title", title)
                )
                7 -> startActivity(Intent(activity, ClassFunctionActivity::class.java)
                        .putExtra("class_id", mList[groupPosition].classes[childPosition].id)
                        .putExtra("title", title)
                        .putExtra("type", type)
                )
                8 -> startActivity(Intent(activity, ClassFunctionActivity::class.java)
                        .putExtra("class_id", mList[groupPosition].classes[childPosition].id)
                        .putExtra("title", title)
                        .putExtra("type", type)
                )
                9 -> startActivity(Intent(activity, MedicineRemindActivity::class.java)
                        .putExtra("class_id", mList[groupPosition].classes[childPosition].id)
                        .putExtra("title", title)
                        .putExtra("type", type)
                )
                10 -> startActivity(Intent(activity, SchoolVideoActivity::class.java)
                        .putExtra("class_id", mList[groupPosition].classes[childPosition].id)
                        .putExtra("title", title)
                        .putExtra("type", type)
                )
                // Unlike the other branches, this one sends no title and passes a literal 12 as
                // the type.
                12 -> startActivity(Intent(activity, StyleActivity::class.java)
                        .putExtra("class_id", mList[groupPosition].classes[childPosition].id)
                        .putExtra("type", 12)
                )
                else -> toast(context, "$title")
            }
            // Returning true marks the child click as handled.
            true
        }

        rootView.srl.setColorSchemeResources(R.color.colorDefault)
        // Pulling to refresh runs the same request as the first load.
        rootView.srl.setOnRefreshListener { initData() }

    }

    override fun initData() {
        getUserClass()
    }

    private fun getUserClass() {
        rxRequest(DataRepository.getInstance().service.userClass(DataRepository.getInstance().generalRequestBody(null))
                , { setUserClass(it) }, this)
    }

    /**
     * The parameter shadows the field, so this.mList is the adapter's list and mList is the fresh
     * response.
     */
    private fun setUserClass(mList: List<GradeInfo>) {
        // The refresh spinner is stopped before the list is rebuilt.
        rootView.srl.isRefreshing = false
        this.mList.clear()
        mList.let { this.mList.addAll(it) }
        mAdapter.notifyDataSetChanged()
        // Each group is expanded after every load, so all classes are visible without tapping the
        // grades.
        for (index in 0 until mAdapter.groupCount) {
            rootView.elv.expandGroup(index)
        }
    }

    /**
     * On failure only the spinner is stopped, and the list keeps its previous contents.
     */
    override fun showError(error: String) {
        super.showError(error)
        rootView.srl.isRefreshing = false
    }

    /**
     * Delivered on the main thread, so the reload starts from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSucEvent(event: SelectCampuEvent) {
        if (event.isSuc) {
            initData()
        }
    }

    companion object {
        /**
         * isShowStatusBar defaults to false, so callers that omit it keep the title at its layout
         * position.
         */
        fun newInstance(type: Int, title: String, isShowStatusBar: Boolean = false) = SelectClassFragment()
                .apply {
                    arguments = Bundle().apply {
                        putInt("type", type)
                        putString("title", title)
                        putBoolean("isShowStatusBar", isShowStatusBar)
                    }
                }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Pairs with the unregister in onDestroy, so events reach the fragment from this point
        // until it is destroyed.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
