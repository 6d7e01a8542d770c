package com.fendaria.edu.library.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * One row layout per item, bound by bindTheData. The list is kept by reference, so callers change
 * it in place and call notifyDataSetChanged().
 */
abstract class BaseRecyclerViewAdapter<T, VH : BaseViewHolder>(private val layoutResId: Int, data: List<T>) :
    RecyclerView.Adapter<VH>() {
    private val items: List<T> = data

    abstract fun bindTheData(holder: VH, data: T, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val itemView = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        @Suppress("UNCHECKED_CAST")
        return BaseViewHolder(itemView) as VH
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        bindTheData(holder, items[position], position)
    }
}
