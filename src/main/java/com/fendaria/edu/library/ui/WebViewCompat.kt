package com.fendaria.edu.library.ui

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A WebView that tells whether its content is scrolled to the top, so that a surrounding
 * pull-to-refresh starts only there.
 */
class WebViewCompat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    /** True while the content is at its top. */
    var isTop = true
        private set

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        isTop = t <= 0
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        isTop = scrollY <= 0
    }
}
