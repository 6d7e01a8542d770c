/*
 * Stand-in for the Anko library (org.jetbrains.anko), which no registry here serves: a short toast.
 */
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
