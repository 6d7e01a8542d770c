/*
 * Opens the detail of homework "2" and checks that its handed-in label matches the submissions
 * stored for it. It then follows both labels. The left one leads to the finish list, and the right
 * one leads to the unfinished list. Together the two lists must split the students by submission.
 */
package com.fendaria.edu.principal.business.homework

import android.content.Intent
import android.widget.TextView
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeworkDetailActivityTest : ServerTest() {
    @Test
    fun showsAPublishedHomeworkAndWhoHasAndHasNotHandedItIn() {
        TestServer.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), HomeworkDetailActivity::class.java).putExtra("homework_id", "2")
        val detail = Robolectric.buildActivity(HomeworkDetailActivity::class.java, intent).setup().get()
        val left = detail.findViewById<TextView>(R.id.tv_left)
        val right = detail.findViewById<TextView>(R.id.tv_right)
        // The counts arrive asynchronously, and the left label only starts with 已交作业 once they are
        // set.
        waitFor { left.text.startsWith("已交作业") }
        assertEquals("和爸爸妈妈一起读绘本", detail.findViewById<TextView>(R.id.tv_title).text)
        // Collects the studentIds of the stored submissions for homework 2.
        val submitted = TestServer.store { s -> s.table("submissions").filter { it.get("homeworkId").asString == "2" }.map { it.get("studentId").asString } }
        assertEquals("已交作业（${submitted.size}）人", left.text)

        left.performClick()
        // Builds the finish screen from the intent that the left label started.
        val finish = Robolectric.buildActivity(HomeworkFinishActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        waitFor { finish.mList.isNotEmpty() }
        assertEquals(submitted.toSet(), finish.mList.map { it.studentId }.toSet())

        right.performClick()
        val unFinish = Robolectric.buildActivity(HomeworkUnFinishActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        waitFor { unFinish.mList.isNotEmpty() }
        // The right label's count matches the number of students that the unfinished list loaded.
        assertEquals("未交作业（${unFinish.mList.size}）人", right.text)
        // No student in the unfinished list has a submission for this homework.
        assertTrue(unFinish.mList.none { it.studentId in submitted })
    }
}
