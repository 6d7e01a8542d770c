/*
 * Keeps the fetched classes in mList, which the expandable-list adapter reads directly. The
 * presenter's getBabyList answer arrives in setBabyList, which replaces the list and notifies the
 * adapter. The fragment registers on EventBus in onCreate and unregisters in onDestroy. While
 * registered, a successful campus-switch event, delivered on the main thread, reloads the page
 * through initData.
 */
package com.fendaria.edu.principal.business.address

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import com.fendaria.edu.library.base.BaseMvpFragment
import com.fendaria.edu.library.extension.displayCircleImage
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.StudentAddress
import com.fendaria.edu.principal.domain.TeacherAddress
import com.fendaria.edu.principal.event.SelectCampuEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The "宝宝" page of the address book: the campus's classes, each with its babies. A baby opens
 * AddressBabyInfoActivity with its family contacts. Reloads when the campus is switched, as the
 * "老师" page does.
 */
class AddressBabyFragment : BaseMvpFragment<AddressContract.AddressView, AddressPresenterImpl>(),
    AddressContract.AddressView {
    override fun initPresenter(): AddressPresenterImpl {
        return AddressPresenterImpl()
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_address_baby
    }

    /**
     * Shared with the adapter: group i is mList[i] and its children are mList[i].studentList.
     * Change it only together with a notifyDataSetChanged call, as setBabyList does.
     */
    val mList = mutableListOf<StudentAddress>()
    lateinit var mAdapter: BaseExpandableListAdapter

    override fun initView(savedInstanceState: Bundle?, view: View) {
        mAdapter = object : BaseExpandableListAdapter() {
            override fun getGroupCount() = mList.size
            override fun getChildrenCount(groupPosition: Int) = mList[groupPosition].studentList.size
            override fun getGroup(groupPosition: Int): Any = mList[groupPosition]
            override fun getChild(groupPosition: Int, childPosition: Int): Any = mList[groupPosition].studentList[childPosition]
            override fun getGroupId(groupPosition: Int) = groupPosition.toLong()
            override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()
            override fun hasStableIds() = true
            override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true

            override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
                // Reuses a recycled row when the list offers one and otherwise inflates a new one.
                // The class name is written on every call, so a reused row never keeps an old
                // name.
                val groupView = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_address_baby_group, null)
                groupView.findViewById<TextView>(R.id.tv_class_name).text = mList[groupPosition].className
                return groupView
            }

            override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
                // Baby rows use the item_teacher layout for name and face. The name and picture
                // are rewritten each time, so a recycled row takes the current student's data.
                val childView = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_teacher, null)
                val student = mList[groupPosition].studentList[childPosition]
                childView.findViewById<TextView>(R.id.tv_name).text = student.studentName
                displayCircleImage(context, student.picture, childView.findViewById<ImageView>(R.id.iv_face))
                return childView
            }
        }
        val elv = rootView.findViewById<ExpandableListView>(R.id.elv)
        elv.setAdapter(mAdapter)
        // Sends the clicked baby's studentId; for example, group 1, child 0 sends
        // mList[1].studentList[0].studentId. Returning true marks the click as handled.
        elv.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            startActivity(Intent(activity, AddressBabyInfoActivity::class.java)
                .putExtra("student_id", mList[groupPosition].studentList[childPosition].studentId))
            true
        }
    }

    override fun initData() {
        // Does nothing until isInited() returns true, so a campus event that arrives earlier
        // triggers no request.
        if (!isInited()) {
            return
        }
        mPresenter?.getBabyList()
    }

    /**
     * Replaces the list rather than appending, so an empty answer leaves the page empty.
     */
    override fun setBabyList(babyList: List<StudentAddress>) {
        mList.clear()
        mList.addAll(babyList)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * This callback and the two photo callbacks below belong to the shared AddressView contract;
     * this page leaves them empty.
     */
    override fun setTeacher(teacherAddress: TeacherAddress) {
    }

    override fun editPatriarchPhotoSuc() {
    }

    override fun editTeacherPhotoSuc() {
    }

    /**
     * Runs on the main thread, so initData and the adapter update it leads to happen there. Only
     * events with isSuc true reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSucEvent(event: SelectCampuEvent) {
        if (event.isSuc) {
            initData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy; without it the bus would keep delivering to a
        // destroyed fragment.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
