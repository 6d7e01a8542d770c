/*
 * Shows each Area as one text row and reports taps back to the activity through the listener given
 * at construction.
 */
package com.fendaria.edu.principal.business.init

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import com.fendaria.edu.library.base.BaseRecyclerViewAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.Area

class SelectAreaAdapter(layoutResId: Int, data: MutableList<Area>, private val listener: (Area) -> Unit) :
    BaseRecyclerViewAdapter<Area, BaseViewHolder>(layoutResId, data) {

    class StyleHolder(itemView: View) : BaseViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bindData(mArea: Area, listener: (Area) -> Unit) {
            itemView.findViewById<TextView>(R.id.tv_name).text = mArea.name
            itemView.setOnClickListener {
                listener(mArea)
            }
        }
    }

    /**
     * A new StyleHolder wraps the recycled row view on every bind, so the name and click listener
     * always match the Area now at that position.
     */
    override fun bindTheData(holder: BaseViewHolder, data: Area, position: Int) {
        StyleHolder(holder.itemView).bindData(data, listener)
    }

}
