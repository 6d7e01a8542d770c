package com.fendaria.edu.library.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * A GridView as tall as all its rows, for use inside a scroll container.
 */
class NoScrollGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GridView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
