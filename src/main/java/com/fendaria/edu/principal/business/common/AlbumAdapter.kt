/*
 * Adapts a list of image paths to a grid, with a checkbox per item for multi-selection capped at
 * maxCount. setItemWidth sets each row's height and must be called before views are created. A
 * click on the item passes its path and position to listener. A checkbox click updates selectList
 * and currentCount, then calls checkedListener with a code: -1 when the limit blocks the check, 0
 * after a select and 1 after a deselect.
 */
package com.fendaria.edu.principal.business.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.library.extension.displayImage
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.principal.R
import kotlinx.android.synthetic.main.item_album_photo.view.*
import org.jetbrains.anko.dip

class AlbumAdapter(private var dataList: List<String>, private val listener : (String, Int) -> Unit,
                   private val checkedListener : (String, Int) -> Unit)
    : RecyclerView.Adapter<AlbumAdapter.AlbumHolder>() {

    /**
     * Row height in pixels; it stays 0 until setItemWidth is called, and only views created after
     * that call use it.
     */
    private var width: Int = 0
    var maxCount: Int = 9
    /**
     * Number of checks made through checkbox clicks, compared with maxCount.
     */
    var currentCount: Int = 0
    val selectList: MutableList<String> = ArrayList()

    override fun onBindViewHolder(holder: AlbumHolder, position: Int) {
        holder.bindImg(dataList[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_album_photo, parent, false)
        val params = v.layoutParams as RecyclerView.LayoutParams
        params.height = width
        // A 1dp margin on every side separates the grid cells.
        params.setMargins(v.context.dip(1), v.context.dip(1), v.context.dip(1), v.context.dip(1))
        v.layoutParams = params
        return AlbumHolder(v, listener, checkedListener)
    }

    fun setItemWidth(width: Int) {
        this.width = width
    }

    fun setInitCount(maxCount: Int) {
        this.maxCount = maxCount
    }

    fun getSelectedImages(): List<String> {
        return selectList
    }

    fun setSelectedImages(list: List<String>) {
        selectList.clear()
        selectList.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class AlbumHolder(itemView: View, val listener: (String, Int) -> Unit,
                      val checkedListener: (String, Int) -> Unit) : RecyclerView.ViewHolder(itemView) {
        fun bindImg(path: String, position: Int) {
            itemView.context.displayImage(path, itemView.findViewById(R.id.iv_photo))
            // The checked state comes from selectList on each bind, since a recycled view can
            // still show another row's state.
            itemView.cb_photo_select.isChecked = selectList.contains(path)
            itemView.setOnClickListener {
                listener(path, position)
            }

            itemView.cb_photo_select.setOnClickListener {
                loge("cb.photo.select is clicked .." + itemView.cb_photo_select.isChecked)
                // By the time this listener runs, the checkbox has already toggled, so isChecked
                // holds the new state.
                if (itemView.cb_photo_select.isChecked) {
                    // At the limit the check is undone and checkedListener gets ("", -1); e.g.
                    // with maxCount 9 and currentCount 9, a tenth check is reverted.
                    if (currentCount == maxCount) {
                        checkedListener("", -1)
                        itemView.cb_photo_select.isChecked = false
                        return@setOnClickListener
                    }
                    currentCount++
                    selectList.add(path)
                    // Reports progress text such as "3/9" with code 0; a deselect reports the same
                    // text form with code 1.
                    checkedListener("$currentCount/$maxCount", 0)
                } else {
                    currentCount--
                    selectList.remove(path)
                    checkedListener("$currentCount/$maxCount", 1)
                }
            }
        }
    }
}
