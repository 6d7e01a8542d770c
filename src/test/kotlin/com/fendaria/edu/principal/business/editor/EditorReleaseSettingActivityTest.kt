/*
 * Tests EditorReleaseSettingActivity for the saved notice 2, and the class picker it opens.
 * releaseScreen signs in, opens the screen and accepts the offered value in the latest dialog for
 * both the release date row and the end date row. Publishing goes through
 * EditorSelectClassActivity: select-all is clicked, and the picker's result is handed back to the
 * release screen. The toolbar action then stores released, the dates, the audit status and the
 * class ids, and starts ClassFunctionActivity with CLEAR_TOP. Without a class, the action is
 * refused with a toast and the item stays unreleased.
 */
package com.fendaria.edu.principal.business.editor

import android.content.Intent
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TextView
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.business.classfunction.ClassFunctionActivity
import com.fendaria.edu.principal.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.server.s
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class EditorReleaseSettingActivityTest : ServerTest() {
    /** The editor's "保存" opens this screen for the saved draft (seeded notice 2); both dates are picked as offered (today). */
    private fun releaseScreen(): EditorReleaseSettingActivity {
        TestServer.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), EditorReleaseSettingActivity::class.java)
            .putExtra("type", 2).putExtra("info_id", "2")
        val activity = Robolectric.buildActivity(EditorReleaseSettingActivity::class.java, intent).setup().get()
        listOf(R.id.ll_release_time, R.id.ll_end_time).forEach {
            activity.findViewById<LinearLayout>(it).performClick()
            // The test reaches into the dialog's layout: the content view's first child, then that
            // child's first child, whose third view is clicked as the accept control.
            val root = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
            (root.getChildAt(0) as ViewGroup).getChildAt(2).performClick()
        }
        return activity
    }

    /** The classes are picked (select-all) and the notice is published to them. */
    @Test
    fun publishesTheDraftToTheChosenClasses() {
        val activity = releaseScreen()
        activity.findViewById<LinearLayout>(R.id.ll_class).performClick()
        val classRequest = shadowOf(activity).nextStartedActivityForResult
        // startActivityForResult also records the start in the plain started list. Popping it here
        // keeps peekNextStartedActivity below from seeing the picker instead of the screen started
        // after publishing.
        shadowOf(activity).nextStartedActivity // the same start, also kept in the started list
        val picker = Robolectric.buildActivity(EditorSelectClassActivity::class.java, classRequest.intent).setup().get()
        waitFor { picker.mList.isNotEmpty() }
        picker.findViewById<LinearLayout>(R.id.ll_all).performClick()
        picker.findViewById<TextView>(R.id.lib_tv_toolbar_right).performClick()
        // The picker's own result code and intent are handed back to the release screen, as the
        // system does when the picker finishes.
        shadowOf(activity).receiveResult(classRequest.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        activity.findViewById<TextView>(R.id.lib_tv_toolbar_right).performClick()
        // Publishing calls the server, so the test waits until the next screen has been started.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }

        // Both dates were accepted as offered, and the test expects them to be today in yyyy-MM-dd
        // form.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        val allClasses = picker.mList.flatMap { it.classes }
        // The label joins every class name across all grades with 、, so classes A and B show A、B.
        assertEquals(allClasses.joinToString("、") { it.className }, activity.findViewById<TextView>(R.id.tv_class).text.toString())
        assertEquals("发布成功，请等待审核", ShadowToast.getTextOfLatestToast())
        val back = shadowOf(activity).nextStartedActivity
        assertEquals(ClassFunctionActivity::class.java.name, back.component!!.className)
        assertTrue(back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        val notice = TestServer.store { it.find("articles", "infoId", "2")!! }
        // The expected fields, in order, are released, startTime, endTime and auditStatus.
        assertEquals(listOf("1", today, today, "1"), listOf(notice.s("released"), notice.s("startTime"), notice.s("endTime"), notice.s("auditStatus")))
        assertEquals(allClasses.map { it.id }, notice.getAsJsonArray("classIds").map { it.asString })
    }

    @Test
    fun refusesToPublishWithoutAClass() {
        val activity = releaseScreen()
        activity.findViewById<TextView>(R.id.lib_tv_toolbar_right).performClick()

        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast())
        // released stays 0, so the refused publish changed nothing on the item.
        assertEquals("0", TestServer.store { it.find("articles", "infoId", "2")!!.s("released") })
    }

    /** A grade row drawn on another grade's recycled row keeps the class picked under it. */
    @Test
    fun aRecycledGradeRowKeepsThePickedClasses() {
        TestServer.signIn()
        // class_ids 1 is passed so that the picker starts with class 1 already picked.
        val intent = Intent(RuntimeEnvironment.getApplication(), EditorSelectClassActivity::class.java).putExtra("class_ids", "1")
        val picker = Robolectric.buildActivity(EditorSelectClassActivity::class.java, intent).setup().get()
        waitFor { picker.mList.isNotEmpty() }
        val elv = picker.findViewById<ExpandableListView>(R.id.elv)
        // Group 1's view is built with no recycled view and clicked, which picks all of that
        // grade's classes.
        val row = picker.mAdapter.getGroupView(1, true, null, elv).apply { performClick() } // 中班, all its classes
        // Group 0 is then drawn into group 1's view, as a list reuses rows. Grade 0 must keep its
        // own picks, true then false, and not take group 1's.
        picker.mAdapter.getGroupView(0, true, row, elv)

        assertEquals(listOf(true, false), picker.mList[0].classes.map { it.isSelected })
    }
}
