package com.fendaria.edu.library.extension

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Sets a WebView up for the app's pages: JavaScript and DOM storage on, pages fit the width, links
 * open inside the view. The cache mode is left as the caller set it, and the clients may be
 * replaced afterwards.
 */
@SuppressLint("SetJavaScriptEnabled")
fun initWebView(webView: WebView) {
    val settings = webView.settings
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true
    settings.useWideViewPort = true
    settings.loadWithOverviewMode = true
    settings.defaultTextEncodingName = "utf-8"
    webView.webViewClient = WebViewClient()
    webView.webChromeClient = WebChromeClient()
}

@JvmName("initWebViewOf")
fun WebView.initWebView() {
    initWebView(this)
}

/** Tears a WebView down (from onDestroy): stops it, empties it, detaches and destroys it. */
fun clearWebView(webView: WebView) {
    webView.stopLoading()
    webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
    webView.clearHistory()
    (webView.parent as? ViewGroup)?.removeView(webView)
    webView.removeAllViews()
    webView.destroy()
}

@JvmName("clearWebViewOf")
fun WebView.clearWebView() {
    clearWebView(this)
}
