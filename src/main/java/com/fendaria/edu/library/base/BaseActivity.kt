package com.fendaria.edu.library.base

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.fendaria.edu.library.R
import com.fendaria.edu.library.app.Configurator
import com.fendaria.edu.library.app.XcCore
import com.fendaria.edu.library.http.XcError

/**
 * A screen with a layout of its own (getContentViewId), shown under the library's toolbar unless
 * isShowToolbar() is false. onCreate runs setContentViewBefore(), sets the content, then
 * initView() and initData(). The toolbar's back icon and the hardware Back key both call
 * onClickBack(), which finishes the screen unless overridden.
 */
abstract class BaseActivity : BaseUmActivity(), IBaseView {
    private var libTitleView: TextView? = null
    private val loading = LoadingDialog()

    /** The toolbar's right text; setToolBarRightText makes it visible. */
    lateinit var toolBarRightView: TextView
        private set

    abstract fun getContentViewId(): Int

    abstract fun initView()

    abstract fun initData()

    open fun isShowToolbar(): Boolean = true

    /** Runs before the content is set, e.g. for window flags. */
    open fun setContentViewBefore() {
    }

    open fun onClickBack() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewBefore()
        if (isShowToolbar()) {
            setContentView(R.layout.lib_layout_toolbar)
            layoutInflater.inflate(getContentViewId(), findViewById<FrameLayout>(R.id.lib_fl_content), true)
            val bar = findViewById<Toolbar>(R.id.lib_toolbar)!!
            (XcCore.getConfigs(Configurator.ConfigKeys.TOOLBAR_BACK_RES) as? Int)?.let { bar.setNavigationIcon(it) }
            bar.setNavigationOnClickListener { onClickBack() }
            libTitleView = findViewById<TextView>(R.id.lib_tv_toolbar_title)
            toolBarRightView = findViewById<TextView>(R.id.lib_tv_toolbar_right)!!
        } else {
            setContentView(getContentViewId())
        }
        initView()
        initData()
    }

    override fun onBackPressed() {
        onClickBack()
    }

    override fun onDestroy() {
        loading.hide(this)
        super.onDestroy()
    }

    fun setToolBarCenterTitle(title: String) {
        libTitleView?.text = title
    }

    /** Shows the right text; a call without a listener keeps the one set before. */
    fun setToolBarRightText(text: String, listener: View.OnClickListener? = null) {
        toolBarRightView.text = text
        toolBarRightView.visibility = View.VISIBLE
        if (listener != null) toolBarRightView.setOnClickListener(listener)
    }

    @JvmName("toolBarRightViewOf")
    fun getToolBarRightView(): TextView = toolBarRightView

    override fun showProgress() {
        loading.show(this)
    }

    override fun hideProgress() {
        loading.hide(this)
    }

    /** Shows the text as a toast (it may be an error, a hint or a success message). */
    override fun showError(error: String) {
        if (error.isNotEmpty()) Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
    }

    override fun showError(xcError: XcError) {
        showError(xcError.msg)
    }
}
