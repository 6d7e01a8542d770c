/*
 * Checks the campus data overview against values computed from the test server's store: the parent
 * count, the third tab's title, and the growth chart's entries for 7 and then 30 days. The
 * expected 30-day post count uses patriarch-authored logs of campus 1 students dated from 29 days
 * ago through today. The test also checks that the detail link starts the detail screen with type
 * 10.
 */
package com.fendaria.edu.principal.business.campusdata

import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.waitFor
import kotlinx.android.synthetic.main.activity_campus_data.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.CampusRoll
import standin.server.s
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class CampusDataActivityTest : ServerTest() {
    // Members and the growth charts come from the store; the 30-day toggle redraws them.
    @Test
    fun showsTheOverviewAndSwitchesTo30Days() {
        TestServer.signIn()
        val a = Robolectric.buildActivity(CampusDataActivity::class.java).setup().get()
        // Waits for the update-time prefix as the sign that the overview data has loaded.
        waitFor { a.tv_time.text.startsWith("更新时间：") }

        val (parents, logs30) = TestServer.store { s ->
            val students = CampusRoll.campusStudents(s, "1")
            val ids = students.map { it.s("studentId") }
            // Going back 29 days and counting today gives 30 days. Comparing the first 10
            // characters of createdAt as ISO date strings orders them by date.
            val from = LocalDate.now().minusDays(29).toString()
            CampusRoll.patriarchs(s, students).size to s.table("growthLogs").count {
                it.s("studentId") in ids && it.s("authorKind") == "patriarch" && it.s("createdAt").take(10) >= from
            }
        }
        assertEquals(parents.toString(), a.tv_patriarch.text.toString())
        assertEquals("家园账户数据", a.tl.getTabAt(2)!!.text)
        // The chart starts with 7 entries, and has 30 after the 30-day toggle below.
        assertEquals(7, a.lc_growth_patriach.data.entryCount)

        a.tv_30_growth.performClick()
        assertEquals(30, a.lc_growth_patriach.data.entryCount)
        assertEquals("家长发布数：$logs30", a.tv_growth_patriach.text.toString())

        a.tv_growth_detail.performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(CampusDataDetailActivity::class.java.name, next.component!!.className)
        assertEquals(10, next.getIntExtra("type", 0))
    }
}
