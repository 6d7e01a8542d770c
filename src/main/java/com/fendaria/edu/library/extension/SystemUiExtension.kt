package com.fendaria.edu.library.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

/*
 * Status bar, navigation bar, keyboard and dialer helpers.
 */

/**
 * Makes the status bar transparent and lets the content draw under it (callers pad their top
 * views by the status bar's height). The icons keep their colour.
 */
fun Activity.hideStatusBar() {
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = Color.TRANSPARENT
    val decor = window.decorView
    decor.systemUiVisibility = decor.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
}

private fun Activity.statusBarIcons(dark: Boolean) {
    hideStatusBar()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val decor = window.decorView
        decor.systemUiVisibility = if (dark) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}

/** A transparent status bar over the content, with dark icons (for a light top of the screen). */
fun statusBarDark(activity: Activity) {
    activity.statusBarIcons(true)
}

@JvmName("statusBarDarkOf")
fun Activity.statusBarDark() {
    statusBarIcons(true)
}

/** A transparent status bar over the content, with light icons (for a dark top of the screen). */
fun statusBarLight(activity: Activity) {
    activity.statusBarIcons(false)
}

@JvmName("statusBarLightOf")
fun Activity.statusBarLight() {
    statusBarIcons(false)
}

/** Full screen: hides the status and navigation bars until the user swipes them back. */
fun hideSNBar(activity: Activity) {
    activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
}

/** Hides the soft keyboard, whichever view has the focus. */
fun hideSoftInput1(activity: Activity) {
    val view = activity.currentFocus ?: activity.window.decorView
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

@JvmName("hideSoftInput1Of")
fun Activity.hideSoftInput1() {
    hideSoftInput1(this)
}

private fun dialIntent(phone: String) = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))

/** Opens the dialer with the number filled in. */
fun callPhone(activity: Activity, phone: String) {
    activity.startActivity(dialIntent(phone))
}

fun callPhone(fragment: Fragment, phone: String) {
    fragment.startActivity(dialIntent(phone))
}

/** [width, height] of the screen in pixels. */
fun getScreenSize(context: Context): IntArray {
    val metrics = context.resources.displayMetrics
    return intArrayOf(metrics.widthPixels, metrics.heightPixels)
}
