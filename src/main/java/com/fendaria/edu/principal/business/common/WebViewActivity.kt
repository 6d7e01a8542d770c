/*
 * Shows either a web page or an inline HTML string passed in through intent extras, with the title
 * extra shown in the centered toolbar. initView reads the extras, prepares the view with
 * initWebView and a custom chrome client, then loads the content; onDestroy hands the view to
 * clearWebView.
 */
package com.fendaria.edu.principal.business.common

import android.annotation.SuppressLint
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.fendaria.edu.library.base.BaseActivity
import com.fendaria.edu.library.extension.clearWebView
import com.fendaria.edu.library.extension.initWebView
import com.fendaria.edu.principal.R
import kotlinx.android.synthetic.main.activity_web_view.*

class WebViewActivity : BaseActivity() {

    var title = ""
    var url = ""
    var content: String? = null
    override fun getContentViewId(): Int {
        return R.layout.activity_web_view
    }

    override fun initData() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        // Missing title and url extras become empty strings; content stays null when absent.
        title = intent.getStringExtra("title") ?: ""
        url = intent.getStringExtra("url") ?: ""
        content = intent.getStringExtra("content")
        setToolBarCenterTitle(title)

        initWebView(webview)

        webview.webChromeClient = MyWebChormeClient()

        try {
            // A non-empty url takes precedence over content; e.g. with url empty and content
            // "<p>Hi</p>", that HTML is rendered as text/html in UTF-8 with no base URL.
            // Exceptions thrown while starting the load are caught and ignored.
            if (url.isNotEmpty()) {
                webview.loadUrl(url)
            } else {
                webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
            }
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        clearWebView(webview)
    }

    inner class MyWebChormeClient : WebChromeClient() {

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)

            if (this@WebViewActivity.title.isEmpty()) {
            }
        }

    }

}
