/*
 * Covers approving a leave request from the principal's side and keeping the reason dialog sound
 * when the detail screen is recreated. The list is opened with a title extra, and the test waits
 * for the seeded pending row before tapping it. The started intent is then used to build the
 * detail screen. Approving through the dialog fragment tagged "agreeDialog" must update the stored
 * leave and the teacher's check-in for today. Feeding result code 1 back to the list must make it
 * reload the row's status.
 */
package com.fendaria.edu.principal.business.leaveapproval

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.fendaria.edu.principal.ServerTest
import org.robolectric.RuntimeEnvironment
import com.fendaria.edu.library.ui.RecyclerViewRelativeLayout
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.business.checkin.rowOf
import com.fendaria.edu.principal.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.s
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/** The 请假审批 tile lists the campus's leave requests; one is opened and agreed to with a reason. */
@RunWith(RobolectricTestRunner::class)
class LeaveApprovalActivityTest : ServerTest() {
    @Test
    fun agreesToAPendingLeave() {
        TestServer.signIn()
        // Passes the same "title" extra the home tile uses, so the screen is built as it is in the
        // app.
        val list = Robolectric.buildActivity(LeaveApprovalActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), LeaveApprovalActivity::class.java).putExtra("title", "请假审批")).setup().get()
        val rv = list.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).recyclerView
        // 杨敏 (teacher 6) asked for today off (leave 6, pending)
        waitFor { rowOf(rv, "杨敏")?.findViewById<TextView>(R.id.tv_status)?.text?.toString() == "待审批" }
        rowOf(rv, "杨敏")!!.performClick()
        val opened = shadowOf(list).nextStartedActivityForResult
        // The row must hand the leave's id as a string extra "leave_id", with request code 1.
        assertEquals(listOf("6", 1), listOf(opened.intent.getStringExtra("leave_id"), opened.requestCode))

        val detail = Robolectric.buildActivity(LeaveApprovalDetailActivity::class.java, opened.intent).setup().get()
        // The agree bar becomes visible only after the detail has loaded, so it marks the moment
        // the content can be read.
        waitFor { detail.findViewById<View>(R.id.ll_agree).visibility == View.VISIBLE }
        assertTrue(detail.findViewById<TextView>(R.id.tv_content).text.startsWith("请假类型：病假\n请假原因：感冒"))
        detail.findViewById<View>(R.id.tv_agree).performClick()
        // The dialog fragment is shown through a fragment transaction, which runs only when the
        // main looper is idled.
        shadowOf(detail.mainLooper).idle()
        val dialog = (detail.supportFragmentManager.findFragmentByTag("agreeDialog") as ApprovalLeaveDialog).requireView()
        dialog.findViewById<EditText>(R.id.et_content).setText("注意休息")
        dialog.findViewById<Button>(R.id.btn_submit).performClick()
        waitFor { detail.isFinishing }
        assertEquals("审批成功", ShadowToast.getTextOfLatestToast())
        assertEquals(1, shadowOf(detail).resultCode)
        TestServer.store { s ->
            val leave = s.find("leaves", "leaveId", "6")!!
            assertEquals(listOf("1", "注意休息"), listOf(leave.s("auditStatus"), leave.s("auditMsg")))
            // the approved day becomes a leave day of the teacher
            assertEquals("4", s.table("checkins").first { it.s("personType") == "T" && it.s("personId") == "6" && it.s("date") == "${LocalDate.now()}" }.s("signStatus"))
        }

        // Hands the list the same request's result with code 1, as the detail screen would on
        // finishing, so the list reloads.
        shadowOf(list).receiveResult(opened.intent, 1, null)
        waitFor { rowOf(rv, "杨敏")?.findViewById<TextView>(R.id.tv_status)?.text?.toString() == "已同意" }
    }

    @Test
    fun aReasonDialogOpenWhenTheScreenIsRecreatedIsClosedAndCanBeOpenedAgain() {
        TestServer.signIn()
        // The controller is kept rather than the activity, because recreate() replaces the
        // activity and every later step must use get().
        val detail = Robolectric.buildActivity(LeaveApprovalDetailActivity::class.java, Intent().putExtra("leave_id", "6")).setup()
        waitFor { detail.get().findViewById<View>(R.id.ll_agree).visibility == View.VISIBLE }
        detail.get().findViewById<View>(R.id.tv_agree).performClick()
        shadowOf(detail.get().mainLooper).idle()
        // Recreating with the dialog open must not bring a stale "agreeDialog" fragment back.
        detail.recreate()
        shadowOf(detail.get().mainLooper).idle()
        assertNull(detail.get().supportFragmentManager.findFragmentByTag("agreeDialog"))
        // The recreated screen loads its detail again, so the agree bar is awaited before the
        // second tap.
        waitFor { detail.get().findViewById<View>(R.id.ll_agree).visibility == View.VISIBLE }
        detail.get().findViewById<View>(R.id.tv_agree).performClick()
        shadowOf(detail.get().mainLooper).idle()
        val dialog = (detail.get().supportFragmentManager.findFragmentByTag("agreeDialog") as ApprovalLeaveDialog).requireView()
        // The title check shows the dialog was built fresh and fully set up after recreation.
        assertEquals("同意请假", dialog.findViewById<TextView>(R.id.title_textview).text.toString())
    }
}
