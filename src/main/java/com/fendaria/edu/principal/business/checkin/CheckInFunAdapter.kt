/*
 * Feeds check-in count cells to a list-style view. Each cell shows the string at its position in
 * mList as the number, with a fixed label chosen by that position.
 */
package com.fendaria.edu.principal.business.checkin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.fendaria.edu.principal.R

class CheckInFunAdapter(val context: Context, val mList: List<String>) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new view is inflated on every call, and convertView is never reused.
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_checkin_fun, null)
        view.findViewById<TextView>(R.id.tv_num).text = mList[position]
        // Labels follow position, so mList must be ordered absence, late, left early, leave; from
        // index 4 onward the label reads as undefined.
        when (position) {
            0 -> view.findViewById<TextView>(R.id.tv_desc).text = "缺勤(人次)"
            1 -> view.findViewById<TextView>(R.id.tv_desc).text = "迟到(人次)"
            2 -> view.findViewById<TextView>(R.id.tv_desc).text = "早退(人次)"
            3 -> view.findViewById<TextView>(R.id.tv_desc).text = "请假(人次)"
            else -> view.findViewById<TextView>(R.id.tv_desc).text = "未定义"
        }
        return view
    }

    override fun getItem(position: Int): Any {
        return mList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return mList.size
    }
}
