/*
 * Binds each vote option to a row showing a numbered hint and its current text. Taps on the delete
 * icon are reported to the owning screen by row position, and that callback makes the actual
 * change to the list.
 */
package com.fendaria.edu.principal.business.editor

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.fendaria.edu.library.base.BaseRecyclerViewAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.H5VoteOption

class EditorVoteOptionAdapter(
        layoutResId: Int,
        data: List<H5VoteOption>,
        private val listener: (Int) -> Unit) :
        BaseRecyclerViewAdapter<H5VoteOption, BaseViewHolder>(layoutResId, data) {

    class Holder(itemView: View) : BaseViewHolder(itemView) {

        fun bindData(option: H5VoteOption, position: Int, listener: (Int) -> Unit) {
            itemView.findViewById<EditText>(R.id.et_option_name).hint = "选项${position + 1}"
            itemView.findViewById<EditText>(R.id.et_option_name).setText(option.name)
            itemView.findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
            // The icon is hidden first, then shown only from the third row on, so the first two
            // options cannot be deleted from here.
            if (position > 1) {
                itemView.findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE
            }
            itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
                // Sends the position captured at bind time. The callback removes that index and
                // rebinds all rows, so later rows shift down one place.
                listener(position)
            }
        }
    }

    override fun bindTheData(holder: BaseViewHolder, data: H5VoteOption, position: Int) {
        Holder(holder.itemView).bindData(data, position, listener)
    }
}
