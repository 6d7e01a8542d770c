package com.fendaria.edu.library.ui

import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.fendaria.edu.library.R

/**
 * A text that is cut to a few lines with a "全文" link after it; the link shows the whole text
 * with a "收起" link that folds it again. Texts that fit in those lines are shown as they are.
 * In a RecyclerView the row passes its text, the width the text gets and the state to keep
 * through updateForRecyclerView; getExpandState() tells the current state (0 folded, 1 unfolded).
 */
class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var expandState = STATE_COLLAPSED
    private var fullText: CharSequence = ""
    private var layoutWidth = 0

    init {
        movementMethod = LinkMovementMethod.getInstance()
        highlightColor = Color.TRANSPARENT
    }

    /** 0 while folded, 1 while unfolded. */
    fun getExpandState(): Int = expandState

    /**
     * Shows [text] laid out at [width] px (padding included) in [state]: 0 folded, otherwise unfolded.
     */
    fun updateForRecyclerView(text: String, width: Int, state: Int) {
        fullText = text
        layoutWidth = width
        expandState = if (state == STATE_COLLAPSED) STATE_COLLAPSED else STATE_EXPANDED
        render()
    }

    private fun render() {
        val width = layoutWidth - compoundPaddingLeft - compoundPaddingRight
        if (width <= 0 || lineCount(fullText, width) <= COLLAPSED_LINES) {
            text = fullText
            return
        }
        if (expandState == STATE_EXPANDED) {
            text = SpannableStringBuilder(fullText).append(' ').append(toggle(R.string.lib_expandable_collapse))
            return
        }
        val link = toggle(R.string.lib_expandable_expand)
        val firstLines = staticLayout(fullText, width)
        var end = firstLines.getLineEnd(COLLAPSED_LINES - 1)
        var shown = cut(end, link)
        while (end > 0 && lineCount(shown, width) > COLLAPSED_LINES) {
            end--
            shown = cut(end, link)
        }
        text = shown
    }

    private fun cut(end: Int, link: CharSequence): CharSequence =
        SpannableStringBuilder(fullText.subSequence(0, end).trimEnd()).append(ELLIPSIS).append(link)

    private fun toggle(textRes: Int): CharSequence {
        val label = context.getString(textRes)
        val linkColor = ContextCompat.getColor(context, R.color.lib_expandable_toggle)
        val span = object : ClickableSpan() {
            override fun onClick(widget: View) {
                expandState = if (expandState == STATE_COLLAPSED) STATE_EXPANDED else STATE_COLLAPSED
                render()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = linkColor
                ds.isUnderlineText = false
            }
        }
        return SpannableStringBuilder(label).apply {
            setSpan(span, 0, label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun lineCount(text: CharSequence, width: Int): Int = staticLayout(text, width).lineCount

    @Suppress("DEPRECATION")
    private fun staticLayout(text: CharSequence, width: Int): StaticLayout =
        StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)

    private companion object {
        const val STATE_COLLAPSED = 0
        const val STATE_EXPANDED = 1
        const val COLLAPSED_LINES = 4
        const val ELLIPSIS = "…"
    }
}
