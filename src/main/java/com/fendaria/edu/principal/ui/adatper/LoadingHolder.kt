/*
 * Binds a LoadingDomain to a list row: the message goes into the text view, the type sets the
 * progress bar's visibility, and taps on the row call its listener.
 */
package com.fendaria.edu.principal.ui.adatper

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.LoadingDomain

class LoadingHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun exchangeState(loadingDomain: LoadingDomain) {
        itemView.findViewById<TextView>(R.id.tv_msg).text = loadingDomain.msg
        // Only type 0 shows the bar; every other type hides it.
        itemView.findViewById<ProgressBar>(R.id.pb_bar).visibility =
            if (loadingDomain.type == 0) View.VISIBLE else View.GONE
        itemView.setOnClickListener { loadingDomain.listener.invoke(Unit) }
    }
}
