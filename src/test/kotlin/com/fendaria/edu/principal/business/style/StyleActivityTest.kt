/*
 * Checks the campus article list against the test server's data. The activity is started with
 * extras type 11 and an empty class_id, and the test waits until its list fills. The titles are
 * compared, in order, with the released nursery-news rows of the articles table. The test then
 * lays out rv so its first row exists, taps that row and checks the detail intent, and taps
 * iv_profile to reach SchoolProfileActivity.
 */
package com.fendaria.edu.principal.business.style

import android.content.Intent
import android.view.View
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.business.classfunction.ClassFuntionDetailActivity
import com.fendaria.edu.principal.waitFor
import kotlinx.android.synthetic.main.activity_style.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.s

@RunWith(RobolectricTestRunner::class)
class StyleActivityTest : ServerTest() {
    /** The 校园风采 tile lists the campus articles; a row opens its page, iv_profile the campus introduction. */
    @Test
    fun listsCampusArticles() {
        TestServer.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), StyleActivity::class.java)
            .putExtra("type", 11).putExtra("class_id", "")
        val activity = Robolectric.buildActivity(StyleActivity::class.java, intent).setup().get()
        // The list is filled asynchronously, so the comparison waits for mList to have rows.
        waitFor { activity.mList.isNotEmpty() }

        // The expected rows come from the server store with their order kept. Only articles of
        // kind nursery-news with released 1 count.
        val released = TestServer.store { s -> s.table("articles").filter { it.s("kind") == "nursery-news" && it.s("released") == "1" } }
        assertEquals(released.map { it.s("title") }, activity.mList.map { it.title })
        assertEquals(View.VISIBLE, activity.iv_profile.visibility)
        // Without measure and layout, rv has bound no rows, so the holder lookup would give null
        // and the !! would throw.
        activity.rv.measure(0, 0); activity.rv.layout(0, 0, 1080, 1920)
        activity.rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(ClassFuntionDetailActivity::class.java.name, page.component!!.className)
        // The row at adapter position 0 must be the first released article, so its infoId is
        // expected as info_id.
        assertEquals(released[0].s("infoId"), page.getStringExtra("info_id"))
        activity.iv_profile.performClick()
        assertEquals(SchoolProfileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
