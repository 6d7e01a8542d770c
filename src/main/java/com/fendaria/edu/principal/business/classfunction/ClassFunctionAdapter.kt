/*
 * Binds each ClassFunction into a list row showing its title, publisher, publish time and read
 * count. It also fills a coloured status badge worked out from auditStatus and then publishStatus.
 * A row click hands the bound item to the listener supplied by the screen.
 */
package com.fendaria.edu.principal.business.classfunction

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import androidx.annotation.LayoutRes
import com.fendaria.edu.library.base.BaseRecyclerViewAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.principal.domain.ClassFunction
import kotlinx.android.synthetic.main.item_class_funtion.view.*

class ClassFunctionAdapter(@LayoutRes layoutResId: Int, data: List<ClassFunction>, private val listener: (ClassFunction)-> Unit) :
    BaseRecyclerViewAdapter<ClassFunction, BaseViewHolder>(layoutResId, data) {

    override fun bindTheData(holder: BaseViewHolder, data: ClassFunction, position: Int) {
        // A fresh Holder wraps the recycled itemView on every bind, and all state lives in the
        // views.
        Holder(holder.itemView).bindData(data, listener)
    }


    class Holder(itemView: View):BaseViewHolder(itemView){
        @SuppressLint("SetTextI18n")
        fun bindData(data: ClassFunction, listener: (ClassFunction)-> Unit){
            itemView.tv_title.text = data.title
            itemView.tv_name.text = "发布人：${data.publishName}"
            itemView.tv_time.text = data.publishTime
            // For example, 12 readers out of 30 shows "阅读：12/30".
            itemView.tv_read_num.text = "阅读：${data.alreadyReadNum}/${data.totalNum}"

            // auditStatus "1" is pending review and "3" is rejected. Only "2" defers to
            // publishStatus, where "0" is pending publish, "1" is published and "2" is expired.
            // Any other value leaves tv_status untouched.
            when (data.auditStatus) {
                "1" -> {
                    itemView.tv_status.text = "待审核"
                    itemView.tv_status.setTextColor(Color.parseColor("#F8B551"))
                    itemView.tv_status.setBackgroundColor(Color.parseColor("#FFF6E8"))
                }
                "2" -> {
                    when (data.publishStatus) {
                        "0" -> {
                            itemView.tv_status.text = "待发布"
                            itemView.tv_status.setTextColor(Color.parseColor("#859FFF"))
                            itemView.tv_status.setBackgroundColor(Color.parseColor("#E9EEFF"))

                        }
                        "1" -> {
                            itemView.tv_status.text = "已发布"
                            itemView.tv_status.setTextColor(Color.parseColor("#4CA0FF"))
                            itemView.tv_status.setBackgroundColor(Color.parseColor("#E8F7FF"))

                        }
                        "2" -> {
                            itemView.tv_status.text = "已过期"
                            itemView.tv_status.setTextColor(Color.parseColor("#7C7C7C"))
                            itemView.tv_status.setBackgroundColor(Color.parseColor("#EBEBEB"))
                        }
                    }
                }
                "3" ->{
                    itemView.tv_status.text = "未通过"
                    itemView.tv_status.setTextColor(Color.parseColor("#F86151"))
                    itemView.tv_status.setBackgroundColor(Color.parseColor("#FFE8E8"))
                }
            }

            // The listener is replaced on each bind, so it always receives the item currently
            // shown.
            itemView.setOnClickListener {
                listener(data)
            }
        }

    }
}
