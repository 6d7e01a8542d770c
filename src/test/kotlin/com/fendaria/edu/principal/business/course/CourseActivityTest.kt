/*
 * Tests CourseActivity's lessons for class 1 by mapping the lessons table from date to content and
 * tapping days on the CalendarView. One test checks today's lessons and then another day of the
 * same month. The other taps a lesson-free day and expects the empty hint.
 */
package com.fendaria.edu.principal.business.course

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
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
import standin.server.s
import java.time.LocalDate

/** Taps the day of the shown month as a finger would (the month grid: 28dp week-day header, 44dp rows). */
fun CalendarView.tapDay(day: Int) {
    // Width is fixed at 700 px with unbounded height, so the grid has a known size before
    // coordinates are taken.
    measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    layout(0, 0, 700, measuredHeight)
    // dayOfWeek.value runs from 1 for Monday to 7 for Sunday, so % 7 puts Sunday in column 0. For
    // a month starting on Wednesday (3), day 10 is cell 3 + 10 − 1 = 12, which is row 1, column 5.
    val cell = LocalDate.of(selectedCalendar.year, selectedCalendar.month, 1).dayOfWeek.value % 7 + day - 1
    val dp = resources.displayMetrics.density
    val x = paddingLeft + (700f - paddingLeft - paddingRight) / 7 * (cell % 7 + 0.5f)
    // The y coordinate skips the 28dp header and goes half a 44dp row into the cell's row.
    val y = paddingTop + 28 * dp + 44 * dp * (cell / 7 + 0.5f)
    val t = SystemClock.uptimeMillis()
    dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0))
}

@RunWith(RobolectricTestRunner::class)
class CourseActivityTest : ServerTest() {
    private val today = LocalDate.now()
    /**
     * A lambda rather than a value, so each call reads the store afresh.
     */
    private val lessonDays = { TestServer.store { s -> s.table("lessons").filter { it.s("classId") == "1" }.associate { it.s("day") to it.s("content") } } }

    // As the class picker (type 5) starts it for a class.
    private fun open() = Robolectric.buildActivity(CourseActivity::class.java,
        Intent().putExtra("class_id", "1").putExtra("title", "本周课程")).setup().get()

    @Test
    fun showsTodaysLessonsThenThoseOfADayTapped() {
        TestServer.signIn()
        val course = open()
        val lessons = course.findViewById<TextView>(R.id.lessons)
        waitFor { lessons.text.toString() == lessonDays()[today.toString()] }
        assertEquals(View.INVISIBLE, course.findViewById<View>(R.id.tv_class_empty).visibility)

        // If the month has no other lesson day, the test returns early and passes without tapping.
        val other = lessonDays().keys.map { LocalDate.parse(it) }.firstOrNull { it.month == today.month && it.year == today.year && it != today } ?: return
        course.findViewById<CalendarView>(R.id.calendarView).tapDay(other.dayOfMonth)
        waitFor { lessons.text.toString() == lessonDays()[other.toString()] }
    }

    @Test
    fun aDayWithNoLessonsShowsTheEmptyHint() {
        TestServer.signIn()
        val course = open()
        waitFor { course.findViewById<TextView>(R.id.lessons).text.isNotEmpty() }
        // Takes this month's first day with no lesson entry; first throws if every day has
        // lessons.
        val free = (1..today.lengthOfMonth()).first { today.withDayOfMonth(it).toString() !in lessonDays() }
        course.findViewById<CalendarView>(R.id.calendarView).tapDay(free)
        waitFor { course.findViewById<View>(R.id.tv_class_empty).visibility == View.VISIBLE }
        assertEquals(View.INVISIBLE, course.findViewById<View>(R.id.lessons).visibility)
    }
}
