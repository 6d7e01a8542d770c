package com.fendaria.edu.library.base

import android.os.Bundle

/**
 * A BaseActivity with a presenter: created by initPresenter() and attached to this view before
 * initView() runs, detached in onDestroy so that later results are dropped.
 */
abstract class BaseMvpActivity<V : IBaseView, P : BasePresenter<V>> : BaseActivity() {
    var mPresenter: P? = null
        private set

    @JvmName("presenterOf")
    fun getMPresenter(): P? = mPresenter

    abstract fun initPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        val presenter = initPresenter()
        @Suppress("UNCHECKED_CAST")
        presenter.attachView(this as V)
        mPresenter = presenter
        (presenter as? IPresenter)?.start()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        mPresenter?.detachView()
        super.onDestroy()
    }
}
