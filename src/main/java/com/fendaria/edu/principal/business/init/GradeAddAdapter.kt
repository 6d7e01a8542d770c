/*
 * Binds editable grade rows, each with a checkbox, a name and a count, to a list of GradeAdd
 * items. Checkbox changes are written back into the items, so checkList can collect the checked
 * indexes from data.
 */
package com.fendaria.edu.principal.business.init

import android.annotation.SuppressLint
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.fendaria.edu.library.base.BaseRecyclerViewAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.GradeAdd

class GradeAddAdapter(layoutResId: Int, val data: MutableList<GradeAdd>, val listener: (Boolean) -> Unit) : BaseRecyclerViewAdapter<GradeAdd, BaseViewHolder>(layoutResId, data) {

    override fun bindTheData(holder: BaseViewHolder, data: GradeAdd, position: Int) {
        Holder(holder.itemView).bindData(data, position, listener)
    }

    inner class Holder(itemView: View) : BaseViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bindData(mGradeAdd: GradeAdd, position: Int, listener: (Boolean) -> Unit) {
            // The listener is attached before the checkbox is set from the item. When a recycled
            // row changes state, the callback therefore writes into the current item, not the
            // previous one, and still calls listener with that item's own value.
            itemView.findViewById<CheckBox>(R.id.cb).setOnCheckedChangeListener { _, b ->
                mGradeAdd.isChecked = b
                itemView.tag = mGradeAdd
                listener(b)
            }
            itemView.findViewById<CheckBox>(R.id.cb).isChecked = mGradeAdd.isChecked
            itemView.findViewById<EditText>(R.id.et_name).setText(mGradeAdd.gradeName)
            itemView.findViewById<EditText>(R.id.et_num).setText(mGradeAdd.num)

        }
    }

    // 返回已勾选项的下标
    val checkList: MutableList<Int> get() {
        // A new list is built on each read. With items 1 and 3 checked out of four, it holds [1,
        // 3], and empty data gives an empty list.
        val mList = mutableListOf<Int>()
        for (i in 0..(data.size - 1)) {
            if (data[i].isChecked)
                mList.add(i)
        }
        return mList
    }
}
