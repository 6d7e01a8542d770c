/*
 * Shows a campus introduction web page inside a pull-to-refresh container and connects the page's
 * scripts to native screens. initView builds the title bar and the WebView, blocks in-page
 * navigation and registers a script bridge named "campusContext". Each bridge method reads a JSON
 * string and dials a number, opens a link outside the app, or starts a teacher or album screen.
 * The canRefresh flag gates initData: it starts true, loadWebViewUrl clears it after one load, and
 * a pull-to-refresh sets it again before calling initData.
 */
package com.fendaria.edu.principal.business.style

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.utils.BarUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tbruyelle.rxpermissions2.RxPermissions
import com.fendaria.edu.library.XcSp
import com.fendaria.edu.library.base.BaseActivity
import com.fendaria.edu.library.extension.callPhone
import com.fendaria.edu.library.extension.clearWebView
import com.fendaria.edu.library.extension.initWebView
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.library.extension.statusBarDark
import com.fendaria.edu.library.ui.WebViewCompat
import com.fendaria.edu.library.util.SPUtil
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.common.AlbumActivity

import kotlinx.android.synthetic.main.activity_school_profile.*
import org.jetbrains.anko.setTextColorResource
import org.json.JSONObject

/**
 * 校园介绍
 */
class SchoolProfileActivity : BaseActivity() {
    /**
     * Keeps initData from reloading the page on every call; only the first call and each
     * pull-to-refresh reach loadWebViewUrl.
     */
    private var canRefresh = true
    lateinit private var mWebView: WebViewCompat
    /**
     * Together with newScale, holds the latest zoom factors reported by onScaleChanged.
     */
    private var oldScale: Float = 0f
    private var newScale: Float = 0f
    lateinit var rxPermissions: RxPermissions

    override fun isShowToolbar() = false

    override fun getContentViewId() = R.layout.activity_school_profile

    override fun setContentViewBefore() {
        super.setContentViewBefore()
        statusBarDark(this)
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun initView() {
        rxPermissions = RxPermissions(this)
        rl_title.findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_arraw_back_black_24dp)
        rl_title.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        rl_title.findViewById<TextView>(R.id.tv_toolbar_title).text = "校园介绍"
        rl_title.findViewById<TextView>(R.id.tv_toolbar_title).setTextColorResource(R.color.black_333)
        // On Lollipop and later, moves the title bar down by the status bar height so the status
        // bar does not cover it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val lp = rl_title.layoutParams as RelativeLayout.LayoutParams
            lp.topMargin = BarUtils.getStatusBarHeight(this)
            rl_title.layoutParams = lp
        }
        mWebView = WebViewCompat(this)
        srl.addView(mWebView)

        // The layout params exist only because addView has attached the WebView to srl, so these
        // lines must follow it.
        val params = mWebView!!.layoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        mWebView!!.layoutParams = params
        mWebView!!.initWebView()

        // Page scripts call the JSInterface methods through this name, each with one JSON string
        // argument.
        mWebView!!.addJavascriptInterface(JSInterface(), "campusContext")

        mWebView!!.isHorizontalScrollBarEnabled = false

        // 拦截页面内的所有跳转，由 JS 接口处理
        mWebView!!.webViewClient = object : WebViewClient() {

            // Returning true cancels every navigation, so links never load in this WebView; the
            // page must use the bridge instead. Both overloads are kept so that older and newer
            // API levels behave the same.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return true
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return true
            }

            override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
                super.onScaleChanged(view, oldScale, newScale)
                this@SchoolProfileActivity.oldScale = oldScale
                this@SchoolProfileActivity.newScale = newScale
            }
        }

        mWebView!!.webChromeClient = object : WebChromeClient() {
            override
            // Returning false leaves alert dialogs to the WebView's default handling.
            fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return false
            }
        }
        // The child counts as able to scroll up while it is scrolled or not at its top, so a pull
        // starts a refresh only when the page is at its very top.
        srl.setOnChildScrollUpCallback { _, _ -> mWebView!!.scrollY != 0 || !mWebView!!.isTop }
        srl.setOnRefreshListener {
            canRefresh = true
            initData()
        }
        srl.setColorSchemeColors(resources.getColor(R.color.colorDefault))
    }

    override fun onDestroy() {
        super.onDestroy()
        mWebView.clearWebView()
    }


    override fun initData() {
        if (canRefresh) {
            loadWebViewUrl()
        }
    }

    private fun loadWebViewUrl() {
        // The URL comes from preferences that this code never writes, so it reads whatever value
        // was saved there.
        val url = SPUtil.getInstance().getString(XcSp.CAMPUS_HOME_URL)
        loge("美丽校园url = " + url)
        mWebView.loadUrl(url)
        canRefresh = false
        // Stops the spinner as soon as the load starts, not when the page finishes.
        srl!!.isRefreshing = false
    }

    inner class JSInterface {

        /**
         * WebView calls bridge methods on its own background thread, not the main thread.
         */
        @JavascriptInterface
        fun phoneCall(str: String) {
            loge(str)
            // Gson returns null for empty input, which leads to the error toast. For example
            // '{"tel":"123"}' dials 123, while '{}' shows the message that no phone number was
            // given.
            val jObject = Gson().fromJson(str, JsonObject::class.java)
            if (jObject != null) {
                val phone = jObject.get("tel")
                if (phone != null) {
                    callPhone(this@SchoolProfileActivity, phone.asString)
                } else {
                    Toast.makeText(this@SchoolProfileActivity, "校区未提供联系电话！", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this@SchoolProfileActivity, "获取校区电话出错！", Toast.LENGTH_SHORT).show()
            }
        }

        @JavascriptInterface
        fun addressLook(str: String) {
            // JSONObject throws if str is not a JSON object, and getString throws if "href" is
            // missing.
            val jsonObject = JSONObject(str)
            loge("address:$str")
            val intent = Intent()
            intent.data = Uri.parse(jsonObject.getString("href"))
            intent.action = "android.intent.action.VIEW"
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            // With no component or selector set, the system picks the handler from the action, the
            // href data and the browsable category alone.
            intent.component = null
            intent.selector = null
            startActivity(intent)
        }

        @JavascriptInterface
        fun headImg(str: String) {
            loge(str)
            val jObject = Gson().fromJson(str, JsonObject::class.java)
            if (jObject != null) {
                val intent = Intent(this@SchoolProfileActivity, SchoolTeacherDetailActivity::class.java)
                // If "href" is missing, get returns null and asString throws.
                intent.putExtra("url", jObject.get("href").asString)
                intent.putExtra("title", "教师详情")
                startActivity(intent)
            } else {
                Toast.makeText(this@SchoolProfileActivity, "获取教师信息出错！", Toast.LENGTH_SHORT).show()
            }
        }

        @JavascriptInterface
        fun manyTeacher(str: String) {
            val jObject = Gson().fromJson(str, JsonObject::class.java)
            if (jObject != null) {
                val intent = Intent(this@SchoolProfileActivity, SchoolTeacherListActivity::class.java)
                intent.putExtra("url", jObject.get("href").asString)
                intent.putExtra("title", "教师详情")
                startActivity(intent)
            } else {
                Toast.makeText(this@SchoolProfileActivity, "获取教师列表出错！", Toast.LENGTH_SHORT).show()
            }
        }

        @JavascriptInterface
        fun nurseryImg(str: String) {
            loge(str)
            val jObject = Gson().fromJson(str, JsonObject::class.java)
            if (jObject != null) {
                val intent = Intent(this@SchoolProfileActivity, AlbumActivity::class.java)
                // The whole JSON object is passed on as a string, and showDelete false asks the
                // album screen to hide deletion.
                intent.putExtra("albumInfo", jObject.toString())
                intent.putExtra("showDelete", false)
                startActivity(intent)
            } else {
                Toast.makeText(this@SchoolProfileActivity, "获取相册失败！", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
