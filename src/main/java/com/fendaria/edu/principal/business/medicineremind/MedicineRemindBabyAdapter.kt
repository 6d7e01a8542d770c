/*
 * Feeds a RecyclerView with one student's medication list. Position 0 is a header with the
 * student's photo, gender icon, name and grade/class, and every later position shows one
 * MedicineObj from data. getItemViewType picks the header (1) or a row (2), onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder hands the item to that holder's bindData. The
 * constructor's type is shared by both holders: 0 puts a date in the header and a confirm button
 * on unconfirmed rows, while 1 shows per-row dates and never shows the confirm button. Picture and
 * confirm taps are passed on to imgListener and confirmListener.
 */
package com.fendaria.edu.principal.business.medicineremind

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.library.extension.displayCircleImage
import com.fendaria.edu.library.extension.displayImage
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.MedicineDetailObj
import com.fendaria.edu.principal.domain.MedicineObj
import com.fendaria.edu.principal.domain.StudentObj
import kotlinx.android.synthetic.main.item_medicine.view.*
import kotlinx.android.synthetic.main.item_medicine_baby_head.view.*

class MedicineRemindBabyAdapter(val studentObj: StudentObj?,
                                val data: List<MedicineObj>,
                                private val type: Int,
                                private val imgListener: (url: String) -> Unit,
                                private val confirmListener: (data: MedicineObj) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // viewType comes from getItemViewType, so 1 means the header layout; every other value falls
    // through to the medicine row layout.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            return HeadHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_medicine_baby_head, parent, false))
        }
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_medicine, parent, false))
    }

    // One extra row for the header
    override fun getItemCount(): Int = data.size + 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeadHolder) {
            holder.bindData(studentObj, type)
        } else if (holder is Holder) {
            // The header takes position 0, so row positions are shifted back by one: position 3
            // binds data[2].
            holder.bindData(data[position - 1], type, imgListener, confirmListener)
        }
    }

    // Only position 0 is the header; onCreateViewHolder tests for the value 1.
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            1
        } else {
            2
        }
    }

    class HeadHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * With a null student only the date line is set, and the photo, gender icon and names keep
         * whatever this view showed before.
         */
        @SuppressLint("SetTextI18n")
        fun bindData(studentObj: StudentObj?, type: Int) {
            loge("studentObj:" + studentObj)
            // With type 0 the header shows the student's date; with type 1 the rows carry their
            // own dates instead.
            if (type == 0) {
                itemView.tv_date_head.visibility = View.VISIBLE
                itemView.tv_date_head.text = studentObj?.mDate
            } else {
                itemView.tv_date_head.visibility = View.GONE
            }
            if (studentObj != null) {
                itemView.context.displayCircleImage(studentObj.picture, itemView.iv_baby_face)

                // Gender "1" and "2" choose the two icons; any other value leaves the icon
                // unchanged.
                if (studentObj.gender == "1") {
                    itemView.iv_gender.setImageResource(R.mipmap.ic_boy)
                } else if (studentObj.gender == "2") {
                    itemView.iv_gender.setImageResource(R.mipmap.ic_girl)
                }
                itemView.tv_student_name.text = studentObj.studentName
                itemView.tv_info.text = studentObj.gradeObj.gradeName + " | " + studentObj.classObj.className
            }
        }
    }

    // Binds one medication entry: time, status label, operator, remark, picture and a numbered
    // medicine list that can collapse to three lines, plus click handlers for the picture and the
    // confirm button.
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bindData(data: MedicineObj,
                     type: Int,
                     imgListener: (url: String) -> Unit,
                     confirmListener: (data: MedicineObj) -> Unit) {
            itemView.tv_time.text = data.shouldTakenTime

            // Each of the values "0", "1" and "2" sets its own label text and colors; any other
            // value leaves the label as an earlier bind left it.
            when (data.isTaken) {
                "0" -> {
                    itemView.tv_status.text = "未吃药"
                    itemView.tv_status.setTextColor(Color.parseColor("#F86151"))
                    itemView.tv_status.setBackgroundColor(Color.parseColor("#FFE8E8"))

                }
                "1" -> {
                    itemView.tv_status.text = "已吃药"
                    itemView.tv_status.setTextColor(Color.parseColor("#999999"))
                    itemView.tv_status.setBackgroundColor(Color.parseColor("#F7F7F7"))

                }
                "2" -> {
                    itemView.tv_status.text = "已超时"
                    itemView.tv_status.setTextColor(Color.parseColor("#FF9000"))
                    itemView.tv_status.setBackgroundColor(Color.parseColor("#FFF3E0"))

                }
            }

            // Hidden first so a recycled view does not keep a confirm button from another row;
            // only the type 0 branch below turns it back on.
            itemView.cv_confirm.visibility = View.GONE
            itemView.tv_name.text = "操作人：${data.teacherObj.name}"
            itemView.tv_publish_time.text = data.updatedAt.toString()

            // For type 0, rows still open ("0" or "2") swap the bottom operator area for the
            // confirm button, and taken rows ("1") show the bottom area.
            if (type == 0) {
                itemView.tv_date.visibility = View.GONE
                if (data.isTaken == "0" || data.isTaken == "2") {
                    itemView.rl_bottom.visibility = View.GONE
                    itemView.cv_confirm.visibility = View.VISIBLE
                } else if (data.isTaken == "1") {
                    itemView.cv_confirm.visibility = View.GONE
                    itemView.rl_bottom.visibility = View.VISIBLE
                }
            } else if (type == 1) {
                // Type 1 never shows the confirm button, and the date line appears only on rows
                // with isShowDate set.
                itemView.cv_confirm.visibility = View.GONE
                if (data.isShowDate) {
                    itemView.tv_date.visibility = View.VISIBLE
                    itemView.tv_date.text = data.mDate
                } else {
                    itemView.tv_date.visibility = View.GONE
                }

                if (data.isTaken == "0" || data.isTaken == "2") {
                    itemView.rl_bottom.visibility = View.GONE
                } else if (data.isTaken == "1") {
                    itemView.rl_bottom.visibility = View.VISIBLE
                }
            }

            // An empty remark is replaced by placeholder text after the prefix.
            itemView.tv_remark.text = "备注：${if (data.remark.isEmpty()) "无" else data.remark}"
            itemView.context.displayImage(data.medicinePicture, itemView.iv_medicine)

            // Lists longer than three entries can be collapsed/expanded; the tag keeps the state
            if (data.medicineDetailList.size > 3) {
                itemView.iv_show_hide.visibility = View.VISIBLE
                // A null tag means the view has never been toggled, so it starts collapsed at
                // three lines; the tag "show" marks the collapsed state.
                if (itemView.iv_show_hide.tag == null || itemView.iv_show_hide.tag == "show") {
                    showMedicineText(itemView.tv_medicine, data.medicineDetailList, 3)
                    itemView.iv_show_hide.tag = "show"
                    itemView.iv_show_hide.setImageResource(R.mipmap.ic_medicine_show)
                } else if (itemView.iv_show_hide.tag == "hide") {
                    showMedicineText(itemView.tv_medicine, data.medicineDetailList, data.medicineDetailList.size)
                    itemView.iv_show_hide.setImageResource(R.mipmap.ic_medicine_hide)
                    itemView.iv_show_hide.tag = "hide"
                }

                // Each click flips between the full list and the first three entries, updating the
                // icon and tag together so the next click and the next bind read the same state.
                itemView.iv_show_hide.setOnClickListener {
                    if (itemView.iv_show_hide.tag == "show") {
                        showMedicineText(itemView.tv_medicine, data.medicineDetailList, data.medicineDetailList.size)
                        itemView.iv_show_hide.setImageResource(R.mipmap.ic_medicine_hide)
                        itemView.iv_show_hide.tag = "hide"
                    } else if (itemView.iv_show_hide.tag == "hide") {
                        showMedicineText(itemView.tv_medicine, data.medicineDetailList, 3)
                        itemView.iv_show_hide.tag = "show"
                        itemView.iv_show_hide.setImageResource(R.mipmap.ic_medicine_show)
                    }
                }
            } else {
                itemView.iv_show_hide.visibility = View.GONE
                showMedicineText(itemView.tv_medicine, data.medicineDetailList, data.medicineDetailList.size)
            }
            // Taps are ignored while medicinePicture is empty, so imgListener only ever receives a
            // non-empty URL.
            itemView.iv_medicine.setOnClickListener {
                if (data.medicinePicture.isNotEmpty()) {
                    imgListener(data.medicinePicture)
                }
            }
            // The whole MedicineObj goes to confirmListener; this adapter does not change isTaken
            // or redraw the row itself.
            itemView.cv_confirm.setOnClickListener {

                confirmListener(data)
            }
        }

        /**
         * Writes numbered lines "n.name  (units)" for the first lineNumber entries; callers pass
         * either 3 or the full size, so lineNumber never exceeds the list size.
         */
        fun showMedicineText(tv: TextView, medicineDetailList: List<MedicineDetailObj>, lineNumber: Int) {
            val sb = StringBuilder()
            // An empty list produces empty text.
            if (medicineDetailList.isNotEmpty()) {
                for (i in 0 until lineNumber) {
                    sb.append((i + 1).toString() + "." + medicineDetailList[i].medicineName +
                            "  (${medicineDetailList[i].medicineUnits})")
                    // The newline is skipped only after the list's last index, so a full list ends
                    // without one, while a three-line cut of a six-entry list still ends with a
                    // newline after entry 3, because index 2 is not 5.
                    if (i != medicineDetailList.lastIndex) {
                        sb.append("\n")
                    }
                }
            }
            tv.text = sb.toString()
        }
    }
}
