/*
 * Shows short toasts, default or centred, from a nullable Context, a Context or a Fragment; every
 * form ends in a Context? function that returns without showing anything when the context is null.
 */
package com.fendaria.edu.library.extension

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import androidx.fragment.app.Fragment

fun toast(context: Context?, msg: String) {
    context ?: return
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

/**
 * As an extension this compiles to the same (Context, String) JVM signature as toast above, so it
 * needs another JVM name.
 */
@JvmName("toastOf")
fun Context.toast(msg: String) {
    toast(this, msg)
}

fun Fragment.toast(msg: String) {
    toast(context, msg)
}

/** A toast in the middle of the screen. */
fun toastAtMiddle(context: Context?, msg: String) {
    context ?: return
    val toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}

fun toastAtMiddle(fragment: Fragment, msg: String) {
    toastAtMiddle(fragment.context, msg)
}

@JvmName("toastAtMiddleOf")
fun Context.toastAtMiddle(msg: String) {
    toastAtMiddle(this, msg)
}

@JvmName("toastAtMiddleOfFragment")
fun Fragment.toastAtMiddle(msg: String) {
    toastAtMiddle(context, msg)
}
