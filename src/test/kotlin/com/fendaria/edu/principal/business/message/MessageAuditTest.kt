/*
 * Exercises the messages tab's audit list together with the screens its rows open. open hosts the
 * tab, lays it out and picks the audit child fragment. It waits for the four seeded rows, then
 * clicks the first row that matches the predicate and returns the intent that was started. That
 * fragment is kept in audit, so each test can wait for the list to reflect the server change after
 * the opened screen finishes.
 */
package com.fendaria.edu.principal.business.message

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.business.clickRow
import com.fendaria.edu.principal.business.frames
import com.fendaria.edu.principal.business.host
import com.fendaria.edu.principal.business.laidOut
import com.fendaria.edu.principal.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.s

/** The messages tab's audit list, a message's detail page, and my own check-in photo. */
@RunWith(RobolectricTestRunner::class)
class MessageAuditTest : ServerTest() {
    /**
     * Set by open and read after the detail screen closes, so open must run before any wait on the
     * list.
     */
    private lateinit var audit: MessageAuditFragment

    /** Opens the messages tab (audit list first) and then the row the pick finds. */
    private fun open(pick: (com.fendaria.edu.principal.domain.Message) -> Boolean) = run {
        val tab = host(MessageFragment())
        tab.requireView().laidOut()
        // single() throws unless exactly one audit fragment is attached, so the layout step before
        // it must create the tab's children.
        audit = tab.childFragmentManager.fragments.filterIsInstance<MessageAuditFragment>().single()
        // The seeded store holds four items for this list, and clicking before they arrive would
        // index an empty list.
        waitFor { audit.mList.size == 4 }
        // indexOfFirst gives -1 when no row matches, so each predicate must match a seeded item.
        audit.requireView().findViewById<RecyclerView>(R.id.rv).clickRow(audit.mList.indexOfFirst(pick))
        shadowOf(audit.requireActivity()).nextStartedActivity
    }

    @Before
    fun signIn() {
        TestServer.signIn()
    }

    @Test
    fun aPendingNoticeIsApprovedWithAReason() {
        // Picks the item whose audit status is "1", which is later expected to change to "2".
        val intent = open { it.auditStatus == "1" }
        val detail = Robolectric.buildActivity(MsgAuditDetailActivity::class.java, intent).setup().get()
        detail.findViewById<View>(R.id.btn_right).performClick()
        // The reason dialog is committed through the fragment manager and exists only after the
        // pending frames run.
        frames()
        val reason = (detail.supportFragmentManager.findFragmentByTag("agreeDialog") as DialogFragment).requireView()
        reason.findViewById<EditText>(R.id.et_content).setText("内容合适")
        reason.findViewById<View>(R.id.btn_submit).performClick()
        waitFor { detail.isFinishing }

        assertEquals("审核成功", ShadowToast.getTextOfLatestToast())
        // The detail screen was opened with "info_id", which is the message's "msgId" in the
        // store.
        val message = TestServer.store { it.find("messages", "msgId", intent.getStringExtra("info_id"))!! }
        assertEquals(listOf("2", "内容合适"), listOf(message.s("auditStatus"), message.s("auditMsg")))
        // The audit list must also pick up the new status, without being reopened.
        waitFor { audit.mList.first { it.infoId == message.s("msgId") }.auditStatus == "2" }
    }

    @Test
    fun myCheckInPhotoIsConfirmed() {
        // The item of type "0" opens the photo confirmation screen for the signed-in teacher's own
        // photo.
        val intent = open { it.type == "0" }
        val screen = Robolectric.buildActivity(PhotoWaitConfirmationActivity::class.java, intent).setup().get()
        waitFor { screen.findViewById<TextView>(R.id.tv_teacher_name).text == "王芳" }
        screen.findViewById<View>(R.id.tv_yes).performClick()
        waitFor { screen.isFinishing }

        // Confirming sets the photo audit status of teacher "1" to "1" in the store.
        assertEquals("1", TestServer.store { it.find("teachers", "teacherId", "1")!!.s("photoAuditStatus") })
        // Once confirmed, the item of type "0" must leave the list, which drops from four rows to
        // three.
        waitFor { audit.mList.size == 3 && audit.mList.none { it.type == "0" } }
    }
}
