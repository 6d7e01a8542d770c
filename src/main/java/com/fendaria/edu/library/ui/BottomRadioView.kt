package com.fendaria.edu.library.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.fendaria.edu.library.R

/**
 * One tab of a bottom bar: a text with its icon above (android:text, android:drawableTop). The
 * tabs of one bar act as radio buttons: selecting one deselects its BottomRadioView siblings. The
 * selected tab has the selected state, so state_selected selectors colour its text and icon; the
 * text colour defaults to lib_bottom_radio_text. When a bar is shown with no tab selected, its
 * first tab is selected.
 */
class BottomRadioView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
        isClickable = true
        if (attrs?.getAttributeValue(ANDROID_NS, "textColor") == null) {
            setTextColor(ContextCompat.getColorStateList(context, R.color.lib_bottom_radio_text))
        }
    }

    /** Selects this tab and deselects the other BottomRadioViews of the same bar. */
    fun setItemSelected(selected: Boolean) {
        if (selected) {
            siblings().forEach { if (it !== this) it.isSelected = false }
        }
        isSelected = selected
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val tabs = siblings()
        if (tabs.firstOrNull() === this && tabs.none { it.isSelected }) {
            isSelected = true
        }
    }

    private fun siblings(): List<BottomRadioView> {
        val bar = parent as? ViewGroup ?: return listOf(this)
        return (0 until bar.childCount).mapNotNull { bar.getChildAt(it) as? BottomRadioView }
    }

    private companion object {
        const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
    }
}
