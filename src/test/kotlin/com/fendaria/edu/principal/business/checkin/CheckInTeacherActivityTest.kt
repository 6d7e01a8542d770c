/*
 * Checks the teacher attendance screen for campus 1, and provides rowOf, which the class
 * attendance test also uses. rowOf forces a measure and layout so the list's rows exist as
 * children, then returns the first row whose name text matches, or null. The first test scrolls
 * the calendar to yesterday. It checks an absent teacher's status, the four grid counts, the
 * present count and the total against yesterday's check-ins of teachers 1 to 7, then checks what
 * tapping the row starts. The second test checks that recreating the activity leaves a single
 * CheckInFragment.
 */
package com.fendaria.edu.principal.business.checkin

import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.waitFor
import com.haibin.calendarview.CalendarView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.s
import java.time.LocalDate

/** Lays the list out and finds the row of the name. */
fun rowOf(rv: RecyclerView, name: String): View? {
    // Passing 0 as both specs measures unspecified. The layout then gives a 1000x5000 box, so rows
    // beyond that height are not created and cannot be found.
    rv.measure(0, 0)
    rv.layout(0, 0, 1000, 5000)
    return (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tv_name).text.toString() == name }
}

/** The home banner opens the day's teacher attendance; another day is picked in the calendar. */
@RunWith(RobolectricTestRunner::class)
class CheckInTeacherActivityTest : ServerTest() {
    @Test
    fun showsTheTeachersOfThePickedDay() {
        TestServer.signIn()
        val activity = Robolectric.buildActivity(CheckInTeacherActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rv)!!
        waitFor { rv.adapter!!.itemCount == 7 }

        val day = LocalDate.now().minusDays(1)
        activity.findViewById<CalendarView>(R.id.calendarView).scrollToCalendar(day.year, day.monthValue, day.dayOfMonth)
        // the seed has teacher 4 (刘洋) absent yesterday; campus 1 has teachers 1-7
        val status = TestServer.store { s -> s.table("checkins").filter { it.s("personType") == "T" && it.s("date") == "$day" && it.s("personId").toInt() <= 7 } }
            .associate { it.s("personId") to it.s("signStatus") }
        assertEquals("0", status["4"])
        lateinit var row: View
        // Waits for the header to show the day and the row to show absent. The row is captured
        // inside the poll for the click that follows.
        waitFor {
            activity.findViewById<TextView>(R.id.tv_time).text.contains("$day") &&
                rowOf(rv, "刘洋")?.also { row = it }?.findViewById<TextView>(R.id.tv_status)?.text?.toString() == "缺勤"
        }
        val grid = activity.findViewById<GridView>(R.id.gv).adapter
        // The grid's items are strings. The first counts teachers with no record plus those with
        // status 0. With 7 teachers, 6 records and one of them 0, it is 7 - 6 + 1 = 2. The other
        // three items count statuses 2, 3 and 4.
        assertEquals(listOf(7 - status.size + status.values.count { it == "0" }, status.values.count { it == "2" },
            status.values.count { it == "3" }, status.values.count { it == "4" }).map { "$it" }, (0..3).map { grid.getItem(it) })
        // The present count takes statuses 1, 2, 3 and 5, and leaves out 0 and 4.
        assertEquals(status.values.count { it in listOf("1", "2", "3", "5") }.toString(), activity.findViewById<TextView>(R.id.tv_num).text.toString())
        assertEquals("7", activity.findViewById<TextView>(R.id.tv_max).text.toString())
        row.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CheckInRecordActivity::class.java.name, next.component!!.className)
        assertEquals(listOf(0, "$day", "4"), listOf(next.getIntExtra("type", -1), next.getStringExtra("date"), next.getStringExtra("id")))
    }

    @Test
    fun keepsOneDayViewWhenRecreated() {
        TestServer.signIn()
        val controller = Robolectric.buildActivity(CheckInTeacherActivity::class.java).setup()
        controller.recreate()
        // Recreating must restore the fragment rather than add a second one over it.
        assertEquals(1, controller.get().supportFragmentManager.fragments.filterIsInstance<CheckInFragment>().size)
    }
}
