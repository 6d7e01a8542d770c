/*
 * Runs the campus profile screen under Robolectric against the test server. After a sign-in, the
 * URL stored under CAMPUS_HOME_URL is the first page the activity's WebView loads. The test then
 * calls the page's campusContext bridge directly. Each intent the bridge starts is taken from the
 * shadow activity and used to build the next screen, so every step depends on the one before it
 * having started something.
 */
package com.fendaria.edu.principal.business.style

import android.webkit.WebView
import com.fendaria.edu.library.XcSp
import com.fendaria.edu.library.util.SPUtil
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import kotlinx.android.synthetic.main.activity_school_profile.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SchoolProfileActivityTest : ServerTest() {
    /**
     * The campus page of CAMPUS_HOME_URL is loaded; its links call the campusContext bridge
     * (called here as the page would): the teacher list, then a teacher's page from it.
     */
    @Test
    fun loadsTheCampusPageAndFollowsItsBridge() {
        TestServer.signIn()
        val home = TestServer.server.url + "h5/campus/1"
        // Stored before the activity is built, because the test expects this stored value to be
        // the first URL the WebView loads.
        SPUtil.getInstance().putString(XcSp.CAMPUS_HOME_URL, home)
        val activity = Robolectric.buildActivity(SchoolProfileActivity::class.java).setup().get()
        // The WebView is found by type among srl's children, not by id; first throws when no child
        // is a WebView.
        val web = (0 until activity.srl.childCount).map { activity.srl.getChildAt(it) }.first { it is WebView } as WebView
        assertEquals(home, shadowOf(web).lastLoadedUrl)
        // Reads the page straight from the test server to confirm it holds the manyTeacher call
        // that the test then makes by hand.
        assert(java.net.URL(home).readText().contains("manyTeacher"))

        val bridge = shadowOf(web).getJavascriptInterface("campusContext") as SchoolProfileActivity.JSInterface
        // The argument is the JSON the page would pass. Its href becomes the URL the list screen
        // loads, as the next assertion checks.
        bridge.manyTeacher("{\"href\":\"$home/teachers\"}")
        val listIntent = shadowOf(activity).nextStartedActivity
        val list = Robolectric.buildActivity(SchoolTeacherListActivity::class.java, listIntent).setup().get()
        assertEquals("$home/teachers", shadowOf(list.findViewById<WebView>(com.fendaria.edu.principal.R.id.webview)).lastLoadedUrl)
        (shadowOf(list.findViewById<WebView>(com.fendaria.edu.principal.R.id.webview)).getJavascriptInterface("campusContext") as SchoolTeacherListActivity.JSInterface)
            .clickDetail("{\"href\":\"$home/teacher/1\"}")
        assertEquals(SchoolTeacherDetailActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)

        // An empty object carries no phone number, so the bridge shows the no-phone toast checked
        // next.
        bridge.phoneCall("{}")
        assertEquals("校区未提供联系电话！", ShadowToast.getTextOfLatestToast())
    }
}
