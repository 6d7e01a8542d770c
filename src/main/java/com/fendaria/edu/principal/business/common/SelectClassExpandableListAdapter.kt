/*
 * Backs an ExpandableListView where each GradeInfo in mList is a group and its classes are the
 * children. Every count, item and view lookup reads mList directly at call time. Group rows show
 * gradeName and make ivMore and view_view visible. Child rows show only className. Group IDs and
 * child IDs are plain positions.
 */
package com.fendaria.edu.principal.business.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.GradeInfo

/**
 * Grades as groups, their classes as children.
 */
class SelectClassExpandableListAdapter(val mList: MutableList<GradeInfo>, val mContext: Context) : BaseExpandableListAdapter() {
    override fun getGroup(groupPosition: Int): Any = mList[groupPosition]

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun hasStableIds(): Boolean = true

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // A recycled convertView is reused when one is given; otherwise a new row is inflated
        // without attaching it to the parent. The null checks below let a layout that lacks a view
        // skip that step.
        val groupView: View = convertView ?: LayoutInflater.from(mContext)
            .inflate(
                R
                    .layout.item_address_baby_group, null
            )
        val tvClassName = groupView.findViewById<TextView>(R.id.tv_class_name)
        if (tvClassName != null) {
            tvClassName.text = mList[groupPosition].gradeName
        }
        val ivMore = groupView.findViewById<View>(R.id.ivMore)
        if (ivMore != null) {
            ivMore.visibility = View.VISIBLE
        }
        val viewView = groupView.findViewById<View>(R.id.view_view)
        if (viewView != null) {
            viewView.visibility = View.VISIBLE
        }
        return groupView
    }

    /**
     * A grade with an empty classes list still appears as a group but has no children to expand.
     */
    override fun getChildrenCount(groupPosition: Int): Int = mList[groupPosition].classes.size

    override fun getChild(groupPosition: Int, childPosition: Int): Any = mList[groupPosition].classes[childPosition]

    /**
     * Group ID equals the group's position in mList.
     */
    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildView(
        groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?,
        parent: ViewGroup?
    ): View {
        val childView: View = convertView ?: LayoutInflater.from(mContext).inflate(
            R
                .layout.item_select_class_child, null
        )
        val tvClassName = childView.findViewById<TextView>(R.id.tv_class_name)
        if (tvClassName != null) {
            tvClassName.text = mList[groupPosition].classes[childPosition].className
        }
        return childView
    }

    /**
     * Child ID is only the position within its grade, so the first class of every grade gets ID 0.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun getGroupCount(): Int = mList.size
}
