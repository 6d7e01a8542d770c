package com.fendaria.edu.library.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.fendaria.edu.library.http.XcError

/**
 * A fragment showing getContentViewId() as rootView. Once the view exists it runs
 * initView(savedInstanceState, rootView), sets isInited, then calls initData(). Progress is shown
 * through the host screen when it is an IBaseView.
 */
abstract class BaseFragment : AbstractFragment(), IBaseView {
    lateinit var rootView: View

    /** True while the view exists and initView has run. */
    var isInited = false
        private set

    private val loading = LoadingDialog()

    @JvmName("isInitedFun")
    fun isInited(): Boolean = isInited

    abstract fun getContentViewId(): Int

    abstract fun initView(savedInstanceState: Bundle?, view: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(getContentViewId(), container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(savedInstanceState, view)
        isInited = true
        initData()
    }

    override fun onDestroyView() {
        isInited = false
        super.onDestroyView()
    }

    override fun showProgress() {
        val host = activity ?: return
        if (host is IBaseView) host.showProgress() else loading.show(host)
    }

    override fun hideProgress() {
        val host = activity ?: return
        if (host is IBaseView) host.hideProgress() else loading.hide(host)
    }

    override fun showError(error: String) {
        val context = context ?: return
        if (error.isNotEmpty()) Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
    }

    override fun showError(xcError: XcError) {
        showError(xcError.msg)
    }
}
