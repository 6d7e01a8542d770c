/*
 * Backs the expandable list of one grade's classes. Each group is a Class row showing its name,
 * student count over limit, an edit icon and an expand arrow. Its children are the entries of that
 * class's students list, which holds both students and teachers told apart by type. Clicks are not
 * handled here: the edit icon passes the class and the owning grade to classLisener, and a member
 * row passes the member's id to teacherListener or studentListener.
 */
package com.fendaria.edu.principal.business.campusmanage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import com.fendaria.edu.library.extension.displayCircleImage
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.Class
import com.fendaria.edu.principal.domain.Grade

/**
 * The grade is kept only so classLisener can be told which grade the edited class belongs to.
 */
class CampusExpandableListAdapter(
        val grade: Grade,
        val mList: List<Class>,
        val mContext: Context,
        private val classLisener: (Class, Grade) -> Unit,
        private val teacherListener: (String) -> Unit,
        private val studentListener: (String) -> Unit
) : BaseExpandableListAdapter() {

    override fun getGroup(groupPosition: Int): Any {
        return mList[groupPosition]
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        var groupview: View
        if (convertView != null) {
            groupview = convertView
        } else {
            groupview = LayoutInflater.from(mContext).inflate(R.layout.item_grade_class, null)
        }
        groupview.findViewById<TextView>(R.id.tv_class_name)?.text = mList[groupPosition].className
        // The count is written with a trailing slash so it reads together with tv_limit; for
        // example, studentCount 12 and studentLimit "30" show as "12/" and "30", giving 12/30.
        groupview.findViewById<TextView>(R.id.tv_student_cnt)?.text = "${mList[groupPosition].studentCount}/"
        groupview.findViewById<TextView>(R.id.tv_limit)?.text = mList[groupPosition].studentLimit
        // The listener is set again on every bind, so a reused view reports the class at its
        // current groupPosition rather than an earlier one.
        groupview.findViewById<ImageView>(R.id.iv_edit_class)?.setOnClickListener {
            classLisener.invoke(mList[groupPosition], grade)
        }
        // The arrow is chosen on each call from isExpanded, so it flips when the list asks for the
        // group view again after an expand or collapse.
        groupview.findViewById<ImageView>(R.id.iv_arrow).setImageResource(if (isExpanded) R.mipmap.ic_elv_up else R.mipmap.ic_elv_down)

        return groupview
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return mList[groupPosition].students.size
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return mList[groupPosition].students[childPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        var childView: View = if (convertView != null) {
            convertView
        } else {
            // Students and teachers share the item_teacher row layout.
            LayoutInflater.from(mContext).inflate(R.layout.item_teacher, null)
        }
        childView.findViewById<TextView>(R.id.tv_name)?.text = mList[groupPosition].students[childPosition].name
        mContext.displayCircleImage(mList[groupPosition].students[childPosition].picture, childView.findViewById(R.id.iv_face))
        // Type "0" marks a student. Any other type takes the teacher path, where "2" is labelled
        // 班主任 and "1" is labelled 老师.
        if (mList[groupPosition].students[childPosition].type != "0") {
            // Visibility is set in both branches because rows are reused; a row that last showed a
            // teacher would otherwise keep its badge when it shows a student.
            childView.findViewById<TextView>(R.id.tv_head)?.visibility = View.VISIBLE
            if (mList[groupPosition].students[childPosition].type == "2") {
                childView.findViewById<TextView>(R.id.tv_head)?.text = "班主任"
            } else if (mList[groupPosition].students[childPosition].type == "1") {
                childView.findViewById<TextView>(R.id.tv_head)?.text = "老师"
            }
            // Teachers and students each get their own callback, and both receive only the
            // member's id string.
            childView.setOnClickListener {
                teacherListener.invoke(mList[groupPosition].students[childPosition].id)
            }
        } else {
            childView.findViewById<TextView>(R.id.tv_head)?.visibility = View.GONE
            childView.setOnClickListener {
                studentListener.invoke(mList[groupPosition].students[childPosition].id)
            }
        }

        return childView
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getGroupCount(): Int {
        return mList.size
    }
}
