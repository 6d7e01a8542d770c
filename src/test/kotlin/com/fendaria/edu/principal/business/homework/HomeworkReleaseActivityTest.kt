/*
 * Opens the publish screen for saved homework "4" and checks the title it loads. It also checks
 * that the comma-separated class names passed in the intent are shown joined with 、. Publishing
 * through the toolbar must then mark the homework published with a publisher name and close the
 * screen.
 */
package com.fendaria.edu.principal.business.homework

import android.content.Intent
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.waitFor
import kotlinx.android.synthetic.main.activity_homework_release.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeworkReleaseActivityTest : ServerTest() {
    @Test
    fun publishesTheSavedHomework() {
        TestServer.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), HomeworkReleaseActivity::class.java)
            .putExtra("homework_id", "4").putExtra("classNameStr", "小一班,小二班")
        val activity = Robolectric.buildActivity(HomeworkReleaseActivity::class.java, intent).setup().get()
        // The title loads asynchronously, so the test polls until it is filled.
        waitFor { activity.tv_notice_title.text.isNotEmpty() }
        assertEquals("周末亲子运动打卡", activity.tv_notice_title.text)
        // "小一班,小二班" from the intent is shown as "小一班、小二班".
        assertEquals("小一班、小二班", activity.tv_class_names.text)

        activity.toolBarRightView.performClick()
        // Waits for the success toast that follows the publish request.
        waitFor { ShadowToast.getTextOfLatestToast() == "发布成功" }

        val hw = TestServer.store { it.find("homework", "homeworkId", "4")!! }
        // After publishing, the stored homework has isPublish "1" and a non-empty publishName.
        assertEquals("1", hw.get("isPublish").asString)
        assertTrue(hw.get("publishName").asString.isNotEmpty())
        assertTrue(activity.isFinishing)
    }
}
