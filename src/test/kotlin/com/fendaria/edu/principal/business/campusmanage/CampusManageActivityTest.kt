/*
 * Provides helpers shared by the campus manage tests and checks the campus structure screen.
 * gradeRow scrolls the grade list to a position and waits for its holder, because a RecyclerView
 * only binds rows it has laid out; text reads a TextView child as a String. The test compares
 * grade names with campus 1's grades in the store. It then reads the first grade's class list
 * straight from its adapter, and clicks the head teacher row and the first student row to check
 * which screen each starts and with which id.
 */
package com.fendaria.edu.principal.business.campusmanage

import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.business.address.AddressBabyInfoActivity
import com.fendaria.edu.principal.business.address.AddressCheckPhotoActivity
import com.fendaria.edu.principal.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.server.s
import org.robolectric.Shadows.shadowOf

/** The grade row at position [index] of the campus structure, once laid out. */
fun CampusManageActivity.gradeRow(index: Int): View {
    val rv = findViewById<RecyclerView>(R.id.rv)
    // Scrolls first, because a position off screen has no view holder.
    rv.scrollToPosition(index)
    waitFor { rv.findViewHolderForAdapterPosition(index) != null }
    return rv.findViewHolderForAdapterPosition(index)!!.itemView
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

@RunWith(RobolectricTestRunner::class)
class CampusManageActivityTest : ServerTest() {
    @Test
    fun showsGradesClassesTeachersAndStudents() {
        TestServer.signIn()
        val activity = Robolectric.buildActivity(CampusManageActivity::class.java).setup().get()
        waitFor { activity.mList.isNotEmpty() }

        assertEquals(TestServer.store { s -> s.table("grades").filter { it.s("campusId") == "1" }.map { it.s("gradeName") } },
            activity.mList.map { it.gradeName })
        val row = activity.gradeRow(0)
        assertEquals("小班", row.text(R.id.tv_grade_name))
        val classes = row.findViewById<ExpandableListView>(R.id.elv).expandableListAdapter
        // Builds the group view straight from the adapter with null convertView and parent, so the
        // class list does not need to be expanded or laid out.
        val group = classes.getGroupView(0, false, null, null)
        assertEquals("小班1班", group.text(R.id.tv_class_name))
        assertEquals("4/", group.text(R.id.tv_student_cnt))
        // Child 0 of group 0 is the head teacher row and child 1 is the first student row, as the
        // screens they start show.
        val head = classes.getChildView(0, 0, false, null, null)
        assertEquals("李娜 班主任", head.text(R.id.tv_name) + " " + head.text(R.id.tv_head))

        head.performClick()
        val teacher = shadowOf(activity).nextStartedActivity
        assertEquals(AddressCheckPhotoActivity::class.java.name, teacher.component!!.className)
        assertEquals("2", teacher.getStringExtra("teacherId"))
        classes.getChildView(0, 1, false, null, null).performClick()
        val student = shadowOf(activity).nextStartedActivity
        assertEquals(AddressBabyInfoActivity::class.java.name, student.component!!.className)
        assertEquals("1", student.getStringExtra("student_id"))
    }
}
