/*
 * Binds medicine entries to list rows that show the scheduled time, and tints the card and time
 * text according to the entry's isTaken code.
 */
package com.fendaria.edu.principal.business.medicineremind

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.fendaria.edu.library.base.BaseRecyclerViewAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.MedicineObj

import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource

class MedicineRemindTimeAdapter(layoutResId: Int, data: List<MedicineObj>) : BaseRecyclerViewAdapter<MedicineObj, BaseViewHolder>(layoutResId, data) {
    /**
     * A new Holder wraps the recycled itemView on every bind, so the views are looked up again
     * each time instead of being cached.
     */
    override fun bindTheData(holder: BaseViewHolder, data: MedicineObj, position: Int) {
        Holder(holder.itemView).bindData(data)
    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bindData(data: MedicineObj) {
            itemView.findViewById<TextView>(R.id.tv_time).text = data.shouldTakenTime
            // Colours are set only for the codes "0", "1" and "2"; any other value leaves the card
            // and text with whatever colours the recycled row last had.
            when (data.isTaken) {
                "0" -> {
                    itemView.findViewById<CardView>(R.id.cv).setCardBackgroundColor(Color.parseColor("#E8F7FF"))
                    itemView.findViewById<TextView>(R.id.tv_time).textColorResource = R.color.wordDefault
                }
                "1" -> {
                    itemView.findViewById<CardView>(R.id.cv).setCardBackgroundColor(Color.parseColor("#F0EFEF"))
                    itemView.findViewById<TextView>(R.id.tv_time).textColorResource = R.color.black_999
                }
                "2" -> {
                    itemView.findViewById<CardView>(R.id.cv).setCardBackgroundColor(Color.parseColor("#FFE8E8"))
                    // Unlike the other two cases, the text colour here is a parsed colour int
                    // rather than a colour resource.
                    itemView.findViewById<TextView>(R.id.tv_time).textColor = Color.parseColor("#F86151")
                }
            }
        }
    }
}
