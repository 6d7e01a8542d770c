/*
 * Renders homework items as list rows and reports taps on them. For each row, bindTheData wraps
 * the recycled item view in a new Holder. Holder.bindData fills in the title and deadline. It then
 * takes one of two branches based on isPublish: an unpublished layout, or a published layout with
 * the publisher and submission counts. Last, it attaches a click handler that passes the row's
 * item to the listener given to the adapter's constructor.
 */
package com.fendaria.edu.principal.business.homework

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.fendaria.edu.library.base.BaseRecyclerViewAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.PrincipalHomework

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

/**
 * The layout id and the list go unchanged to the base adapter. The listener is kept only so that
 * each bind can forward it to the rows.
 */
class HomeworkAdapter(layoutResId: Int, data: List<PrincipalHomework>,private val listener:(PrincipalHomework)->Unit) : BaseRecyclerViewAdapter<PrincipalHomework, BaseViewHolder>(layoutResId, data) {

    override fun bindTheData(holder: BaseViewHolder, data: PrincipalHomework, position: Int) {
        val view = holder.itemView
        // The Holder is built on every bind and used only to run bindData on the existing item
        // view. It keeps no state between binds.
        Holder(view).bindData(data,listener)
    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bindData(data: PrincipalHomework,listener: (PrincipalHomework) -> Unit) {
            itemView.findViewById<TextView>(R.id.tv_title).text = data.title
            itemView.findViewById<TextView>(R.id.tv_time).text = "截止时间：${data.deadline}"
            // Only the exact string "0" selects the unpublished branch. Any other value, including
            // an empty string, shows the published layout.
            if (data.isPublish == "0"){
                itemView.findViewById<LinearLayout>(R.id.ll_publish).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_name).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_publish_time).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_do).text = "未发布"
                itemView.findViewById<TextView>(R.id.tv_do).textColor = Color.parseColor("#859FFF")
                itemView.findViewById<TextView>(R.id.tv_do).backgroundColor = Color.parseColor("#E9EEFF")

                // Submission counts are hidden because an unpublished homework has no submissions
                // to show.
                itemView.findViewById<TextView>(R.id.tv_already).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_no_already).visibility = View.GONE
            }else{
                // Each branch sets the visibility of every view it toggles. A recycled row that
                // last showed an unpublished item is therefore made visible again here.
                itemView.findViewById<LinearLayout>(R.id.ll_publish).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_name).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_publish_time).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_name).text = "发布人：${data.publishName}"
                itemView.findViewById<TextView>(R.id.tv_publish_time).text = data.publishTime

                // With submitNum 3 and notSubmitNum 5, the two adjacent views read "3已交" and
                // "/5未交", i.e. "3已交/5未交".
                itemView.findViewById<TextView>(R.id.tv_already).text = "${data.submitNum}已交"
                itemView.findViewById<TextView>(R.id.tv_no_already).text = "/${data.notSubmitNum}未交"
                itemView.findViewById<TextView>(R.id.tv_already).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_no_already).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_do).text = "已发布"
                itemView.findViewById<TextView>(R.id.tv_do).textColor = Color.parseColor("#4CA0FF")
                itemView.findViewById<TextView>(R.id.tv_do).backgroundColor = Color.parseColor("#E8F7FF")
            }
            // The handler is replaced on every bind, so a tap always reports the item currently
            // shown in this row.
            itemView.setOnClickListener {
                listener.invoke(data)
            }
        }
    }
}
