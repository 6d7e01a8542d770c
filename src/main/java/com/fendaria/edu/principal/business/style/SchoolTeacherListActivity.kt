/*
 * Shows the teacher list page in a WebView, loaded from the "url" extra, under the title "师资力量".
 * That title is replaced by the page's own title once loading ends. When page script calls
 * clickDetail through the "campusContext" bridge, the "href" field of the JSON is passed as "url"
 * to SchoolTeacherDetailActivity. The WebView is cleared in onDestroy.
 */
package com.fendaria.edu.principal.business.style

import android.content.Intent
import android.graphics.Color
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fendaria.edu.library.base.BaseActivity
import com.fendaria.edu.library.extension.clearWebView
import com.fendaria.edu.library.extension.initWebView
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.principal.R
import kotlinx.android.synthetic.main.activity_school_teacher_list.*

class SchoolTeacherListActivity : BaseActivity() {
    // Filled from the "url" extra in initView and loaded once.
    var url = ""

    override fun getContentViewId(): Int {
        return R.layout.activity_school_teacher_list
    }

    override fun initView() {
        setToolBarCenterTitle("师资力量")
        url = intent.getStringExtra("url")
        // LOAD_NO_CACHE makes every load fetch the list again from the network.
        webview.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webview.settings?.defaultTextEncodingName = "utf-8"
        webview.setBackgroundColor(Color.argb(0, 0, 0, 0)) // 设置背景色
        webview.initWebView()
        // Registered before loadUrl, so script on the first page can call clickDetail.
        webview.addJavascriptInterface(JSInterface(), "campusContext")
        webview.webViewClient = object : WebViewClient() {
            // Returning false keeps link navigation inside this WebView.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // A null title becomes an empty string, which clears the centre title.
                setToolBarCenterTitle(view?.title ?: "")
            }
        }
        webview.loadUrl(url)
    }


    override fun initData() {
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
         * 点击查看详情
         */
        @JavascriptInterface
        fun clickDetail(str: String) {
            loge(str)
            // Gson gives null for empty input, which takes the toast branch.
            val obj: JsonObject? = Gson().fromJson(str, JsonObject::class.java)
            if (obj != null) {
                val intent = Intent(this@SchoolTeacherListActivity, SchoolTeacherDetailActivity::class.java)
                // Only "href" is read; for example {"href":"/teacher/5"} opens the detail screen
                // with url "/teacher/5".
                intent.putExtra("url", obj.get("href").asString)
                startActivity(intent)
            } else {
                Toast.makeText(this@SchoolTeacherListActivity, "获取教师信息出错！", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
