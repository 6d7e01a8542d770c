package com.fendaria.edu.library.base

import com.fendaria.edu.library.http.XcError

/**
 * The view side of MVP. rxRequest shows and hides the progress around a request and reports a
 * failure through showError(XcError), which by default shows its message.
 */
interface IBaseView {
    fun showProgress()

    fun hideProgress()

    fun showError(error: String)

    fun showError(xcError: XcError) {
        showError(xcError.msg)
    }
}
