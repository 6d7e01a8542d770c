/*
 * Binds each Draft to a list row showing its title, publisher and publish time, and forwards a tap
 * on the whole row to the listener given at construction. bindTheData wraps the base holder's item
 * view in a new Holder on every bind, and the adapter keeps no state beyond that listener.
 */
package com.fendaria.edu.principal.business.drafts

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.fendaria.edu.library.base.BaseRecyclerViewAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.Draft

class DraftsAdapter(
    layoutResId: Int,
    data: List<Draft>,
    private val listener: (Draft) -> Unit
) : BaseRecyclerViewAdapter<Draft, BaseViewHolder>(layoutResId, data) {

    override fun bindTheData(holder: BaseViewHolder, data: Draft, position: Int) {
        Holder(holder.itemView).bindData(data, listener)
    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * The publisher line joins a fixed prefix to the name, which this lint suppression covers.
         */
        @SuppressLint("SetTextI18n")
        fun bindData(data: Draft, listener: (Draft) -> Unit) = with(itemView) {
            findViewById<TextView>(R.id.tv_title).text = data.title
            findViewById<TextView>(R.id.tv_publisher).text = "发布人：" + data.publishName
            findViewById<TextView>(R.id.tv_time).text = data.publishTime
            setOnClickListener {
                listener(data)
            }
        }
    }
}
