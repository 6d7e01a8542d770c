/*
 * Each row shows the student's name and circular picture, and a tap passes that student to the
 * listener given to the constructor.
 */
package com.fendaria.edu.principal.business.growth

import android.view.View

import com.fendaria.edu.library.base.BaseRecyclerViewAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.library.extension.displayCircleImage
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.StudentInfo

import kotlinx.android.synthetic.main.item_select_student.view.*

class GrowthSelectStudentAdapter(layoutResId: Int, data: MutableList<StudentInfo>,
                                 private val listener: (StudentInfo) -> Unit)
    : BaseRecyclerViewAdapter<StudentInfo, BaseViewHolder>(layoutResId, data) {

    override fun bindTheData(holder: BaseViewHolder, data: StudentInfo, position: Int) {
        // Wraps the row's itemView in a new holder on each bind, so no holder state carries over
        // between binds.
        GrowthSelectStudentHolder(holder.itemView).bindData(data, listener)
    }

    inner class GrowthSelectStudentHolder(view: View) : BaseViewHolder(view) {

        fun bindData(student: StudentInfo, listener: (StudentInfo) -> Unit) {
            view.tv_name.text = student.name
            view.context.displayCircleImage(student.picture, view.iv_face)
            // Set again on every bind so a recycled row reports the student it now shows.
            view.setOnClickListener {
                listener(student)
            }
        }
    }
}
