/*
 * Lists photo paths as square thumbnails of ivWidth pixels, each with an optional delete icon.
 * Tapping the picture passes its path to listener, and tapping the icon passes its adapter
 * position to deleteListener. deleteListener defaults to a no-op, so view-only callers can leave
 * it out.
 */
package com.fendaria.edu.principal.business.growth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.library.extension.displayImage
import com.fendaria.edu.principal.R

/**
 * isShowDelete applies to the whole list, and the adapter only reads dataList, so a caller that
 * removes an item must change the list and notify the adapter itself.
 */
class GrowthPhotoSelectorAdapter(private val ivWidth: Int, private val dataList: List<String>, private val isShowDelete: Boolean, private val listener: (String) -> Unit, internal val deleteListener: (Int) -> Unit = {}) : RecyclerView.Adapter<GrowthPhotoSelectorAdapter.SelectorHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectorHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_growth_iv, parent, false)
        val imageView = itemView.findViewById<ImageView>(R.id.iv_pic)
        val params = imageView.layoutParams
        // Both sides use ivWidth, so the caller decides the cell size; an ivWidth of 200 px gives
        // a 200 by 200 thumbnail.
        params.height = ivWidth
        params.width = ivWidth
        imageView.layoutParams = params
        return SelectorHolder(itemView, listener)
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: SelectorHolder, position: Int) {
        holder.fillImage(dataList[position], position, isShowDelete)
    }

    inner class SelectorHolder(itemView: View, val listener: (String) -> Unit) : RecyclerView.ViewHolder(itemView) {
        fun fillImage(string: String, position: Int, isShowDelete: Boolean) {
            itemView.findViewById<ImageView>(R.id.iv_img_delete).visibility = View.VISIBLE
            itemView.context.displayImage(string, itemView.findViewById<ImageView>(R.id.iv_pic))
            itemView.findViewById<ImageView>(R.id.iv_img_delete).visibility = if (isShowDelete) View.VISIBLE else View.GONE
            // The click reports the position captured at this bind, so callers that remove items
            // need the list rebound before later indices match again.
            itemView.findViewById<ImageView>(R.id.iv_img_delete).setOnClickListener { deleteListener(position) }
            itemView.findViewById<ImageView>(R.id.iv_pic).setOnClickListener { listener(string) }
        }
    }
}
