/*
 * Stand-in for the Anko library (org.jetbrains.anko), which no registry here serves: a text colour
 * from a colour resource, a plain colour or a selector (its pressed/disabled colours are kept).
 */
package org.jetbrains.anko

import android.widget.TextView
import androidx.core.content.ContextCompat

fun TextView.setTextColorResource(colorId: Int) = setTextColor(ContextCompat.getColorStateList(context, colorId))
