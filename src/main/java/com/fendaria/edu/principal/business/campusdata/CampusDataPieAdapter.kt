/*
 * Binds StatisContentObj items to rows that show each item's name and content, in the tv_name and
 * tv_content TextViews.
 */
package com.fendaria.edu.principal.business.campusdata

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.fendaria.edu.library.base.BaseRecyclerViewAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.StatisContentObj

/**
 * 类描述：批准分类adapter
 */
class CampusDataPieAdapter(
        layoutResId: Int,
        val mList: List<StatisContentObj>
) : BaseRecyclerViewAdapter<StatisContentObj, BaseViewHolder>(layoutResId, mList) {

    /**
     * A new Holder wraps the base holder's itemView on every bind, so both TextViews are looked up
     * by id each time instead of being cached.
     */
    override fun bindTheData(holder: BaseViewHolder, data: StatisContentObj, position: Int) {
        Holder(holder.itemView).bindData(data)
    }


    class Holder(itemView: View) : BaseViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bindData(data: StatisContentObj) {
            itemView.findViewById<TextView>(R.id.tv_name).text = data.name
            itemView.findViewById<TextView>(R.id.tv_content).text = data.content
        }

    }
}
