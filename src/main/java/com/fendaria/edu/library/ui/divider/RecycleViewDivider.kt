package com.fendaria.edu.library.ui.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.library.R

/**
 * Separators between the items of a list: a line of [dividerHeight] px in [dividerColor] after
 * every item but the last. The direction comes from the list's LinearLayoutManager (lines between
 * rows for a vertical list, between columns for a horizontal one), so every list gets row
 * separators whatever [orientation] its caller passed; [orientation] (the list's orientation)
 * counts only for other layout managers. A transparent colour leaves a plain gap.
 */
class RecycleViewDivider(
    context: Context,
    private val orientation: Int = LinearLayoutManager.VERTICAL,
    private val dividerHeight: Int = 1,
    dividerColor: Int = ContextCompat.getColor(context, R.color.lib_divider),
) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = dividerColor
        style = Paint.Style.FILL
    }

    private fun isVertical(parent: RecyclerView): Boolean {
        val listOrientation = (parent.layoutManager as? LinearLayoutManager)?.orientation ?: orientation
        return listOrientation == LinearLayoutManager.VERTICAL
    }

    private fun isLast(view: View, parent: RecyclerView, state: RecyclerView.State): Boolean {
        val position = parent.getChildAdapterPosition(view)
        return position == RecyclerView.NO_POSITION || position == state.itemCount - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0)
        } else if (isVertical(parent)) {
            outRect.set(0, 0, 0, dividerHeight)
        } else {
            outRect.set(0, 0, dividerHeight, 0)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val vertical = isVertical(parent)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent, state)) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (vertical) {
                val top = child.bottom + params.bottomMargin + child.translationY.toInt()
                canvas.drawRect(
                    parent.paddingLeft.toFloat(), top.toFloat(),
                    (parent.width - parent.paddingRight).toFloat(), (top + dividerHeight).toFloat(), paint
                )
            } else {
                val left = child.right + params.rightMargin + child.translationX.toInt()
                canvas.drawRect(
                    left.toFloat(), parent.paddingTop.toFloat(),
                    (left + dividerHeight).toFloat(), (parent.height - parent.paddingBottom).toFloat(), paint
                )
            }
        }
    }
}
