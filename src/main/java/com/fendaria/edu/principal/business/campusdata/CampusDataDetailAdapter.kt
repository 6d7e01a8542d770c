/*
 * Binds CampusDataDetailList rows in a recycler list. bindTheData wraps each item view in a
 * CampusDataDetailHolder and forwards the arrow flag and click listener given to the adapter. The
 * holder shows or hides a date header, fills the content views through a shared extension, and
 * reports taps on the whole row.
 */
package com.fendaria.edu.principal.business.campusdata

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.fendaria.edu.library.base.BaseRecyclerViewAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.library.extension.setCampusDataDetailAdapterItemViewAndData
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.CampusDataDetailList

class CampusDataDetailAdapter(
    layoutResId: Int, data: List<CampusDataDetailList>,
    private val isShowArrow: Boolean,
    private val listener: (CampusDataDetailList) -> Unit
) :
    BaseRecyclerViewAdapter<CampusDataDetailList,
            BaseViewHolder>(layoutResId, data) {
    override fun bindTheData(holder: BaseViewHolder, data: CampusDataDetailList, position: Int) {

        CampusDataDetailHolder(holder.itemView).bindData(data,position,isShowArrow,listener)
    }

    class CampusDataDetailHolder(itemView: View) : BaseViewHolder(itemView) {
        fun bindData(data: CampusDataDetailList, position: Int,isShowArrow : Boolean,
                     listener: (CampusDataDetailList) -> Unit) {

            // The header shows only when isShow is exactly "1"; null or any other value, such as
            // "0", sets it to GONE so it takes no space.
            if (data.isShow != null && data.isShow == "1") {
                itemView.findViewById<LinearLayout>(R.id.ll_date).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.ll_date).findViewById<TextView>(R.id.tv_time).text = data.date
            } else {
                itemView.findViewById<LinearLayout>(R.id.ll_date).visibility = View.GONE
            }

            // The arrow ImageView is looked up through the library module's R, not this module's.
            setCampusDataDetailAdapterItemViewAndData(itemView.findViewById<ViewGroup>(R.id.ll_views), data.content,
                    itemView.findViewById<ImageView>(com.fendaria.edu.library.R.id.iv),isShowArrow)

            // The listener is set again on every bind, so a recycled view reports its current
            // row's data.
            itemView.setOnClickListener {
                listener.invoke(data)
            }
        }
    }
}
