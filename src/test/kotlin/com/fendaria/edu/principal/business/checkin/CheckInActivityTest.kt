/*
 * Opens class 1's attendance screen and checks the babies page, which is the adapter's second
 * page. It waits until the list has one row for each class 1 student in the store and the max
 * label shows that count. A student without a check-in today must show as absent with the class
 * name, and tapping the row must start a screen with type 1, today's date and that student's id.
 */
package com.fendaria.edu.principal.business.checkin

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.principal.ServerTest
import org.robolectric.RuntimeEnvironment
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.s
import java.time.LocalDate

/** The 日常考勤 tile's class picker opens a class's attendance; its 宝宝 tab lists the class's babies. */
@RunWith(RobolectricTestRunner::class)
class CheckInActivityTest : ServerTest() {
    @Test
    fun showsTheBabiesOfTheClass() {
        TestServer.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), CheckInActivity::class.java)
            .putExtra("class_id", "1").putExtra("title", "日常考勤")
        val activity = Robolectric.buildActivity(CheckInActivity::class.java, intent).setup().get()
        // Page 1 is the babies page; requireView throws if that fragment has no view yet.
        val page = activity.addressAdapter.getItem(1).requireView()
        val rv = page.findViewById<RecyclerView>(R.id.rv)!!
        val babies = TestServer.store { s -> s.table("students").filter { it.s("classId") == "1" }.map { it.s("studentId") } }
        waitFor { rv.adapter!!.itemCount == babies.size && page.findViewById<TextView>(R.id.tv_max).text.toString() == "${babies.size}" }

        // 小丽 (student 4) has no record today: absent
        val today = "${LocalDate.now()}"
        // Checks the precondition in the store rather than relying on the seed.
        assertEquals(null, TestServer.store { s -> s.table("checkins").firstOrNull { it.s("personType") == "S" && it.s("personId") == "4" && it.s("date") == today } })
        val row = rowOf(rv, "小丽")!!
        assertEquals("缺勤", row.findViewById<TextView>(R.id.tv_status).text.toString())
        assertEquals("小班1班", row.findViewById<TextView>(R.id.tv_class).text.toString())
        row.performClick()
        val next = shadowOf(activity).nextStartedActivity
        // The extras are compared as a single list, so any one of them failing shows the whole
        // tuple.
        assertEquals(listOf(1, today, "4"), listOf(next.getIntExtra("type", -1), next.getStringExtra("date"), next.getStringExtra("id")))
    }
}
