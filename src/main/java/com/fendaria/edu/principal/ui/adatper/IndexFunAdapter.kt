/*
 * Shows IndexFun entries as rows of the given layout through BaseRecyclerViewAdapter. On each
 * bind, the holder's itemView is wrapped in a new IndexFunHolder, which fills tv_fun with the text
 * and iv_fun with the image resource. It then sets a click that passes the entry's id, not its
 * position, to the listener.
 */
package com.fendaria.edu.principal.ui.adatper

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fendaria.edu.library.base.BaseRecyclerViewAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.IndexFun

class IndexFunAdapter (layoutResId: Int,
                       data: MutableList<IndexFun>,
                       private val listener: (Int) -> Unit
) : BaseRecyclerViewAdapter<IndexFun,BaseViewHolder>(layoutResId,data){

    override fun bindTheData(holder: BaseViewHolder, data: IndexFun, position: Int) {
        // The wrapper exists only to fill the row. The holder passed in is the one that stays
        // attached to the view.
        IndexFunHolder(holder.itemView).bindData(data,listener)
    }

    class IndexFunHolder(itemView: View) : BaseViewHolder(itemView) {
        fun bindData(indexFun: IndexFun,listener: (Int) -> Unit) {
            itemView.findViewById<TextView>(R.id.tv_fun).text = indexFun.text
            itemView.findViewById<ImageView>(R.id.iv_fun).setImageResource(indexFun.img)
            itemView.setOnClickListener {
                listener.invoke(indexFun.id)
            }
        }
    }
}
