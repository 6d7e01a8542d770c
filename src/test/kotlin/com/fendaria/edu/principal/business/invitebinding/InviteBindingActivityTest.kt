/*
 * Checks that the invite screen loads the page address kept in shared preferences and shares it as
 * plain text. The test signs in and stores the address and a teacher name where the screen reads
 * them. It then confirms the test server serves that address and builds the activity. Finally it
 * taps the toolbar's right view and the dialog's share entry, then checks the toast, the send
 * intent that was started and the callback activity.
 */
package com.fendaria.edu.principal.business.invitebinding

import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.fendaria.edu.library.util.SPUtil
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class InviteBindingActivityTest : ServerTest() {
    @Test
    fun showsTheInvitePageAndSharesItToWeChat() {
        TestServer.signIn()
        // As the home screen stores them from the index reply.
        val page = TestServer.server.url.trimEnd('/') + "/h5/invite/1"
        // The key name must match the one the screen reads, or the WebView would load some other
        // address and the lastLoadedUrl check would fail.
        SPUtil.getInstance().putString("inviteBindUrl", page)
        SPUtil.getInstance().putString("teacher_name", "王")
        // The WebView shadow only records which address was requested, so this real connection is
        // the check that the address is actually served.
        assertEquals(200, (URL(page).openConnection() as HttpURLConnection).responseCode)

        val invite = Robolectric.buildActivity(InviteBindingActivity::class.java, Intent()).setup().get()
        assertEquals(page, shadowOf(invite.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        // The toolbar's right view opens the share dialog, which ShadowDialog then gives as the
        // latest dialog for the next tap.
        invite.findViewById<View>(R.id.lib_tv_toolbar_right).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_wexin).performClick()
        // The link goes to WeChat as a text, and the share is reported done.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
        // nextStartedActivity takes the first intent this activity started, so the send intent
        // must be the first thing the share starts.
        val sent = shadowOf(invite).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_SEND, "com.tencent.mm"), listOf(sent.action, sent.`package`))
        // Only the end of the shared text is compared, so wording placed before the address can
        // change without breaking this check.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(page))

        // WeChat's callback screen closes at once.
        assertTrue(Robolectric.buildActivity(WXEntryActivity::class.java).create().get().isFinishing)
    }
}
