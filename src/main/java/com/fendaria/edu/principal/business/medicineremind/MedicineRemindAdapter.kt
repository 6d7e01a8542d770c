/*
 * Binds one card per student: a circular photo, a gender icon, the name, the class name and a
 * nested three-column grid of that student's medicine times. A tap on the card, or a touch that
 * ends on the grid, passes the student to the listener supplied by the caller.
 */
package com.fendaria.edu.principal.business.medicineremind

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.fendaria.edu.library.base.BaseRecyclerViewAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.library.extension.displayCircleImage
import com.fendaria.edu.library.ui.NoScrollRecyclerview
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.StudentObj

class MedicineRemindAdapter(
    layoutResId: Int,
    data: MutableList<StudentObj>,
    private val listener: (StudentObj) -> Unit
) : BaseRecyclerViewAdapter<StudentObj, BaseViewHolder>(layoutResId, data) {
    override fun bindTheData(holder: BaseViewHolder, data: StudentObj, position: Int) {
        // Wraps the item view in a fresh Holder on each bind. Nothing is kept between binds.
        Holder(holder.itemView).bindData(data, listener)
    }

    class Holder(itemView: View) :
        BaseViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bindData(data: StudentObj, listener: (StudentObj) -> Unit) {
            displayCircleImage(itemView.context, data.picture, itemView.findViewById<ImageView>(R.id.iv_baby_face))
            // Only "1" and "2" set an icon. Any other value leaves the image as it already is.
            if (data.gender == "1") {
                itemView.findViewById<ImageView>(R.id.iv_gender).setImageResource(R.mipmap.ic_boy)
            } else if (data.gender == "2") {
                itemView.findViewById<ImageView>(R.id.iv_gender).setImageResource(R.mipmap.ic_girl)
            }
            itemView.findViewById<TextView>(R.id.tv_student_name).text = data.studentName
            itemView.findViewById<TextView>(R.id.tv_info).text = data.classObj.className
            // A new layout manager and adapter are set on every bind. For example, 5 medicine
            // times fill two rows: 3 and then 2.
            itemView.findViewById<NoScrollRecyclerview>(R.id.nrv).layoutManager = GridLayoutManager(itemView.context, 3)
            itemView.findViewById<NoScrollRecyclerview>(R.id.nrv).adapter = MedicineRemindTimeAdapter(
                R.layout.item_medicine_baby_time,
                data.medicineList
            )
            // Forwards a touch that ends on the grid to the listener, so tapping the times also
            // opens the student. Any gesture that ends there counts, including a drag. Returning
            // false leaves the event to the grid's own handling.
            itemView.findViewById<NoScrollRecyclerview>(R.id.nrv).setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    listener(data)
                }
                false
            }
            itemView.setOnClickListener { listener(data) }
        }
    }
}
