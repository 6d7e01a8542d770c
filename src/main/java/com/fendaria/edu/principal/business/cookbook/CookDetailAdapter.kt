/*
 * Shows a list of CookBook entries as rows. The adapter passes each item, its position and the
 * list size to a Holder built on the row view. The Holder sets the content text and picks an icon
 * and meal label from foodType. It also hides the divider on the last row. mList is the same list
 * given to the base adapter, so its size at bind time decides which row is last.
 */
package com.fendaria.edu.principal.business.cookbook

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fendaria.edu.library.base.BaseRecyclerViewAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.CookBook
import org.jetbrains.anko.imageResource

class CookDetailAdapter(
        layoutResId: Int,
        val mList: MutableList<CookBook>
) : BaseRecyclerViewAdapter<CookBook, BaseViewHolder>(layoutResId, mList) {

    override fun bindTheData(holder: BaseViewHolder, data: CookBook, position: Int) {
        // A new Holder is made over the existing itemView on every bind. It holds no fields and
        // only looks up views, so nothing carries over between binds.
        Holder(holder.itemView).bindData(data, position, mList.size)
    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bindData(data: CookBook, position: Int, count: Int) {
            itemView.findViewById<TextView>(R.id.tv_content).text = data.content
            // foodType 1 to 5 give breakfast, snack, lunch, snack, dinner. Types 2 and 4 share a
            // label but use different icons. Any other value sets neither icon nor name, so a
            // recycled row keeps what its previous item set.
            when (data.foodType) {
                1 -> {
                    itemView.findViewById<ImageView>(R.id.iv).imageResource = R.mipmap.ic_cook_zaocan
                    itemView.findViewById<TextView>(R.id.tv_name).text = "早餐"
                }
                2 -> {
                    itemView.findViewById<ImageView>(R.id.iv).imageResource = R.mipmap.ic_cook_jiacan
                    itemView.findViewById<TextView>(R.id.tv_name).text = "加餐"
                }
                3 -> {
                    itemView.findViewById<ImageView>(R.id.iv).imageResource = R.mipmap.ic_cook_wucan
                    itemView.findViewById<TextView>(R.id.tv_name).text = "午餐"
                }
                4 -> {
                    itemView.findViewById<ImageView>(R.id.iv).imageResource = R.mipmap.ic_cook_jiacan_2
                    itemView.findViewById<TextView>(R.id.tv_name).text = "加餐"
                }
                5 -> {
                    itemView.findViewById<ImageView>(R.id.iv).imageResource = R.mipmap.ic_cook_wancan
                    itemView.findViewById<TextView>(R.id.tv_name).text = "晚餐"
                }
            }
            val lineView = itemView.findViewById<View>(R.id.view_line)
            if (position == count - 1) //最后一个隐藏分割线
                // With count 5, only position 4 hides the line. The else branch must reset VISIBLE
                // because rows are reused.
                lineView.visibility = View.GONE
            else
                lineView.visibility = View.VISIBLE

        }
    }
}
