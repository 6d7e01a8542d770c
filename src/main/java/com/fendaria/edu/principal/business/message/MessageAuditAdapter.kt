/*
 * Binds messages to list rows that show the title, sender name and creation time. For messages
 * whose type is not "0", it also shows an audit status badge and dims the row according to read
 * and audit state. The adapter holds messageType and the click listener and passes both to a new
 * Holder on each bind. Only messageType 0 shows the badge, and tapping a row calls the listener
 * with that row's Message.
 */
package com.fendaria.edu.principal.business.message

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.fendaria.edu.library.base.BaseRecyclerViewAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.Message

import org.jetbrains.anko.textColorResource

class MessageAuditAdapter(layoutResId: Int, data: List<Message>, private val messageType: Int, private val listener: (Message) -> Unit) : BaseRecyclerViewAdapter<Message, BaseViewHolder>(layoutResId, data) {

    override fun bindTheData(holder: BaseViewHolder, data: Message, position: Int) {
        Holder(holder.itemView).bindData(data, messageType, listener)
    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bindData(data: Message, messageType: Int, listener: (Message) -> Unit) {
            itemView.findViewById<TextView>(R.id.tv_title).text = data.title
            itemView.findViewById<TextView>(R.id.tv_name).text = "发布人：${data.teacherName}"
            itemView.findViewById<TextView>(R.id.tv_time).text = data.createdAt
            // Text colours are reset on every bind so that a recycled row does not keep colours
            // from an earlier item.
            itemView.findViewById<TextView>(R.id.tv_title).textColorResource = R.color.black_333
            itemView.findViewById<TextView>(R.id.tv_name).textColorResource = R.color.black_999
            itemView.findViewById<TextView>(R.id.tv_time).textColorResource = R.color.black_999
            if (data.type != "0") {
                if (messageType == 0) {
                    itemView.findViewById<CardView>(R.id.cv_audit_status).visibility = View.VISIBLE
                    // Audit codes "1", "2" and "3" each set their own label, text colour and
                    // background; any other code leaves the badge as the recycled row last had it.
                    when (data.auditStatus) {
                        "1" -> {
                            itemView.findViewById<TextView>(R.id.tv_audit_status).text = "待审核"
                            itemView.findViewById<TextView>(R.id.tv_audit_status).setTextColor(Color.parseColor("#F8B551"))
                            itemView.findViewById<TextView>(R.id.tv_audit_status).setBackgroundColor(Color.parseColor("#FFF6E8"))
                        }
                        "2" -> {
                            itemView.findViewById<TextView>(R.id.tv_audit_status).text = "已通过"
                            itemView.findViewById<TextView>(R.id.tv_audit_status).setTextColor(Color.parseColor("#9CBA5C"))
                            itemView.findViewById<TextView>(R.id.tv_audit_status).setBackgroundColor(Color.parseColor("#F5FFDF"))
                        }
                        "3" -> {
                            itemView.findViewById<TextView>(R.id.tv_audit_status).text = "未通过"
                            itemView.findViewById<TextView>(R.id.tv_audit_status).setTextColor(Color.parseColor("#F86151"))
                            itemView.findViewById<TextView>(R.id.tv_audit_status).setBackgroundColor(Color.parseColor("#FFE8E8"))
                        }
                    }
                } else {
                    itemView.findViewById<CardView>(R.id.cv_audit_status).visibility = View.GONE
                }
                // Alpha is reset to fully opaque first because the branches below may leave it
                // untouched. For example, isRead "0" with auditStatus "1" matches neither branch
                // and stays at 1, while isRead "1" with auditStatus "2" fails the first test and
                // drops to 0.5.
                itemView.findViewById<RelativeLayout>(R.id.ll_content).alpha = 1f
                if (data.isRead == "0" && data.auditStatus == "2") {
                    itemView.findViewById<RelativeLayout>(R.id.ll_content).alpha = 1f
                } else if (data.isRead == "1" || data.auditStatus == "3" || data.auditStatus == "2") {
                    itemView.findViewById<RelativeLayout>(R.id.ll_content).alpha = 0.5f
                }
            } else {
                itemView.findViewById<RelativeLayout>(R.id.ll_content).alpha = 1f
                // For type "0" messages the badge's visibility and colours are not touched; only
                // its text changes, and only when auditStatus is "0".
                if (data.auditStatus == "0") {
                    itemView.findViewById<TextView>(R.id.tv_audit_status).text = "立即处理"
                }
            }

            // The click listener is replaced on each bind, so a recycled row always reports the
            // item it currently shows.
            itemView.setOnClickListener {
                listener(data)
            }
        }
    }
}
