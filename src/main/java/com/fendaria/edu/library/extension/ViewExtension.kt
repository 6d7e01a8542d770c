package com.fendaria.edu.library.extension

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fendaria.edu.library.R

/**
 * Fills one row of a campus-data table: viewGroup gets one equal-width, centred text cell per
 * string (whatever it showed before is removed), and the arrow shows only when isShowArrow.
 */
fun setCampusDataDetailAdapterItemViewAndData(viewGroup: ViewGroup, texts: List<String>, arrow: ImageView?,
                                              isShowArrow: Boolean) {
    viewGroup.removeAllViews()
    val context = viewGroup.context
    val padding = (10 * context.resources.displayMetrics.density).toInt()
    texts.forEach { text ->
        val cell = TextView(context)
        cell.text = text
        cell.gravity = Gravity.CENTER
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        cell.setTextColor(ContextCompat.getColor(context, R.color.lib_table_cell_text))
        cell.setPadding(0, padding, 0, padding)
        viewGroup.addView(cell, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    }
    arrow?.visibility = if (isShowArrow) View.VISIBLE else View.GONE
}

@JvmName("setCampusDataDetailAdapterItemViewAndDataOf")
fun ViewGroup.setCampusDataDetailAdapterItemViewAndData(texts: List<String>, arrow: ImageView?,
                                                       isShowArrow: Boolean = false) {
    setCampusDataDetailAdapterItemViewAndData(this, texts, arrow, isShowArrow)
}

/** The check-in states, in the order of their dots: normal, leave, absent, late/early, make-up. */
fun getCheckInStatusStrList(): List<String> = listOf("正常", "请假", "缺勤", "迟到/早退", "补勤")

/** The spinner a video player shows while it loads. */
fun Context.initVideoProgressBar(): View {
    val progressBar = ProgressBar(this)
    progressBar.isIndeterminate = true
    return progressBar
}
