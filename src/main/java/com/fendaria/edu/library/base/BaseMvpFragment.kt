package com.fendaria.edu.library.base

import android.os.Bundle

/**
 * A BaseFragment with a presenter: created and attached in onCreate (before initView), detached
 * in onDestroy.
 */
abstract class BaseMvpFragment<V : IBaseView, P : BasePresenter<V>> : BaseFragment() {
    var mPresenter: P? = null
        private set

    abstract fun initPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val presenter = initPresenter()
        @Suppress("UNCHECKED_CAST")
        presenter.attachView(this as V)
        mPresenter = presenter
        (presenter as? IPresenter)?.start()
    }

    override fun onDestroy() {
        mPresenter?.detachView()
        super.onDestroy()
    }
}
