package com.fendaria.edu.library.listener

/** The two buttons of a common two-button dialog. */
interface OnCommonDialogListener {
    fun onRightClick()

    fun onLeftClick()
}
