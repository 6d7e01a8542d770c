/*
 * Checks the medicine history screens. The day screen is given today's date and must show it with
 * Chinese year, month and day marks. Tapping student "1" opens that student's history, whose rows
 * must cover every stored dose up to today, with one date header per distinct day.
 */
package com.fendaria.edu.principal.business.medicineremind

import android.content.Intent
import android.widget.TextView
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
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

@RunWith(RobolectricTestRunner::class)
class MedicineRemindHistoryActivityTest : ServerTest() {
    @Test
    fun looksBackAtTheLastDayAndAStudentsHistoryWithDateHeaders() {
        TestServer.signIn()
        val today = LocalDate.now().toString()
        // As "历史记录" in MedicineRemindActivity starts it.
        val days = Robolectric.buildActivity(MedicineRemindHistoryActivity::class.java, Intent().putExtra("today", today)).setup().get()
        waitFor { days.mAdapter.groupCount > 0 }
        // The first "-" becomes 年 and the second 月, and 日 is appended, giving the heading format
        // the screen is expected to use.
        assertEquals(today.replaceFirst("-", "年").replaceFirst("-", "月") + "日", days.findViewById<TextView>(R.id.tv_date).text.toString())

        days.mAdapter.tapStudent(days.findViewById(R.id.elv), "1")
        val history = Robolectric.buildActivity(MedicineRemindBabyHistoryActivity::class.java, shadowOf(days).nextStartedActivity).setup().get()
        // ISO dates compare correctly as strings, so the filter keeps every stored dose of the
        // student up to and including today.
        val held = TestServer.store { it.table("medicines").filter { m -> m.s("studentId") == "1" && m.s("day") <= today } }
        // The history shows one more item than there are stored doses.
        waitFor { history.mAdapter.itemCount == held.size + 1 }
        // Each distinct day must have exactly one item that shows the date, so two doses on one
        // day share one header.
        assertEquals(held.map { it.s("day") }.distinct().size, history.mAdapter.data.count { it.isShowDate })
        assertEquals(true, history.mAdapter.data[0].isShowDate)
    }
}
