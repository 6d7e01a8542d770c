/*
 * Adapter for the unfinished-homework list, where each row shows a student's picture as a circle
 * and the student's name. bindTheData wraps the bound holder's itemView in a new Holder on every
 * bind and copies the PrincipalHomework fields into it.
 */
package com.fendaria.edu.principal.business.homework

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.fendaria.edu.library.base.BaseRecyclerViewAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.library.extension.displayCircleImage
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.PrincipalHomework

/**
 * @description: 作业列表页适配器
 */
class HomeworkUnFinishAdapter(layoutResId: Int, data: List<PrincipalHomework>)
    : BaseRecyclerViewAdapter<PrincipalHomework, BaseViewHolder>(layoutResId, data) {

    override fun bindTheData(holder: BaseViewHolder, data: PrincipalHomework, position: Int) {
        Holder(holder.itemView).bindData(data)
    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bindData(data: PrincipalHomework) {
            // Both views are looked up by id on every bind rather than cached.
            displayCircleImage(itemView.context, data.studentPicture, itemView.findViewById(R.id.iv_stu_head))
            itemView.findViewById<TextView>(R.id.tv_stu_name).text = data.studentName
        }
    }
}
