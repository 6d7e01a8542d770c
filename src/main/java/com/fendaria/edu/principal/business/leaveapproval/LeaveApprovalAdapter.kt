/*
 * Renders each CheckinData leave record as a list row and reports taps back to whoever built the
 * adapter. The base adapter calls bindTheData for each position. That wraps the row's view in a
 * new LeaveApprovalHolder, which fills in the avatar, name, joined class names and a colored
 * status label. It then sets a click handler that passes the bound record to the constructor's
 * listener.
 */
package com.fendaria.edu.principal.business.leaveapproval

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fendaria.edu.library.base.BaseRecyclerViewAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.library.extension.displayCircleImage
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.CheckinData
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource

class LeaveApprovalAdapter(layoutResId: Int, data: List<CheckinData>
                                     , private val listener: (CheckinData) -> Unit) :
        BaseRecyclerViewAdapter<CheckinData, BaseViewHolder>(layoutResId, data) {


    override fun bindTheData(holder: BaseViewHolder, data: CheckinData, position: Int) {
        // The holder is rebuilt around holder.itemView on every bind, so no per-row state is kept
        // between binds and each view is looked up again by id.
        LeaveApprovalHolder(holder.itemView).bindData(data, listener)
    }

    class LeaveApprovalHolder(itemView: View) : BaseViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bindData(data: CheckinData, listener: (CheckinData) -> Unit) {
            itemView.context.displayCircleImage(data.teacherImage, itemView.findViewById<ImageView>(R.id.iv_face))
            itemView.findViewById<TextView>(R.id.tv_name).text = data.teacherName
            // Class names are joined with "|": classes named A and B build "A|B|", which is
            // trimmed below to "A|B"; an empty class list leaves the field blank.
            val sb = StringBuffer()
            data.classes.forEach {
                sb.append(it.className)
                sb.append("|")
            }
            // Drop the trailing separator
            itemView.findViewById<TextView>(R.id.tv_class).text = if (sb.toString().isNotEmpty()) sb.substring(0, sb.toString().lastIndex) else ""
            // auditStatus "0", "1" and "2" map to pending, agreed and refused labels, each with
            // its own color; any other value changes neither the text nor the color of tv_status.
            when (data.auditStatus) {
                "0" -> {
                    itemView.findViewById<TextView>(R.id.tv_status).text = "待审批"
                    itemView.findViewById<TextView>(R.id.tv_status).textColorResource = R.color.wordDefault
                }
                "1" -> {
                    itemView.findViewById<TextView>(R.id.tv_status).text = "已同意"
                    itemView.findViewById<TextView>(R.id.tv_status).textColor = Color.parseColor("#CBCBCB")
                }
                "2" -> {
                    itemView.findViewById<TextView>(R.id.tv_status).text = "已拒绝"
                    itemView.findViewById<TextView>(R.id.tv_status).textColor = Color.parseColor("#F86151")
                }
            }

            itemView.setOnClickListener {
                listener(data)
            }
        }
    }
}
