/*
 * Checks the add-class screen opened for grade 1 with type 0. It covers three cases: a full
 * submission that stores the class with its head teacher, a submission without a student limit
 * that is rejected before anything is sent, and the toast shown when the campus has no teachers.
 * clickText walks a view tree and clicks every TextView with matching text, which is how the
 * teacher picker is confirmed. open waits for the grade names to load, and classes reads grade 1's
 * classes from the store for the assertions.
 */
package com.fendaria.edu.principal.business.campusmanage

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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
import standin.server.s
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

fun View.clickText(text: String) {
    // Clicks every match, not only the first, and keeps searching the children of a matched view.
    if (this is TextView && this.text == text) performClick()
    if (this is ViewGroup) (0 until childCount).forEach { getChildAt(it).clickText(text) }
}

@RunWith(RobolectricTestRunner::class)
class CampusManageClassActivityTest : ServerTest() {
    // As the grade sheet's 添加班级 opens it.
    private fun open() = Robolectric.buildActivity(CampusManageClassActivity::class.java,
        Intent().putExtra("type", 0).putExtra("grade_name", "小班").putExtra("grade_id", "1")).setup().get()
        .also { a -> waitFor { a.mGradeNameList.isNotEmpty() } }

    private fun classes() = TestServer.store { s -> s.table("classes").filter { it.s("gradeId") == "1" } }

    @Test
    fun addsAClassWithItsHeadTeacher() {
        TestServer.signIn()
        val a = open()
        waitFor { a.mTeacherNameList.isNotEmpty() }
        a.findViewById<View>(R.id.ll_teacher).performClick()
        // Confirms the picker with its preselected teacher; the stored headTeacherId checked below
        // is 1.
        ShadowDialog.getLatestDialog().window!!.decorView.clickText("确定")
        assertEquals("王芳", a.findViewById<TextView>(R.id.tv_teacher_name).text)
        a.findViewById<EditText>(R.id.et_class_name).setText("小班3班")
        a.findViewById<EditText>(R.id.et_student_num).setText("25")
        a.toolBarRightView.performClick()
        waitFor { a.isFinishing }

        assertEquals("添加班级成功", ShadowToast.getTextOfLatestToast())
        // The new class is expected to be the last stored class of grade 1.
        val row = classes().last()
        assertEquals("小班3班 25 1", row.s("className") + " " + row.s("studentLimit") + " " + row.s("headTeacherId"))
    }

    @Test
    fun aClassWithoutAStudentLimitIsNotSent() {
        TestServer.signIn()
        val a = open()
        a.findViewById<EditText>(R.id.et_class_name).setText("小班3班")
        a.toolBarRightView.performClick()

        assertEquals("请输入学生数量", ShadowToast.getTextOfLatestToast())
        // Grade 1 still has its two seeded classes, which shows nothing was sent.
        assertEquals(2, classes().size)
    }

    @Test
    fun theTeacherPickerSaysWhenThereAreNoTeachers() {
        TestServer.signIn()
        // Removes campus 1's teachers before the screen opens, so its teacher list loads empty.
        TestServer.store { s -> s.table("teachers").removeIf { it.s("campusId") == "1" } }
        val a = open()
        a.findViewById<View>(R.id.ll_teacher).performClick()

        assertEquals("没有老师", ShadowToast.getTextOfLatestToast())
    }
}
