/*
 * Tests CookBookActivity against the server's cookbook table, which the meals helper filters to
 * campus 1 and one date. One test checks today's rows by type order and the content of the third.
 * The other moves on with iv_next and expects the no-data view in place of the list.
 */
package com.fendaria.edu.principal.business.cookbook

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.business.medicineremind.row
import com.fendaria.edu.principal.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.server.s
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class CookBookActivityTest : ServerTest() {
    private fun meals(day: LocalDate) = TestServer.store { s -> s.table("cookbook").filter { it.s("campusId") == "1" && it.s("date") == day.toString() } }

    // As the 本周食谱 tile starts it.
    private fun open() = Robolectric.buildActivity(CookBookActivity::class.java, Intent()).setup().get()

    @Test
    fun showsTheDaysMealsByType() {
        TestServer.signIn()
        val book = open()
        val rv = book.findViewById<RecyclerView>(R.id.rv)
        // The expected count is today's rows, so today must have at least five meals for the
        // checks below.
        waitFor { rv.adapter!!.itemCount == meals(LocalDate.now()).size }
        assertEquals(listOf("早餐", "加餐", "午餐", "加餐", "晚餐"), (0 until 5).map { rv.row(it).findViewById<TextView>(R.id.tv_name).text.toString() })
        assertEquals(meals(LocalDate.now())[2].s("content"), rv.row(2).findViewById<TextView>(R.id.tv_content).text.toString())
    }

    @Test
    fun aDayWithNoMealsShowsNoData() {
        TestServer.signIn()
        val book = open()
        waitFor { book.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount > 0 }
        // This guards the premise that the day a month ahead has no meal rows, where iv_next is
        // expected to lead.
        assertEquals(0, meals(LocalDate.now().plusMonths(1)).size)
        book.findViewById<View>(R.id.iv_next).performClick()
        waitFor { book.findViewById<View>(R.id.tv_no_data).visibility == View.VISIBLE }
        assertEquals(View.GONE, book.findViewById<View>(R.id.rv).visibility)
    }
}
