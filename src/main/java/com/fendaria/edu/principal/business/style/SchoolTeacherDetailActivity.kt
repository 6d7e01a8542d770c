/*
 * Shows one teacher's profile page in a WebView, loaded from the "url" extra, under a custom title
 * bar that sits just below the hidden status bar. The title starts as fixed text and is replaced
 * by the page's title: first by MyWebChormeClient when a non-empty title arrives, then by
 * onPageFinished. Page script can call headImg through the "campusContext" bridge with a JSON
 * string, which opens AlbumActivity with that JSON and with deletion turned off. The WebView is
 * cleared in onDestroy.
 */
package com.fendaria.edu.principal.business.style

import android.content.Intent
import android.graphics.Color
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.Toolbar

import com.blankj.utilcode.utils.BarUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fendaria.edu.library.base.BaseActivity
import com.fendaria.edu.library.extension.clearWebView
import com.fendaria.edu.library.extension.hideStatusBar
import com.fendaria.edu.library.extension.initWebView
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.common.AlbumActivity
import kotlinx.android.synthetic.main.activity_school_teacher_detail.*

/**
 * 园所风采-师资力量-教师信息
 */
class SchoolTeacherDetailActivity : BaseActivity() {
    // Filled from the "url" extra in initView and loaded once there; it stays empty until then.
    var url = ""

    // The title bar comes from the rl_title layout instead, set up in initView.
    override fun isShowToolbar(): Boolean {
        return false
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_school_teacher_detail
    }

    // Runs before the layout is set, so the status bar is hidden first; initView then moves
    // rl_title down by the status bar height to make up for it.
    override fun setContentViewBefore() {
        super.setContentViewBefore()
        hideStatusBar()
    }

    override fun initView() {
        rl_title.findViewById<Toolbar>(R.id.toolBar).setNavigationIcon(R.drawable.ic_arrow_left_white)
        rl_title.findViewById<Toolbar>(R.id.toolBar).setNavigationOnClickListener {
            finish()
        }
        rl_title.findViewById<TextView>(R.id.tv_toolbar_title).text = "个人资料"
        // On Lollipop and later, topMargin is set to the status bar height, so the title is drawn
        // below the status bar area and not under it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            val params = rl_title.layoutParams as RelativeLayout.LayoutParams
            params.topMargin = BarUtils.getStatusBarHeight(this)
            rl_title.layoutParams = params
        }
        url = intent.getStringExtra("url")

        // LOAD_NO_CACHE sends every load to the network, so an edited profile is never served from
        // cache.
        webview.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webview.settings?.defaultTextEncodingName = "utf-8"
        // All four channels are 0, which makes the background fully transparent so the layout
        // behind the page shows through.
        webview.setBackgroundColor(Color.argb(0, 0, 0, 0)) // 设置背景色
        webview.initWebView()
        // Registered before loadUrl, so the page's script can already find campusContext when it
        // runs.
        webview.addJavascriptInterface(JSInterface(), "campusContext")
        webview.webChromeClient = MyWebChormeClient()
        webview.webViewClient = object : WebViewClient() {
            // Returning false lets the WebView open links itself, inside this screen.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // This sets whatever title the page has, even an empty one, whereas
                // onReceivedTitle skips empty titles.
                rl_title.findViewById<TextView>(R.id.tv_toolbar_title).text = view?.title
            }
        }
        webview.loadUrl(url)
    }


    override fun initData() {
    }

    inner class MyWebChormeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // Null or empty titles are ignored, so the current text is kept.
            if (!title.isNullOrEmpty()) {
                rl_title.findViewById<TextView>(R.id.tv_toolbar_title).text = title
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        webview.clearWebView()
    }

    /**
     * webView相关
     */
    inner class JSInterface {
        /**
         * 查看头像
         */
        @JavascriptInterface
        fun headImg(str: String) {
            loge("str:$str")
            // Gson returns null for empty input, which leads to the toast below.
            val obj: JsonObject? = Gson().fromJson(str, JsonObject::class.java)
            if (obj != null) {
                //打开相册
                val intent = Intent(this@SchoolTeacherDetailActivity, AlbumActivity::class.java)
                // The parsed object is serialized back to a string and passed whole, and
                // showDelete is false, so the album opens with delete turned off.
                intent.putExtra("albumInfo", obj.toString())
                intent.putExtra("showDelete", false)
                startActivity(intent)
            } else {
                Toast.makeText(this@SchoolTeacherDetailActivity, "获取相册失败！", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
