/*
 * RecyclerView adapter for school video rows. Each bind wraps the row's itemView in a new Holder,
 * which shows either a playable row with its cover or a closed row with its opening-time window,
 * depending on openStatus. A tap on the play icon passes the row's SchoolVideoObj to the listener
 * given to the adapter.
 */
package com.fendaria.edu.principal.business.schoolvideo

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fendaria.edu.library.base.BaseRecyclerViewAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.library.extension.displayImage
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.SchoolVideoObj

class SchoolVideoAdapter(
    layoutResId: Int, data: List<SchoolVideoObj>,
    private val listener: (SchoolVideoObj) -> Unit
) :
    BaseRecyclerViewAdapter<SchoolVideoObj, BaseViewHolder>(layoutResId, data) {

    override fun bindTheData(holder: BaseViewHolder, data: SchoolVideoObj, position: Int) {
        // A fresh Holder is made on every bind, so its views are looked up with findViewById each
        // time rather than cached.
        Holder(holder.itemView).bindData(data, listener)
    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bindData(bean: SchoolVideoObj, listener: (SchoolVideoObj) -> Unit) {
            itemView.findViewById<TextView>(R.id.tv_video_name).text = bean.name

            // Only openStatus "1" counts as open; any other value takes the closed branch.
            when (bean.openStatus) {
                "1" -> {
                    itemView.findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_time).visibility = View.GONE
                    itemView.findViewById<View>(R.id.view).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
                    // The cover is loaded only for open rows; the closed branch does not set
                    // iv_cover.
                    itemView.context.displayImage(bean.coverPic, itemView.findViewById<ImageView>(R.id.iv_cover))
                }
                else -> {
                    itemView.findViewById<TextView>(R.id.tv_tip).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE
                    itemView.findViewById<View>(R.id.view).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
                    // With openStartTime "08:00" and openEndTime "17:00" the label reads
                    // 开放时间：08:00～17:00.
                    itemView.findViewById<TextView>(R.id.tv_time).text = "开放时间：${bean.openStartTime}～${bean.openEndTime}"
                }
            }
            // The listener is set for every row, but iv_play is GONE on closed rows, so only open
            // rows can be tapped.
            itemView.findViewById<ImageView>(R.id.iv_play).setOnClickListener {
                listener(bean)
            }
        }
    }
}
