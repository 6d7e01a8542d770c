/*
 * Walks CampusDataDetailActivity through its levels by opening each screen from the intent the
 * previous one started, and checks paging of long lists. Every test signs in through the @Before
 * hook and takes its expected counts from the test server's store. The find helper searches a view
 * tree depth-first for views of a type, optionally with exact text, and is used to reach the
 * widgets of the date picker dialog. The two paging tests add LIST_ROWS copied rows to the store
 * so a list spans more than one page, scroll far down, and compare the adapter's count with the
 * store's total.
 */
package com.fendaria.edu.principal.business.campusdata

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.library.XcConstants
import com.fendaria.edu.principal.R
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import com.fendaria.edu.principal.ServerTest
import org.robolectric.RuntimeEnvironment
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.waitFor
import kotlinx.android.synthetic.main.activity_campus_data_detail.*
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.server.CampusRoll
import standin.server.s

@RunWith(RobolectricTestRunner::class)
class CampusDataDetailActivityTest : ServerTest() {
    @Before
    fun signIn() {
        TestServer.signIn()
    }

    private fun open(intent: Intent) = Robolectric.buildActivity(CampusDataDetailActivity::class.java, intent).setup().get()

    /** Taps the first row once the list has rows and returns the screen that tap starts. */
    private fun tapFirstRow(a: CampusDataDetailActivity): Intent {
        // Waits for data and for the first row's holder; a row without a laid-out holder has no
        // view to click.
        waitFor { a.rv.adapter!!.itemCount > 0 && a.rv.findViewHolderForAdapterPosition(0) != null }
        a.rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Returns the started intent so the caller can open the next level from it.
        return shadowOf(a).nextStartedActivity
    }

    /**
     * Collects the view and its descendants that are instances of type. When text is given, the
     * view must also be a TextView with exactly that text; a non-null text with a non-TextView
     * type makes the cast throw.
     */
    private fun <T : View> find(view: View, type: Class<T>, text: String? = null): List<T> =
        (if (type.isInstance(view) && (text == null || (view as TextView).text == text)) listOf(type.cast(view)!!) else emptyList()) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { find(g.getChildAt(it), type, text) } } ?: emptyList())

    // Campus → class → one day of the growth timeline, whose totals are that day's posts.
    @Test
    fun drillsIntoOneDayOfAClassTimeline() {
        val level2 = open(Intent(RuntimeEnvironment.getApplication(), CampusDataDetailActivity::class.java)
            .putExtra("type", 10).putExtra("pageType", 2))
        // Level 3 opens from the intent started by level 2's first row, and level 4 from level 3's
        // first row, which carries publishDate.
        val level3 = open(tapFirstRow(level2))
        val dayIntent = tapFirstRow(level3)
        val day = dayIntent.getStringExtra("publishDate")!!
        val level4 = open(dayIntent)
        waitFor { level4.tv_total_patriach.text.isNotEmpty() }

        // Counts patriarch posts by class 1 students whose createdAt starts with the picked day.
        // The screen's total must equal this count and be above zero, so the equality is not met
        // trivially by 0 and 0.
        val posts = TestServer.store { s ->
            val ids = CampusRoll.students(s, listOf("1")).map { it.s("studentId") }
            s.table("growthLogs").count { it.s("studentId") in ids && it.s("authorKind") == "patriarch" && it.s("createdAt").startsWith(day) }
        }
        assertEquals(day, level4.tv_date_timeline.text.toString())
        assertEquals(posts.toString(), level4.tv_total_patriach.text.toString())
        assertEquals(true, posts > 0)
    }

    // A month with no posts picked on the class timeline leaves the list empty.
    @Test
    fun aMonthWithNoDataShowsNoRows() {
        val a = open(Intent(RuntimeEnvironment.getApplication(), CampusDataDetailActivity::class.java)
            .putExtra("type", 10).putExtra("pageType", 3).putExtra("classId", "1").putExtra("className", "小班1班")
            .putExtra("dateformat", "yyyy-MM"))
        // Waits for the current month's rows first, so the empty list that follows comes from the
        // pick and not from a load still in progress.
        waitFor { a.rv.adapter!!.itemCount > 0 }

        a.ll_date.performClick()
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        // Sets the first NumberPicker in the dialog to 2020. The tv_date assertion below confirms
        // that this picker is the year.
        find(picker, NumberPicker::class.java)[0].value = 2020
        // Confirms the picker by pressing the button with that text.
        find(picker, TextView::class.java, "确定")[0].performClick()
        waitFor { a.rv.adapter!!.itemCount == 0 }

        assertEquals(true, a.tv_date.text.startsWith("2020-"))
        // tv_date holds a yyyy-MM value, so startsWith matches every log of that month; no logs
        // means the empty list is correct.
        assertEquals(0, TestServer.store { s -> s.table("growthLogs").count { it.s("createdAt").startsWith(a.tv_date.text.toString()) } })
    }

    // The video openings, opened as the class list's "开通记录" button opens them, page in as the list scrolls.
    @Test
    fun videoOpeningsPageInOnScroll() {
        val total = TestServer.store { s ->
            val first = s.find("videoOpenings", "openingId", "1")!!
            // Adds LIST_ROWS copies of opening 1 with new ids from 100 upward, which makes the
            // list longer than one page.
            repeat(XcConstants.LIST_ROWS) { s.table("videoOpenings").add(first.deepCopy().apply { addProperty("openingId", "${100 + it}") }) }
            val ids = CampusRoll.patriarchs(s, CampusRoll.campusStudents(s, "1")).map { it.s("patriarchId") }
            s.table("videoOpenings").count { it.s("patriarchId") in ids }
        }
        val level2 = open(Intent(RuntimeEnvironment.getApplication(), CampusDataDetailActivity::class.java)
            .putExtra("type", 7).putExtra("pageType", 2))
        // The toolbar's right view starts the history screen; that started intent is used to build
        // the history activity.
        level2.toolBarRightView.performClick()
        val history = Robolectric.buildActivity(CampusDataHistoryActivity::class.java, shadowOf(level2).nextStartedActivity).setup().get()
        val rv = history.findViewById<RecyclerView>(R.id.rv)
        waitFor { rv.adapter!!.itemCount == XcConstants.LIST_ROWS && rv.childCount > 0 }
        // Scrolling 100,000 pixels reaches the bottom of the first page, which asks for the next
        // one.
        rv.scrollBy(0, 100_000)
        waitFor { rv.adapter!!.itemCount == total }
    }

    // Scroll events that reach the bottom again before the next page has come ask for it once.
    @Test
    fun aPageIsAddedOnceHoweverOftenTheBottomIsReached() {
        val total = TestServer.store { s ->
            val first = s.find("patriarchs", "patriarchId", "1")!!
            // Adds LIST_ROWS copies of parent 1 with ids from 1000 upward, so class 1 has more
            // parents than one page holds.
            repeat(XcConstants.LIST_ROWS) { s.table("patriarchs").add(first.deepCopy().apply { addProperty("patriarchId", "${1000 + it}") }) }
            CampusRoll.patriarchs(s, CampusRoll.students(s, listOf("1"))).size // parent 1's child is in class 1
        }
        val a = open(Intent(RuntimeEnvironment.getApplication(), CampusDataDetailActivity::class.java)
            .putExtra("type", 7).putExtra("pageType", 3).putExtra("classId", "1").putExtra("isCanLoadMore", true))
        waitFor { a.rv.adapter!!.itemCount == XcConstants.LIST_ROWS && a.rv.childCount > 0 }
        a.rv.scrollBy(0, 100_000)
        // Moving up one pixel and back down reaches the bottom again before the next page has
        // arrived. The count must still equal total, not total plus a repeated page.
        a.rv.scrollBy(0, -1)
        a.rv.scrollBy(0, 1)
        settle()
        assertEquals(total, a.rv.adapter!!.itemCount)
    }
}
