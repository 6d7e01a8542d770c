/*
 * Logs any value at error level under one shared tag.
 */
package com.fendaria.edu.library.extension

import android.util.Log

private const val TAG = "principal"

fun loge(msg: Any?) {
    // A null msg is logged as the text "null".
    Log.e(TAG, msg.toString())
}

@JvmName("logeReceiver")
fun Any?.loge() {
    loge(this)
}
