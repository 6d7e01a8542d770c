/*
 * Backs a grid of picked photo paths that ends with an add tile until the list is full. Each image
 * cell reports a tap through listener with its path and a delete tap through deleteListener with
 * its position. The add tile calls listener with the string "add", so callers must tell that
 * string apart from a real path.
 */
package com.fendaria.edu.principal.business.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.fendaria.edu.library.extension.displayImage
import com.fendaria.edu.principal.R

class PhotoSelectorAdapter(private val dataList: List<String>, private val listener: (String) -> Unit,
                           private val isFull: Boolean,
                           val deleteListener: (Int) -> Unit = {},
                           private val isShowDelete: Boolean = false) : RecyclerView.Adapter<PhotoSelectorAdapter.SelectorHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectorHolder {
    val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_pic, parent, false)
    return SelectorHolder(itemView, listener)
  }

  override fun onBindViewHolder(holder: SelectorHolder, position: Int) {
    if (position == dataList.size) {
      holder.fillResource()
    } else {
      holder.fillImage(dataList[position], position, isShowDelete)
    }
  }

  // The extra cell is the add tile: 4 paths with isFull false give 5 cells, and position 4 binds
  // the add tile; at 9 paths, or when isFull is set, no tile is added.
  override fun getItemCount() = if (isFull || dataList.size == 9) dataList.size else dataList.size + 1

  inner class SelectorHolder(itemView: View, val listener: (String) -> Unit) : RecyclerView.ViewHolder(itemView) {

    fun fillImage(path: String, position: Int, isShowDelete: Boolean = false) {
      // Holders are recycled, so the add tile's background is cleared before the image is shown.
      itemView.findViewById<ImageButton>(R.id.iv_pic).background = null
      // The delete icon is made visible here only when isShowDelete is set; fillResource is where
      // it gets hidden.
      if(isShowDelete){
        itemView.findViewById<ImageView>(R.id.iv_img_delete).visibility=View.VISIBLE
      }
      itemView.context.displayImage(path, itemView.findViewById<ImageButton>(R.id.iv_pic))
      itemView.findViewById<ImageView>(R.id.iv_img_delete).setOnClickListener{
        deleteListener(position)
      }
      itemView.findViewById<ImageButton>(R.id.iv_pic).setOnClickListener {
        listener(path)
      }
    }

    fun fillResource() {
      itemView.findViewById<ImageView>(R.id.iv_img_delete).visibility=View.GONE
      // Clears any photo that a recycled image cell left behind before the add background is set.
      itemView.findViewById<ImageButton>(R.id.iv_pic).setImageBitmap(null)
      itemView.findViewById<ImageButton>(R.id.iv_pic).setBackgroundResource(R.drawable.bg_add_pic_selector)
      itemView.findViewById<ImageButton>(R.id.iv_pic).setOnClickListener {
        listener("add")
      }
    }
  }
}
