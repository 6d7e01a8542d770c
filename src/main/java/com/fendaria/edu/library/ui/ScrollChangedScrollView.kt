package com.fendaria.edu.library.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * A ScrollView that reports each scroll change, and once scrolling has settled, to its listener.
 */
class ScrollChangedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    interface ScrollViewListener {
        fun onScrollChanged(scrollView: ScrollView, x: Int, y: Int, oldx: Int, oldy: Int)

        /** Called with true when no scroll change has come for a short while. */
        fun onScrollStop(isStop: Boolean)
    }

    private var scrollViewListener: ScrollViewListener? = null

    private val stopCheck = Runnable { scrollViewListener?.onScrollStop(true) }

    fun setScrollViewListener(listener: ScrollViewListener) {
        scrollViewListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val listener = scrollViewListener ?: return
        listener.onScrollChanged(this, l, t, oldl, oldt)
        removeCallbacks(stopCheck)
        postDelayed(stopCheck, STOP_DELAY_MS)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(stopCheck)
        super.onDetachedFromWindow()
    }

    private companion object {
        const val STOP_DELAY_MS = 100L
    }
}
