package com.fendaria.edu.library.base

/**
 * mView is set while the screen is attached and null after it detaches, so results that arrive
 * later are dropped by the mView?.x() calls.
 */
abstract class BasePresenter<V : IBaseView> {
    var mView: V? = null

    fun attachView(view: V) {
        mView = view
    }

    fun detachView() {
        mView = null
    }
}
