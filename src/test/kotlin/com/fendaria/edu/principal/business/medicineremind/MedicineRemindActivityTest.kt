/*
 * Tests the medicine reminder screens for a day, along with two helpers that other tests reuse.
 * RecyclerView.row forces a layout so that view holders exist. tapStudent finds a student's child
 * view in the grade adapter and clicks it. The first test follows one student's dose from the day
 * list to its confirmation and checks the stored record and both lists. The second empties today's
 * reminders, then puts them back to show that the empty view reloads when tapped.
 */
package com.fendaria.edu.principal.business.medicineremind

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.library.ui.RecyclerViewRelativeLayout
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.domain.StudentObj
import com.fendaria.edu.principal.ui.dialog.CommonDialog
import com.fendaria.edu.principal.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.s
import java.time.LocalDate

/** Lays a list out at a fixed size so that its rows exist, and gives the row at pos. */
fun RecyclerView.row(pos: Int): View {
    // Without an exact measure and layout, a RecyclerView in a test creates no view holders, and
    // the lookup below would return null and throw.
    measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    // The 4000 pixel height leaves room to lay out every row of the short lists used in these
    // tests.
    layout(0, 0, 480, 4000)
    return findViewHolderForAdapterPosition(pos)!!.itemView
}

/** Taps the child of the grade list whose student has the id, as a finger would. */
fun MedicineRemindElvAdapter.tapStudent(elv: ExpandableListView, studentId: String) {
    // Flattens the adapter into (group, child) pairs in display order; for groups with 2 and 1
    // children this gives (0,0), (0,1) and (1,0). first throws if no child has the id.
    val (g, c) = (0 until groupCount).flatMap { g -> (0 until getChildrenCount(g)).map { g to it } }
        .first { (g, c) -> (getChild(g, c) as StudentObj).studentId == studentId }
    // A fresh child view is built with no view to reuse, and clicking it runs the same listener a
    // real tap would.
    getChildView(g, c, false, null, elv).performClick()
}

@RunWith(RobolectricTestRunner::class)
class MedicineRemindActivityTest : ServerTest() {
    /**
     * ISO form of today's date, which matches the store's "day" values and the prefix of
     * "takenAt".
     */
    private val today = LocalDate.now().toString()

    // As the home screen's 吃药提醒 tile starts it.
    private fun open() = Robolectric.buildActivity(MedicineRemindActivity::class.java,
        Intent().putExtra("type", 9).putExtra("title", "吃药提醒")).setup().get()

    @Test
    fun confirmsAStudentsDoseOfTheDay() {
        TestServer.signIn()
        val list = open()
        waitFor { list.mAdapter.groupCount > 0 }
        list.mAdapter.tapStudent(list.findViewById(R.id.elv), "1")
        // The student's tap is expected to start the per-student screen, which is built from that
        // intent.
        val baby = Robolectric.buildActivity(MedicineRemindBabyActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val rv = baby.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).recyclerView
        waitFor { baby.mAdapter.itemCount == 3 }
        // Adapter position 1 shows data[0], the same dose checked below, so the adapter places one
        // row ahead of the data.
        assertEquals("10:00", rv.row(1).findViewById<TextView>(R.id.tv_time).text.toString())

        rv.row(1).findViewById<View>(R.id.cv_confirm).performClick()
        // The confirm dialog is shown through the fragment manager, so the test waits until it is
        // attached.
        waitFor { baby.supportFragmentManager.findFragmentByTag("mConfirmDialog") != null }
        val dialog = (baby.supportFragmentManager.findFragmentByTag("mConfirmDialog") as CommonDialog).dialog!!
        assertEquals("已完成10:00的吃药", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        dialog.findViewById<Button>(R.id.btn_right).performClick()

        waitFor { baby.mAdapter.data[0].isTaken == "1" }
        assertEquals("已吃药", rv.row(1).findViewById<TextView>(R.id.tv_status).text.toString())
        // Only the first ten characters are kept, which is the date part of the stored timestamp.
        assertEquals(today, TestServer.store { it.find("medicines", "medicineId", "1")!!.s("takenAt").take(10) })
        // The day's list hears MedicineRemindEvent and reloads.
        waitFor { list.mAdapter.mList.flatMap { it.studentList }.first { it.studentId == "1" }.medicineList[0].isTaken == "1" }
    }

    @Test
    fun aDayWithoutRemindersShowsTheEmptyViewThatReloadsWhenTapped() {
        TestServer.signIn()
        // Today's rows are removed and kept, so they can be put back unchanged later.
        val todays = TestServer.store { s -> s.table("medicines").filter { it.s("day") == today }.also { s.table("medicines").removeAll(it) } }
        val list = open()
        waitFor { list.findViewById<View>(R.id.elv).visibility == View.GONE }
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.tv_no_data).visibility)

        TestServer.store { it.table("medicines").addAll(todays) }
        // Tapping the empty view must request the day again; the restored rows then make the list
        // visible and the empty view hidden.
        list.findViewById<View>(R.id.tv_no_data).performClick()
        waitFor { list.findViewById<View>(R.id.elv).visibility == View.VISIBLE }
        assertEquals(View.GONE, list.findViewById<View>(R.id.tv_no_data).visibility)
    }
}
