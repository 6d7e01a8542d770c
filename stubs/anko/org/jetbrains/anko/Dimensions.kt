/*
 * Stand-in for the Anko library (org.jetbrains.anko), which no registry here serves: dip to pixels.
 */
package org.jetbrains.anko

import android.content.Context

/** dip converted to pixels with the display density, truncated. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()
