/*
 * Backs a two-level expandable list of campuses. Each group is a Campus labelled with its
 * nurseryName, and its children are the entries of that Campus's campus list, labelled by name.
 * Both view methods reuse convertView when the list supplies one and inflate a layout only
 * otherwise. Group and child ids are their positions.
 */
package com.fendaria.edu.principal.business.campusmanage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView

import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.Campus

class CampusEvlAdapter(val context: Context,val mCampusList: MutableList<Campus>) : BaseExpandableListAdapter() {


    /**
     * Returns the Campus typed as Any, so callers must cast it back.
     */
    override fun getGroup(groupPosition: Int): Any {
        return mCampusList.get(groupPosition)
    }

    /**
     * Every child reports itself selectable, so the list's child-click handling applies to all
     * children.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        var groupview: View? = null
        if (convertView != null) {
            groupview = convertView
        } else {
            // When there is no view to reuse, the layout is inflated without a parent.
            groupview = LayoutInflater.from(context).inflate(R.layout.item_address_baby_group, null)
        }
        val tv_class_name = groupview?.findViewById<TextView>(R.id.tv_class_name)

        tv_class_name?.text = mCampusList[groupPosition].nurseryName
        return groupview!!
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A campus whose campus list is empty is a group that expands to no rows.
        return mCampusList[groupPosition].campus.size
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return mCampusList[groupPosition].campus[childPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        // The id is the position, so the third group has id 2.
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getGroupCount(): Int {
        return mCampusList.size
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        var childView: View?
        if (convertView != null) {
            childView = convertView
        } else {
            // Child rows use their own layout, but it shares the tv_class_name id with the group
            // layout.
            childView = LayoutInflater.from(context).inflate(R.layout.item_elv_child, null)
        }
        val tv_class_name = childView?.findViewById<TextView>(R.id.tv_class_name)
        tv_class_name?.text = mCampusList[groupPosition].campus[childPosition].name
        return childView!!
    }
}
