/*
 * Renders a list of H5FontColor entries as color swatches: each row's card is tinted with the
 * entry's color string, and a check image shows when the entry is selected. A tap hands the entry
 * to the listener passed to the constructor, and the adapter never changes selection itself.
 */
package com.fendaria.edu.principal.business.editor

import android.graphics.Color
import android.view.View
import android.widget.ImageView

import androidx.cardview.widget.CardView

import com.fendaria.edu.library.base.BaseRecyclerViewAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.H5FontColor

class H5FontColorAdapter(
    layoutResId: Int,
    data: MutableList<H5FontColor>,
    private val listener: (h5: H5FontColor) -> Unit,
) : BaseRecyclerViewAdapter<H5FontColor, BaseViewHolder>(layoutResId, data) {

    override fun bindTheData(holder: BaseViewHolder, data: H5FontColor, position: Int) {
        Holder(holder.itemView).bindData(data, listener)
    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {
        fun bindData(
            mH5FontColor: H5FontColor,
            listener: (h5: H5FontColor) -> Unit
        ) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot read as a
            // color, so one bad entry fails the bind.
            itemView.findViewById<CardView>(R.id.cv)
                .setCardBackgroundColor(Color.parseColor(mH5FontColor.color))

            itemView.findViewById<ImageView>(R.id.iv_selected).apply {
                visibility = if (mH5FontColor.selected) View.VISIBLE else View.GONE
            }

            itemView.setOnClickListener { listener.invoke(mH5FontColor) }
        }
    }
}
