/*
 * Lets the user pick a campus from a two-level list fetched from the server, then stores the
 * choice and closes. initData requests the campus list, and loadData copies it into mList, which
 * both the adapter and the child click listener index into. Groups are the Campus entries, and
 * children are the entries of each one's campus list. Clicking a child saves its campusId, posts
 * CampusPickedEvent(true) on the default EventBus and finishes the activity.
 */
package com.fendaria.edu.principal.business.index

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.TextView
import com.fendaria.edu.library.XcSp
import com.fendaria.edu.library.base.BaseActivity
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.library.util.SPUtil
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.data.DataRepository
import com.fendaria.edu.principal.domain.Campus
import org.greenrobot.eventbus.EventBus

class SelectCampusActivity : BaseActivity() {
    /**
     * The adapter and the click listener share this list, and positions from the list view index
     * straight into it, so loadData notifies the adapter after each change.
     */
    val mList: MutableList<Campus> = ArrayList()
    override fun getContentViewId() = R.layout.activity_select_campus
    override fun initView() {
        setToolBarCenterTitle("选择校区")
        findViewById<ExpandableListView>(R.id.elv).setAdapter(mAdapter)
        // Passing null removes the default expand and collapse arrow from group rows.
        findViewById<ExpandableListView>(R.id.elv).setGroupIndicator(null)
        findViewById<ExpandableListView>(R.id.elv).setOnChildClickListener(object : ExpandableListView.OnChildClickListener {
            override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
                // The id is stored before the event is posted, so a handler that reads it back
                // finds the new value.
                SPUtil.getInstance().putString(XcSp.CAMPUSID, mList.get(groupPosition).campus.get(childPosition).campusId)
                EventBus.getDefault().post(CampusPickedEvent(true))
                finish()
                // Returning true marks the click as handled.
                return true
            }
        })
    }

    override fun initData() {
        rxRequest(DataRepository.instance.service.campusList(DataRepository.instance.generalRequestBody(null)), { t -> loadData(t) }, this)
    }

    var mAdapter: BaseExpandableListAdapter = object : BaseExpandableListAdapter() {
        override fun getGroup(groupPosition: Int): Any = mList[groupPosition]

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

        override fun hasStableIds(): Boolean {
            return true;
        }

        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
            // A recycled view is reused as is, otherwise the group row is inflated without a
            // parent, and its fields are rebound below in both cases.
            val groupview: View = convertView ?: LayoutInflater.from(this@SelectCampusActivity).inflate(R.layout.item_address_baby_group, null)
            groupview?.findViewById<TextView>(R.id.tv_class_name)?.let {
                it.text = mList[groupPosition].nurseryName
            }
            // Both dividers are set visible on every bind, so a recycled row shows them too.
            groupview?.findViewById<View>(R.id.view_view)?.let {
                it.visibility = View.VISIBLE
            }
            groupview?.findViewById<View>(R.id.view_line)?.let {
                it.visibility = View.VISIBLE
            }
            return groupview ?: throw NullPointerException()
        }

        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
            val childView: View = convertView ?: LayoutInflater.from(this@SelectCampusActivity).inflate(R.layout.item_elv_child, null)
            childView?.findViewById<TextView>(R.id.tv_class_name)?.let {
                it.text = mList[groupPosition].campus[childPosition].name
            }
            return childView ?: throw NullPointerException()
        }

        override fun getChildrenCount(groupPosition: Int): Int = mList[groupPosition].campus.size

        override fun getChild(groupPosition: Int, childPosition: Int): Any = mList[groupPosition].campus[childPosition]

        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong()
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return childPosition.toLong()
        }

        override fun getGroupCount(): Int {
            return mList.size
        }
    }

    /**
     * Replaces the contents rather than appending, so repeated loads do not duplicate campuses.
     */
    fun loadData(list: List<Campus>) {
        mList.clear()
        mList.addAll(list)
        mAdapter.notifyDataSetChanged()
        // This is read after notifyDataSetChanged, so it equals the new list size. With three
        // campuses, groups 0, 1 and 2 are expanded, and an empty list expands none.
        var groupCount: Int = mAdapter.groupCount
        // 默认展开所有分组
        for (i in 0 until groupCount)
            findViewById<ExpandableListView>(R.id.elv).expandGroup(i)
    }

}
