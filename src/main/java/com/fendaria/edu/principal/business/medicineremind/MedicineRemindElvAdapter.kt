/*
 * Backs an expandable list in which grades are the groups and each grade's students are the
 * children. A child row shows the avatar, gender icon, name and class, plus a nested three-column
 * grid of that student's medicine times. A tap on the row, or a finger lifted on the grid, passes
 * the student to the listener. mList is read directly on every call, so the caller must notify the
 * adapter after changing it.
 */
package com.fendaria.edu.principal.business.medicineremind

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter

import androidx.recyclerview.widget.GridLayoutManager

import com.fendaria.edu.library.extension.displayCircleImage
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.GradeObj
import com.fendaria.edu.principal.domain.StudentObj

import kotlinx.android.synthetic.main.item_grade_name.view.*
import kotlinx.android.synthetic.main.item_medicine_baby.view.*

import org.jetbrains.anko.imageResource

class MedicineRemindElvAdapter(val mList: MutableList<GradeObj>, val mContext: Context, private val listener: (StudentObj) -> Unit) : BaseExpandableListAdapter() {

    override fun getGroup(groupPosition: Int): Any = mList[groupPosition]

    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true

    override fun hasStableIds() = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        // A recycled view is reused when offered; otherwise the layout is inflated without a
        // parent.
        val view = convertView ?: LayoutInflater.from(mContext).inflate(R.layout.item_grade_name, null)
        view.tv_class_name?.text = mList[groupPosition].gradeName
        return view
    }

    override fun getChildrenCount(groupPosition: Int) = mList[groupPosition].studentList.size

    override fun getChild(groupPosition: Int, childPosition: Int): Any = mList[groupPosition].studentList[childPosition]

    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(mContext).inflate(R.layout.item_medicine_baby, null)
        val studentObj = mList[groupPosition].studentList[childPosition]
        mContext.displayCircleImage(studentObj.picture, view.iv_baby_face)
        // Gender "1" shows the boy icon and "2" shows the girl icon. Any other value leaves the
        // icon unchanged.
        if (studentObj.gender == "1") {
            view.iv_gender.imageResource = R.mipmap.ic_boy
        } else if (studentObj.gender == "2") {
            view.iv_gender.imageResource = R.mipmap.ic_girl
        }
        view.tv_student_name.text = studentObj.studentName
        view.tv_info.text = studentObj.classObj.className

        // A new layout manager and adapter are set on each bind, so a recycled row shows the
        // current student's times.
        val gridLayoutManager = GridLayoutManager(view.context, 3)
        view.nrv.layoutManager = gridLayoutManager
        view.nrv.adapter = MedicineRemindTimeAdapter(R.layout.item_medicine_baby_time, studentObj.medicineList)

        // Touches on the nested grid would not reach the row's click listener, so lifting a finger
        // there also calls the listener. Returning false leaves the event for the grid.
        view.nrv.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                listener.invoke(studentObj)
            }
            false
        }

        view.setOnClickListener {
            listener.invoke(studentObj)
        }

        return view
    }

    override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()

    override fun getGroupCount() = mList.size
}
