package com.fendaria.edu.library.base

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar

/**
 * The spinner behind showProgress/hideProgress of one screen. Showing it twice shows it once, and
 * neither call touches a window once the activity is finishing or gone.
 */
internal class LoadingDialog {
    private var dialog: Dialog? = null

    fun show(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) return
        val shown = dialog ?: Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(ProgressBar(activity))
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCanceledOnTouchOutside(false)
        }.also { dialog = it }
        if (!shown.isShowing) shown.show()
    }

    fun hide(activity: Activity) {
        val shown = dialog ?: return
        if (shown.isShowing && !activity.isDestroyed) shown.dismiss()
    }
}
