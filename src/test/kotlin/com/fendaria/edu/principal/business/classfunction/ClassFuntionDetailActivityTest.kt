/*
 * Checks ClassFuntionDetailActivity for a vote item. The page must load the given URL in its
 * WebView and show voted and not-voted counts. The expected counts come from the vote's actedBy
 * array and from class 1's student roll in CampusRoll, both read inside one TestServer.store call.
 * Clicking the not-voted label starts ClassFuntionDetailListActivity, which the test builds from
 * that intent. It must carry status 1 and list one row per student who has not voted.
 */
package com.fendaria.edu.principal.business.classfunction

import android.content.Intent
import com.fendaria.edu.principal.ServerTest
import org.robolectric.RuntimeEnvironment
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.waitFor
import kotlinx.android.synthetic.main.activity_class_funtion_detail.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.CampusRoll
import standin.server.s

@RunWith(RobolectricTestRunner::class)
class ClassFuntionDetailActivityTest : ServerTest() {
    /** A vote's page shows who voted; "未投票" lists the students of its class who have not. */
    @Test
    fun showsTheVoteCountsAndWhoHasNotVoted() {
        TestServer.signIn()
        val url = TestServer.server.url + "h5/article/4"
        val intent = Intent(RuntimeEnvironment.getApplication(), ClassFuntionDetailActivity::class.java)
            .putExtra("type", 8).putExtra("url", url).putExtra("info_id", "4")
        val activity = Robolectric.buildActivity(ClassFuntionDetailActivity::class.java, intent).setup().get()
        // The counts are filled only after the server answers, so the test waits on tv_done's
        // text.
        waitFor { activity.tv_done.text.isNotEmpty() }

        val (students, voted) = TestServer.store { s ->
            val vote = s.find("articles", "infoId", "4")!!
            CampusRoll.students(s, listOf("1")).map { it.s("studentName") } to vote.getAsJsonArray("actedBy").map { it.asJsonObject.s("studentId") }
        }
        assertEquals(url, shadowOf(activity.webview).lastLoadedUrl)
        assertEquals("已投票 ${voted.size}", activity.tv_done.text.toString())
        // Not voted is the class's students minus the voters; 4 students and 1 vote give 未投票 3.
        assertEquals("未投票 ${students.size - voted.size}", activity.tv_not_done.text.toString())

        activity.tv_not_done.performClick()
        val listIntent = shadowOf(activity).nextStartedActivity
        val list = Robolectric.buildActivity(ClassFuntionDetailListActivity::class.java, listIntent).setup().get()
        waitFor { list.mList.isNotEmpty() }
        assertEquals(1, listIntent.getIntExtra("status", -1))
        assertEquals(students.size - voted.size, list.mList.size)
    }
}
