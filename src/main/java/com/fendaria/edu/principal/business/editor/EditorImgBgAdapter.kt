/*
 * Binds a list of background image URLs to tiles. The first tile is a fixed grey entry with its
 * label shown and no image, and every later tile loads its URL. Tapping any tile reports its
 * position and URL to the listener.
 */
package com.fendaria.edu.principal.business.editor

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.fendaria.edu.library.base.BaseRecyclerViewAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.library.extension.displayImage
import com.fendaria.edu.principal.R

class EditorImgBgAdapter (
        layoutResId: Int,
        data: MutableList<String>,
        private val listener: (position: Int, bean: String) -> Unit
) : BaseRecyclerViewAdapter<String, BaseViewHolder>(layoutResId, data){
    override fun bindTheData(holder: BaseViewHolder, data: String, position: Int) {
        Holder(holder.itemView).bindData(data, position, listener)
    }

    class Holder(itemView: View) : BaseViewHolder(itemView){
        fun bindData(url: String, position: Int, listener: (position: Int, bean: String) -> Unit) {

            // The label is hidden first because a recycled view may come from position 0, where
            // the label was made visible.
            itemView.findViewById<TextView>(R.id.tv).visibility = View.GONE
            // Position 0 ignores its URL for display, but its tap still passes that URL to the
            // listener.
            if (position == 0){
                itemView.findViewById<TextView>(R.id.tv).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_bg).setBackgroundColor(Color.parseColor("#eeeeee"))
                // A recycled view may still show, or be loading, another tile's image.
                Glide.clear(itemView.findViewById<ImageView>(R.id.iv_bg))
                itemView.findViewById<ImageView>(R.id.iv_bg).setImageDrawable(null)
            }else{
                itemView.context.displayImage(url, itemView.findViewById<ImageView>(R.id.iv_bg))
            }

            itemView.setOnClickListener {
                listener.invoke(position, url)
            }
        }

    }
}
