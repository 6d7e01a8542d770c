/*
 * Shows one row per grade, holding the grade's name, an edit icon and a nested expandable list of
 * its classes. The five listeners come in through the constructor and are passed on at each bind.
 * gradeListener is used at this level, and the other three go to the CampusExpandableListAdapter
 * built for that grade.
 */
package com.fendaria.edu.principal.business.campusmanage

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fendaria.edu.library.base.BaseRecyclerViewAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.Class
import com.fendaria.edu.principal.domain.Grade
import com.fendaria.edu.principal.view.NoScrollExpandableListView

class CampusManageAdapter(layoutResId: Int, data: MutableList<Grade>, private val mContext: Context,
                          private val gradeListener: (Grade) -> Unit,private val classLisener: (Class, Grade) -> Unit,
                          private val teacherListener: (String) -> Unit,private val studentListener: (String) -> Unit):
        BaseRecyclerViewAdapter<Grade, BaseViewHolder>(layoutResId,data){
    override fun bindTheData(holder: BaseViewHolder, data: Grade, position: Int) {
        // A fresh holder wraps the row's existing view on every bind and keeps nothing between
        // binds.
        CampusManageHolder(holder.itemView).apply {
            bindData(data,mContext,gradeListener,classLisener,teacherListener,studentListener)
        }
    }
    class CampusManageHolder(itemView: View):BaseViewHolder(itemView){
        fun bindData(data: Grade,mContext: Context,
                     gradeListener: (Grade) -> Unit,
                     classLisener: (Class, Grade) -> Unit,
                     teacherListener: (String) -> Unit,
                     studentListener: (String) -> Unit) {
            itemView.findViewById<TextView>(R.id.tv_grade_name).text = data.gradeName
            // A new nested adapter is created on every bind, so a reused row always shows the
            // current grade's classes. The Grade itself is passed along so class edits can report
            // their grade.
            val mAdapter = CampusExpandableListAdapter(data,data.classes,mContext,classLisener, teacherListener, studentListener)
            itemView.findViewById<NoScrollExpandableListView>(R.id.elv).setAdapter(mAdapter)
            // The edit icon hands the whole Grade to gradeListener.
            itemView.findViewById<ImageView>(R.id.iv_edit_grade).setOnClickListener {
                gradeListener.invoke(data)

            }
        }
    }
}
