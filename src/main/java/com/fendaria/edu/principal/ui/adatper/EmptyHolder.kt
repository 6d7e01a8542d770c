/*
 * Sets the message text of an empty-state row by looking up tv_empty_msg on each call.
 */
package com.fendaria.edu.principal.ui.adatper

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.principal.R

class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun setMessage(msg: String) {
        itemView.findViewById<TextView>(R.id.tv_empty_msg).text = msg
    }
}
