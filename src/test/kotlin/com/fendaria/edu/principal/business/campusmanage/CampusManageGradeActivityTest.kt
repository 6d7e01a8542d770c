/*
 * Checks adding a grade from the campus manage screen and then deleting it. clickDialog, shared
 * with other tests, waits for a dialog fragment under a tag and clicks a button inside its dialog.
 * The test joins the screens by hand. The popup's add item starts the grade screen for a result,
 * and that screen is built from the started intent. Its result code goes back through
 * receiveResult, and the reloaded list then offers the new fourth grade for deletion.
 */
package com.fendaria.edu.principal.business.campusmanage

import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.server.s
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Clicks a button of the CommonDialog shown under the tag. */
fun androidx.fragment.app.FragmentManager.clickDialog(tag: String, button: Int) {
    // Polls because the fragment is added asynchronously. The cast throws if the tag names a
    // fragment that is not a DialogFragment.
    waitFor { findFragmentByTag(tag) != null }
    (findFragmentByTag(tag) as DialogFragment).dialog!!.findViewById<View>(button).performClick()
}

@RunWith(RobolectricTestRunner::class)
class CampusManageGradeActivityTest : ServerTest() {
    private fun grades() = TestServer.store { s -> s.table("grades").filter { it.s("campusId") == "1" }.map { it.s("gradeName") } }

    @Test
    fun addsAGradeThenDeletesItFromItsSheet() {
        TestServer.signIn()
        val manage = Robolectric.buildActivity(CampusManageActivity::class.java).setup().get()
        // Campus 1 starts with three grades, and that count is the ready signal.
        waitFor { manage.mList.size == 3 }
        manage.toolBarRightView.performClick()
        shadowOf(manage.application).latestPopupWindow.contentView.findViewById<View>(R.id.ll_add_grade).performClick()
        val started = shadowOf(manage).nextStartedActivityForResult

        val add = Robolectric.buildActivity(CampusManageGradeActivity::class.java, started.intent).setup().get()
        add.findViewById<EditText>(R.id.et_name).setText("托班")
        // Pressing back with typed text shows a dialog. Its left button leaves the screen open, as
        // the next assertion checks.
        add.onBackPressed()
        add.supportFragmentManager.clickDialog("commonDialog", R.id.btn_left)
        assertFalse(add.isFinishing)
        add.toolBarRightView.performClick()
        waitFor { add.isFinishing }
        assertEquals(listOf("小班", "中班", "大班", "托班"), grades())

        // Passes back the result code the grade screen set itself, so the manage screen reacts to
        // what the add reported.
        shadowOf(manage).receiveResult(started.intent, shadowOf(add).resultCode, null)
        waitFor { manage.mList.size == 4 }
        // The new grade is at position 3, after the three seeded grades.
        manage.gradeRow(3).findViewById<View>(R.id.iv_edit_grade).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete_grade).performClick()
        manage.supportFragmentManager.clickDialog("mDeleteGradeDialog", R.id.btn_right)
        waitFor { ShadowToast.getTextOfLatestToast() == "已删除" }
        assertEquals(listOf("小班", "中班", "大班"), grades())
    }
}
