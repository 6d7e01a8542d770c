/*
 * Binds address-book rows for teachers (type 0) or for a student's relatives (any other type) into
 * a recycler list. The adapter hands each item to a fresh AddressInfoHolder around the recycled
 * row view. The holder fills the name, number and avatar from the fields that match the type, then
 * picks a status badge and note from the activation flag, whether a photo is present and the audit
 * status. Row taps send the item and its position to listener, and phone-icon taps send the shown
 * number to mOnCallPhoneListener.
 */
package com.fendaria.edu.principal.business.address

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.fendaria.edu.library.R
import com.fendaria.edu.library.base.BaseRecyclerViewAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.library.extension.displayCircleImage
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.principal.domain.AddressInfo
import com.fendaria.edu.principal.R as PrincipalR

class AddressInfoAdapter(
    layoutResId: Int,
    data: MutableList<AddressInfo>,
    private val type: Int,
    private val listener: (AddressInfo, Int) -> Unit,
    private val mOnCallPhoneListener: (String) -> Unit
) : BaseRecyclerViewAdapter<AddressInfo, BaseViewHolder>(layoutResId, data) {

    override fun bindTheData(holder: BaseViewHolder, data: AddressInfo, position: Int) {
        with(holder.itemView) {
            // A new holder is built on every bind around the same item view, so no state carries
            // over between binds and bindData sets all view state.
            AddressInfoHolder(this).bindData(data, type, position, listener, mOnCallPhoneListener)
        }
    }

    class AddressInfoHolder(itemView: View) : BaseViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bindData(data: AddressInfo, type: Int, position: Int, listener: (AddressInfo, Int) -> Unit, mOnCallPhoneListener: (String) -> Unit) {
            data.loge()
            // The confirmed branch below hides this badge, so it is shown again on every bind
            // before the status is picked; otherwise a recycled row would keep it hidden.
            itemView.findViewById<CardView>(R.id.cv_audit_status).visibility = View.VISIBLE
            // Teachers get a fixed label and everyone else gets their relation; the label goes
            // into the name line and into the pending and rejected notes.
            val relationString = if (type == 0) "老师" else data.relation
            if (type == 0) {
                itemView.findViewById<TextView>(PrincipalR.id.tv_teacher_ame).text = data.teacherName
                itemView.findViewById<TextView>(PrincipalR.id.tv_mobile).text = data.mobile

                // A null or empty photo URL shows the placeholder image instead of loading
                // anything.
                if (data.checkinPhoto.isNullOrEmpty()) {
                    itemView.findViewById<ImageView>(PrincipalR.id.iv_face).setImageResource(PrincipalR.mipmap.ic_face_no_upload)
                } else {
                    itemView.context.displayCircleImage(data.checkinPhoto, itemView.findViewById<ImageView>(PrincipalR.id.iv_face))
                }
                // The listener is replaced on each bind so it captures this item's number, not the
                // number of the row's previous item.
                itemView.findViewById<ImageView>(PrincipalR.id.iv_phone).setOnClickListener {
                    mOnCallPhoneListener(data.mobile)
                }
            } else {
                // For example, name A and relation B give "A  (B)", with two spaces.
                itemView.findViewById<TextView>(PrincipalR.id.tv_teacher_ame).text = "${data.name}  ($relationString)"
                itemView.findViewById<TextView>(PrincipalR.id.tv_mobile).text = data.phone

                if (data.picture.isNullOrEmpty()) {
                    itemView.findViewById<ImageView>(PrincipalR.id.iv_face).setImageResource(PrincipalR.mipmap.ic_face_no_upload)
                } else {
                    itemView.context.displayCircleImage(data.picture, itemView.findViewById<ImageView>(PrincipalR.id.iv_face))
                }
                itemView.findViewById<ImageView>(PrincipalR.id.iv_phone).setOnClickListener {
                    mOnCallPhoneListener(data.phone)
                }
            }

            // Only the exact string "1" counts as active; any other value takes the not-activated
            // branch.
            if (data.isActive == "1") {
                // Type 0 checks checkinPhoto and only type 1 checks picture, so an active row with
                // any other type always lands in the not-added branch.
                if ((type == 0 && !data.checkinPhoto.isNullOrEmpty()) || (1 == type && !data.picture.isNullOrEmpty())) {
                    // 已激活  现在单独判断是否已填写照片
                    when (data.auditStatus) {
                        "0" -> {
                            // Audit status "0" shows the pending badge and note, "2" shows the
                            // rejected ones, and any other value hides the badge.
                            itemView.findViewById<TextView>(R.id.tv_audit_status).text = "待确认"
                            itemView.findViewById<TextView>(R.id.tv_audit_status).setBackgroundColor(Color.parseColor("#F0FFE8"))
                            itemView.findViewById<TextView>(R.id.tv_audit_status).setTextColor(Color.parseColor("#3ADB86"))
                            itemView.findViewById<TextView>(PrincipalR.id.tv_active).text = "(照片待${relationString}确认)"
                        }
                        "2" -> {
                            itemView.findViewById<TextView>(R.id.tv_audit_status).text = "已拒绝"
                            itemView.findViewById<TextView>(R.id.tv_audit_status).setBackgroundColor(Color.parseColor("#FFF6E8"))
                            itemView.findViewById<TextView>(R.id.tv_audit_status).setTextColor(Color.parseColor("#F8B551"))
                            itemView.findViewById<TextView>(PrincipalR.id.tv_active).text = "(照片被${relationString}拒绝)"
                        }
                        else -> {
                            // Confirmed ("1"): no badge and no note, whatever the recycled row showed.
                            itemView.findViewById<CardView>(R.id.cv_audit_status).visibility = View.GONE
                            itemView.findViewById<TextView>(PrincipalR.id.tv_active).text = ""
                        }
                    }
                } else {
                    // 未填写照片
                    itemView.findViewById<TextView>(R.id.tv_audit_status).text = "未添加"
                    itemView.findViewById<TextView>(R.id.tv_audit_status).setBackgroundColor(Color.parseColor("#E8F7FF"))
                    itemView.findViewById<TextView>(R.id.tv_audit_status).setTextColor(Color.parseColor("#4CA0FF"))
                    itemView.findViewById<TextView>(PrincipalR.id.tv_active).text = "(照片尚未添加)"
                }
            } else {
                itemView.findViewById<TextView>(R.id.tv_audit_status).text = "未激活"
                itemView.findViewById<TextView>(R.id.tv_audit_status).setBackgroundColor(Color.parseColor("#FFE8E8"))
                itemView.findViewById<TextView>(R.id.tv_audit_status).setTextColor(Color.parseColor("#F86151"))
                itemView.findViewById<TextView>(PrincipalR.id.tv_active).text = "(账号未激活)"
            }
            // position is the value passed at bind time and stays as captured until the row is
            // bound again.
            itemView.setOnClickListener {
                listener(data, position)
            }
        }
    }
}
