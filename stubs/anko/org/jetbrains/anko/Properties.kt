/*
 * Stand-in for the Anko library (org.jetbrains.anko), which no registry here serves: set-only view
 * properties (colours, colour resources, image resource). They cannot be read back.
 */
package org.jetbrains.anko

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

var View.backgroundColor: Int
    get() = throw UnsupportedOperationException("backgroundColor cannot be read")
    set(value) = setBackgroundColor(value)

var View.backgroundColorResource: Int
    get() = throw UnsupportedOperationException("backgroundColorResource cannot be read")
    set(value) = setBackgroundColor(ContextCompat.getColor(context, value))

var TextView.textColor: Int
    get() = throw UnsupportedOperationException("textColor cannot be read")
    set(value) = setTextColor(value)

// Its setter compiles to the same JVM method as the function setTextColorResource, which therefore
// lives in another file (TextViews.kt).
var TextView.textColorResource: Int
    get() = throw UnsupportedOperationException("textColorResource cannot be read")
    set(value) = setTextColor(ContextCompat.getColorStateList(context, value))

var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("imageResource cannot be read")
    set(value) = setImageResource(value)
