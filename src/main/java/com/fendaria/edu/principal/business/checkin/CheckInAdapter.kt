/*
 * Binds check-in records (CheckinData) into list rows. For each row the adapter wraps the row's
 * view in a CheckInHolder, which fills the face, name, class list and a coloured status badge and
 * sends clicks to the adapter's listener. The type given at construction picks which fields name
 * the row: 0 uses the teacher fields and 1 uses picture and name.
 */
package com.fendaria.edu.principal.business.checkin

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
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColorResource

/**
 * type is fixed for the whole adapter and applies to every row; listener receives the CheckinData
 * of the tapped row.
 */
class CheckInAdapter(layoutResId: Int, data: List<CheckinData>, val type: Int, private val listener: (CheckinData) -> Unit) : BaseRecyclerViewAdapter<CheckinData, BaseViewHolder>(layoutResId, data) {

    override fun bindTheData(holder: BaseViewHolder, data: CheckinData, position: Int) {
        // A new CheckInHolder is built around the same itemView on every bind, so the holder keeps
        // no state of its own between binds.
        CheckInHolder(holder.itemView).bindData(data, type, listener)
    }

    class CheckInHolder(itemView: View) : BaseViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bindData(data: CheckinData, type: Int, listener: (CheckinData) -> Unit) {
            if (type == 0) {
                // The teacher image loads only when it is present and non-empty; otherwise iv_face
                // is not touched in this bind.
                if (data.teacherImage != null && data.teacherImage!!.isNotEmpty()) {
                    itemView.context.displayCircleImage(data.teacherImage!!, itemView.findViewById<ImageView>(R.id.iv_face))
                }
                itemView.findViewById<TextView>(R.id.tv_name).text = data.teacherName
            } else if (type == 1) {
                itemView.context.displayCircleImage(data.picture, itemView.findViewById<ImageView>(R.id.iv_face))
                itemView.findViewById<TextView>(R.id.tv_name).text = data.name
            }
            if (data.classes != null && data.classes!!.isNotEmpty()) {
                // Class names are joined with "|": classes A and B build "A|B|", which the
                // substring below trims to "A|B".
                val sb = StringBuffer()
                data.classes!!.forEach { teacherClass ->
                    sb.append(teacherClass.className).append("|")
                }
                // drop the trailing separator
                itemView.findViewById<TextView>(R.id.tv_class).text = if (sb.toString().isNotEmpty()) sb.substring(0, sb.toString().length - 1) else ""
                itemView.findViewById<TextView>(R.id.tv_class).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.tv_class).visibility = View.GONE
            }

            // Each signStatus code from "0" to "5" sets the badge text, text colour and
            // background. Codes 2 (late) and 3 (left early) share one colour scheme, and any other
            // value leaves the badge as it was.
            when (data.signStatus) {
                "0" -> {
                    itemView.findViewById<TextView>(R.id.tv_status).text = "缺勤"
                    itemView.findViewById<TextView>(R.id.tv_status).textColorResource = R.color.check_qq
                    itemView.findViewById<TextView>(R.id.tv_status).backgroundColor = Color.parseColor("#FFE8E8")
                }
                "1" -> {
                    itemView.findViewById<TextView>(R.id.tv_status).text = "正常"
                    itemView.findViewById<TextView>(R.id.tv_status).textColorResource = R.color.check_normal
                    itemView.findViewById<TextView>(R.id.tv_status).backgroundColor = Color.parseColor("#E2FFD8")
                }
                "2" -> {
                    itemView.findViewById<TextView>(R.id.tv_status).text = "迟到"
                    itemView.findViewById<TextView>(R.id.tv_status).textColorResource = R.color.check_cdzt
                    itemView.findViewById<TextView>(R.id.tv_status).backgroundColor = Color.parseColor("#E9EEFF")
                }
                "3" -> {
                    itemView.findViewById<TextView>(R.id.tv_status).text = "早退"
                    itemView.findViewById<TextView>(R.id.tv_status).textColorResource = R.color.check_cdzt
                    itemView.findViewById<TextView>(R.id.tv_status).backgroundColor = Color.parseColor("#E9EEFF")
                }
                "4" -> {
                    itemView.findViewById<TextView>(R.id.tv_status).text = "请假"
                    itemView.findViewById<TextView>(R.id.tv_status).textColorResource = R.color.check_qj
                    itemView.findViewById<TextView>(R.id.tv_status).backgroundColor = Color.parseColor("#DFF4FF")
                }
                "5" -> {
                    itemView.findViewById<TextView>(R.id.tv_status).text = "补勤"
                    itemView.findViewById<TextView>(R.id.tv_status).textColorResource = R.color.check_bq
                    itemView.findViewById<TextView>(R.id.tv_status).backgroundColor = Color.parseColor("#FFF6E8")
                }
            }

            // The listener is set again on each bind and replaces the previous one, so a click
            // reports the data bound last.
            itemView.setOnClickListener {
                listener(data)
            }
        }

    }
}
