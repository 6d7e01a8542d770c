/*
 * Checks one person's monthly attendance screen, opened with type 0, a date and an id. The first
 * test takes teacher 1's check-in for today from the store. It then checks the detail row, the
 * photo link into the album, yesterday's two rows after the calendar scrolls, and the calendar's
 * lower bound. The other tests cover a day without records and a date in the wrong format, and
 * both end on the empty state. today is read once per test instance, so every date built from it
 * agrees within a test.
 */
package com.fendaria.edu.principal.business.checkin

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.fendaria.edu.principal.ServerTest
import org.robolectric.RuntimeEnvironment
import com.fendaria.edu.library.R as LibR
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.business.common.AlbumActivity
import com.fendaria.edu.principal.waitFor
import com.haibin.calendarview.CalendarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.s
import java.time.LocalDate

/** A row of the teacher or class attendance opens one person's month and the day's detail. */
@RunWith(RobolectricTestRunner::class)
class CheckInRecordActivityTest : ServerTest() {
    private val today = LocalDate.now()

    @Before
    fun signIn() {
        TestServer.signIn()
    }

    private fun open(date: String, id: String) = Robolectric.buildActivity(CheckInRecordActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), CheckInRecordActivity::class.java)
            .putExtra("type", 0).putExtra("date", date).putExtra("id", id)).setup().get()

    @Test
    fun showsTheDaysCheckInsWithTheirPhotos() {
        // teacher 1 (王芳) has come in today, with a snapshot
        val record = TestServer.store { s -> s.table("checkins").first { it.s("personType") == "T" && it.s("personId") == "1" && it.s("date") == "$today" } }
        val activity = open("$today", "1")
        // %02d pads the month, so March shows as 03.
        assertEquals("%d年%02d月".format(today.year, today.monthValue), activity.findViewById<TextView>(R.id.tv_date).text.toString())
        val detail = activity.findViewById<LinearLayout>(R.id.ll_detail)
        // Today has a single row, the clock-in.
        waitFor { detail.childCount == 1 }
        assertEquals("上班打卡", detail.getChildAt(0).findViewById<TextView>(R.id.tv_checkin_title).text.toString())
        assertEquals(record.s("signTime"), detail.getChildAt(0).findViewById<TextView>(R.id.tv_checkin_content).text.toString())
        detail.getChildAt(0).findViewById<View>(LibR.id.iv_pic).performClick()
        val album = shadowOf(activity).nextStartedActivity
        assertEquals(AlbumActivity::class.java.name, album.component!!.className)
        // Matches only the file name after the last slash of the stored photo, so the check does
        // not depend on how the path appears inside albumInfo.
        assertTrue(album.getStringExtra("albumInfo")!!.contains(record.s("photo").substringAfterLast('/')))

        // yesterday the teacher came and left
        val day = today.minusDays(1)
        activity.findViewById<CalendarView>(R.id.calendarView).scrollToCalendar(day.year, day.monthValue, day.dayOfMonth)
        // Yesterday has two rows, and the clock-out is the second.
        waitFor { detail.childCount == 2 }
        assertEquals("下班打卡", detail.getChildAt(1).findViewById<TextView>(R.id.tv_checkin_title).text.toString())

        // the calendar's range starts at the first day of the previous month
        val calendar = activity.findViewById<CalendarView>(R.id.calendarView)
        val first = today.minusMonths(1).withDayOfMonth(1)
        // Scrolls to the first day of last month and then tries the day before it. If today is in
        // March, that means Feb 1 and then Jan 31. The selection staying on month 2, day 1 shows
        // the range starts there.
        for (d in listOf(first, first.minusDays(1))) calendar.scrollToCalendar(d.year, d.monthValue, d.dayOfMonth)
        assertEquals(listOf(first.monthValue, 1), calendar.selectedCalendar.let { listOf(it.month, it.day) })
    }

    @Test
    fun aDayWithoutRecordsShowsTheEmptyState() {
        // teacher 6 (杨敏) has no record today
        val activity = open("$today", "6")
        waitFor { activity.findViewById<TextView>(R.id.tv_empty).visibility == View.VISIBLE }
        assertEquals(0, activity.findViewById<LinearLayout>(R.id.ll_detail).childCount)
    }

    @Test
    fun aMalformedDateKeepsTheCalendarOnToday() {
        // Slashes instead of dashes make the date unparseable, and the selection must stay on
        // today.
        val activity = open("$today".replace('-', '/'), "1")
        val selected = activity.findViewById<CalendarView>(R.id.calendarView).selectedCalendar
        assertEquals(listOf(today.year, today.monthValue, today.dayOfMonth), listOf(selected.year, selected.month, selected.day))
        waitFor { activity.findViewById<TextView>(R.id.tv_empty).visibility == View.VISIBLE }
    }
}
