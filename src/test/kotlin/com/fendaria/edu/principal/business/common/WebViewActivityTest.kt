/*
 * Checks WebViewActivity's two ways of showing a page. With a url extra it sets the toolbar title
 * and loads that URL. With an empty or missing url it loads the content extra as HTML through
 * loadDataWithBaseURL. The open helper always passes title, url and content together, while the
 * last case builds the intent by hand so that only content is set.
 */
package com.fendaria.edu.principal.business.common

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest : ServerTest() {
    private fun open(url: String, content: String?) = Robolectric.buildActivity(WebViewActivity::class.java,
        Intent().putExtra("title", "邀请家长").putExtra("url", url).putExtra("content", content)).setup().get()

    @Test
    fun showsTheTitleAndTheUrlOrElseTheInlineContent() {
        // trimEnd('/') avoids a double slash whether or not the server URL ends in one.
        val page = TestServer.server.url.trimEnd('/') + "/h5/invite/1"
        val byUrl = open(page, null)
        assertEquals("邀请家长", byUrl.findViewById<TextView>(R.id.lib_tv_toolbar_title).text.toString())
        assertEquals(page, shadowOf(byUrl.findViewById<WebView>(R.id.webview)).lastLoadedUrl)

        val inline = open("", "<p>欢迎</p>")
        assertEquals("<p>欢迎</p>", shadowOf(inline.findViewById<WebView>(R.id.webview)).lastLoadDataWithBaseURL.data)

        val contentOnly = Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra("content", "<p>欢迎</p>")).setup().get()
        assertEquals("<p>欢迎</p>", shadowOf(contentOnly.findViewById<WebView>(R.id.webview)).lastLoadDataWithBaseURL.data)
    }
}
