/*
 * Shares one setup across all tests. It signs in, opens the handed-in list of homework "2", finds
 * its first row with isFinish "0" and taps that row's confirm button to show the appraiseDialog.
 * The tests then save a comment, rebuild the screen with the dialog still open, and refuse an
 * empty comment. Each outcome is checked against the stored submission that the chosen row stands
 * for.
 */
package com.fendaria.edu.principal.business.homework

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.waitFor
import kotlinx.android.synthetic.main.activity_homework_finish.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeworkFinishActivityTest : ServerTest() {
    /**
     * The controller is kept so that the rotation test can recreate the activity.
     */
    private lateinit var c: ActivityController<HomeworkFinishActivity>
    private lateinit var a: HomeworkFinishActivity
    /**
     * Holds the mList index of the first row whose isFinish is "0". The same index picks both the
     * on-screen row and its stored submission.
     */
    private var row = 0

    /** Opens the handed-in list of homework 2 and the comment dialog of its first unreviewed row. */
    @Before
    fun openTheCommentDialog() {
        TestServer.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), HomeworkFinishActivity::class.java).putExtra("homework_id", "2")
        c = Robolectric.buildActivity(HomeworkFinishActivity::class.java, intent).setup()
        a = c.get()
        waitFor { a.mList.isNotEmpty() }
        row = a.mList.indexOfFirst { it.isFinish == "0" }
        a.rvrl.recyclerView.row(row).findViewById<View>(R.id.btn_confirm).performClick()
        // Runs the posted fragment transaction so that the dialog is attached before a test looks
        // it up.
        idle()
    }

    /**
     * Looks the dialog up by its tag on every call.
     */
    private fun dialog() = (a.supportFragmentManager.findFragmentByTag("appraiseDialog") as DialogFragment).view!!

    /**
     * Finds the stored submission by the row's id and copies it. Assertions then read a snapshot
     * taken outside the store call.
     */
    private fun submission() = TestServer.store { it.find("submissions", "submissionId", a.mList[row].id)!!.deepCopy() }

    @Test
    fun commentsOnAHandedInHomework() {
        dialog().findViewById<EditText>(R.id.et_content).setText("做得很认真")
        dialog().findViewById<View>(R.id.btn_ok).performClick()
        // The row's auditMsg changes only after the server accepts the comment.
        waitFor { a.mList[row].auditMsg == "做得很认真" }

        // The stored submission is marked finished, with "1".
        assertEquals("1", submission().get("isFinish").asString)
        assertEquals("做得很认真", submission().get("auditMsg").asString)
    }

    @Test
    fun theCommentDialogSurvivesARotation() {
        // recreate() destroys and rebuilds the activity. The fragment manager restores the dialog
        // by its tag.
        c.recreate()
        idle()
        assertNotNull(c.get().supportFragmentManager.findFragmentByTag("appraiseDialog"))
    }

    @Test
    fun anEmptyCommentIsRefusedAndCancelSendsNothing() {
        dialog().findViewById<View>(R.id.btn_ok).performClick()
        // An empty comment is refused with a toast and stays in the dialog.
        assertEquals("请输入点评内容", ShadowToast.getTextOfLatestToast())
        dialog().findViewById<View>(R.id.btn_cancel).performClick()
        // Waits, then drains the looper. Anything the cancel might have sent gets time to land
        // before the store is read.
        Thread.sleep(300)
        idle()

        // The submission keeps isFinish "0" and an empty auditMsg.
        assertEquals("0", submission().get("isFinish").asString)
        assertEquals("", submission().get("auditMsg").asString)
    }
}
