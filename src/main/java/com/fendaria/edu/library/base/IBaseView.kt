package com.fendaria.edu.library.base

import com.fendaria.edu.library.http.XcError

/**
 * The view side of MVP. rxRequest shows and hides the progress around a request and reports a
 * failure through showError(XcError); BaseActivity and BaseFragment show its message through
 * showError(String).
 *
 * Every member stays abstract: screens implement both a base class and a contract interface
 * extending this one, and a default body here would make their super.showError(...) calls
 * ambiguous.
 */
interface IBaseView {
    fun showProgress()

    fun hideProgress()

    fun showError(error: String)

    fun showError(xcError: XcError)
}
