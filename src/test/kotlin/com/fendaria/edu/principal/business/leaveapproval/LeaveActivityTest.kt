/*
 * Drives the leave request form from the leave list through to a saved request. The list's toolbar
 * right view starts the form for a result, and the form is built from that same intent. Each
 * submit made before every field is set must toast the first missing field, and the store keeps
 * its seeded rows. Once the type, both times and a reason are filled, a submit must close the form
 * with result code 1 and add a leave row, whose fields are compared with what the screen shows.
 */
package com.fendaria.edu.principal.business.leaveapproval

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.s
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** "请假" on the leave list opens the principal's own request; each unset field is named on submit. */
@RunWith(RobolectricTestRunner::class)
class LeaveActivityTest : ServerTest() {
    /** The latest dialog's view showing the text. */
    private fun dialogView(text: String): View {
        // Depth-first search that returns the first TextView whose text equals the argument,
        // taking children in index order. Views that are neither a match nor a ViewGroup give
        // null.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Searches from the dialog window's decor view, so the match can lie anywhere in the
        // dialog's layout; a missing dialog or text throws.
        return find(ShadowDialog.getLatestDialog().window!!.decorView)!!
    }

    @Test
    fun appliesOnceEveryFieldIsSet() {
        TestServer.signIn()
        val list = Robolectric.buildActivity(LeaveApprovalActivity::class.java).setup().get()
        list.toolBarRightView.performClick()
        // Taken as a started-for-result intent so that its request code can be checked and the
        // same intent reused to build the form.
        val opened = shadowOf(list).nextStartedActivityForResult
        assertEquals(1, opened.requestCode)
        val activity = Robolectric.buildActivity(LeaveActivity::class.java, opened.intent).setup().get()
        val submit = activity.toolBarRightView
        // Each call taps submit and expects the latest toast to carry the given message, so the
        // calls below follow the order in which the form checks its fields.
        fun submitGives(message: String) {
            submit.performClick()
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }

        submitGives("没有选择请假类型")
        activity.findViewById<View>(R.id.ll_type).performClick()
        // Picks the option whose text matches from the type dialog; the saved row checked at the
        // end expects type "1" for this choice.
        dialogView("事假").performClick()
        // from here on the button stays disabled until every field is set; checkValue still names the first unset one
        assertFalse(submit.isEnabled)
        submitGives("没有选择开始时间")
        activity.findViewById<View>(R.id.ll_start).performClick()
        // Accepts the picker's preset value, so the saved start time is read from the screen
        // afterwards rather than fixed in the test.
        dialogView("确定").performClick()
        submitGives("没有选择结束时间")
        activity.findViewById<View>(R.id.ll_end).performClick()
        dialogView("确定").performClick()
        submitGives("请填写请假原因")
        // Six is the seeded number of leave rows, so none of the refused submits wrote a request.
        assertEquals(6, TestServer.store { it.table("leaves").size })

        activity.findViewById<EditText>(R.id.et_mark).setText("外出培训")
        assertTrue(submit.isEnabled)
        // The counter shows the reason's length out of a 200 limit; the four-character reason
        // gives "4/200".
        assertEquals("4/200", activity.findViewById<TextView>(R.id.tv_et_tip).text.toString())
        submit.performClick()
        // The save runs on the test server, so the test polls until the form finishes rather than
        // checking right after the tap.
        waitFor { activity.isFinishing }
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast())
        assertEquals(1, shadowOf(activity).resultCode)
        val leave = TestServer.store { it.table("leaves").last() }
        val start = activity.findViewById<TextView>(R.id.tv_start).text.toString()
        // The row must belong to the signed-in teacher "1", carry the chosen type and the typed
        // reason, start at the time shown on screen, and have audit status "0".
        assertEquals(listOf("1", "1", "外出培训", start, "0"),
            listOf(leave.s("teacherId"), leave.s("type"), leave.s("content"), leave.s("startTime"), leave.s("auditStatus")))
    }
}
