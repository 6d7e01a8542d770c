/*
 * Shows one student per row of a list, with the student's round photo and name taken from a
 * ClassFunctionDetailStudentInfo. The base adapter calls bindTheData for each position. That
 * method wraps the row's existing view in a fresh Holder, and the Holder fills in the views.
 */
package com.fendaria.edu.principal.business.campusdata

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fendaria.edu.library.base.BaseRecyclerViewAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.library.extension.displayCircleImage
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.ClassFunctionDetailStudentInfo

/**
 * 校园管理学生列表
 */
class CampusDataStudentAdapter(layoutResId: Int, data: MutableList<ClassFunctionDetailStudentInfo>)
    : BaseRecyclerViewAdapter<ClassFunctionDetailStudentInfo, BaseViewHolder>(layoutResId, data) {
    override fun bindTheData(holder: BaseViewHolder, data: ClassFunctionDetailStudentInfo, position: Int) {
        // A new Holder is built around the same itemView on every bind, so Holder keeps no state
        // between binds and only gives access to the row's views.
        Holder(holder.itemView).apply {
            bindData(data)
        }
    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bindData(data: ClassFunctionDetailStudentInfo) {
            // The photo is passed with the iv_stu_head view to the context's displayCircleImage
            // extension.
            itemView.context.displayCircleImage(
                data.studentPic,
                itemView.findViewById<ImageView>(R.id.iv_stu_head)
            )
            itemView.findViewById<TextView>(R.id.tv_stu_name).text = data.studentName
        }
    }
}
