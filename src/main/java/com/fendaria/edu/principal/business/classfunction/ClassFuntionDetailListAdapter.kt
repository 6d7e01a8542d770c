/*
 * Fills one row per student with the name, class name, a round photo that falls back to the
 * default image, and a gender icon. bindTheData hands each record to Holder, which writes it into
 * the row's views.
 */
package com.fendaria.edu.principal.business.classfunction

import android.annotation.SuppressLint
import android.view.View

import com.fendaria.edu.library.base.BaseRecyclerViewAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.library.extension.displayCircleImage
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.ClassFunctionDetailStudentInfo

import kotlinx.android.synthetic.main.item_class_fun_detail_list.view.*

class ClassFuntionDetailListAdapter(layoutResId: Int, data: MutableList<ClassFunctionDetailStudentInfo>) : BaseRecyclerViewAdapter<ClassFunctionDetailStudentInfo, BaseViewHolder>(layoutResId, data) {

    override fun bindTheData(holder: BaseViewHolder, data: ClassFunctionDetailStudentInfo, position: Int) {
        // Wraps the row view in a new Holder each time; Holder keeps no state of its own, so
        // making a new one per bind is harmless.
        Holder(holder.itemView).bindData(data)
    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bindData(data: ClassFunctionDetailStudentInfo) {
            itemView.tv_name.text = data.studentName
            itemView.tv_info.text = data.className
            itemView.context.displayCircleImage(data.studentPic, itemView.iv_baby_face, R.mipmap.ic_default_circle)
            // Gender "1" shows the boy icon and "2" the girl icon; any other value leaves
            // iv_gender as it is.
            if (data.gender == "1") {
                itemView.iv_gender.setImageResource(R.mipmap.ic_boy)
            } else if (data.gender == "2") {
                itemView.iv_gender.setImageResource(R.mipmap.ic_girl)
            }
        }
    }
}
