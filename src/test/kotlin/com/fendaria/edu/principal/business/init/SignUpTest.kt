/*
 * Walks sign-up from the phone code through campus setup and grade setup to the main screen. It
 * checks what the local preferences and the test server store at each step. Every screen is built
 * from the intent that the previous one started, so the order of steps matters. The second test
 * feeds the campus and grade screens bad input and checks the refusal toasts.
 */
package com.fendaria.edu.principal.business.init

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.library.util.SPUtil
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.business.clickRow
import com.fendaria.edu.principal.business.laidOut
import com.fendaria.edu.principal.ui.activity.LoginActivity
import com.fendaria.edu.principal.ui.activity.MainActivity
import com.fendaria.edu.principal.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.s
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SignUpTest : ServerTest() {
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Asserts that the next started activity is of class c and returns its intent, so that the
     * next screen can be built from it.
     */
    private fun Activity.next(c: Class<*>) = shadowOf(this).nextStartedActivity.also { assertEquals(c.name, it.component!!.className) }
    /**
     * Reads row i's checkbox through getChildAt, so the list must be laid out first.
     */
    private fun RecyclerView.cb(i: Int) = getChildAt(i).findViewById<CheckBox>(R.id.cb)

    @Test
    fun registersThenSetsUpTheNurseryAndTheCheckedGrades() {
        // Resets the server store before registration, which makes the first code row the one
        // requested here.
        TestServer.reset()
        val login = Robolectric.buildActivity(LoginActivity::class.java, Intent().putExtra("type", 1)).setup().get()
        login.type(R.id.et_phone, "13900000009")
        login.click(R.id.btn_code)
        // The code button disables itself once a code has been requested.
        waitFor { !login.findViewById<View>(R.id.btn_code).isEnabled }
        login.type(R.id.et_code, TestServer.store { it.table("codes")[0].s("code") })
        login.click(R.id.btn)
        // Login finishes asynchronously, and a started activity marks the end.
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        // A new user is saved with isRegister "1".
        assertEquals("1", SPUtil.getInstance().getString("isRegister"))

        val campusController = Robolectric.buildActivity(InitCampusActivity::class.java, login.next(InitCampusActivity::class.java)).setup()
        val campus = campusController.get()
        campus.type(R.id.et_name, "王园长")
        campus.type(R.id.et_nursey_name, "星星幼儿园")
        campus.type(R.id.et_address, "一路1号")
        campus.click(R.id.ll_nursey_address)
        var from: Activity = campus
        // The area is picked over four SelectAreaActivity levels. Each level is built from the
        // intent the previous level started.
        repeat(4) {
            val level = Robolectric.buildActivity(SelectAreaActivity::class.java, from.next(SelectAreaActivity::class.java)).setup().get()
            waitFor { level.mList.isNotEmpty() }
            // Picks the first row at each level.
            level.findViewById<RecyclerView>(R.id.rv).clickRow(0)
            from = level
        }
        // Hands the final level's intent back to the campus screen as a new intent, carrying the
        // chosen area.
        campusController.newIntent(from.next(InitCampusActivity::class.java))
        // The address text joins the four chosen levels with the typed street.
        assertEquals("北京市北京城区一区1街道1", campus.findViewById<TextView>(R.id.tv_nursey_address).text.toString())
        campus.click(R.id.btn_commit)
        waitFor { shadowOf(campus).peekNextStartedActivity() != null }
        val uid = TestServer.store { it.find("users", "phone", "13900000009")!!.s("uid") }
        val campusId = TestServer.store { s ->
            assertEquals("110101001", s.find("nurseries", "name", "星星幼儿园")!!.s("town"))
            s.table("campuses").last().apply { assertEquals("星星幼儿园", s("name")) }.s("campusId")
        }

        val grade = Robolectric.buildActivity(InitGradeActivity::class.java, campus.next(InitGradeActivity::class.java)).setup().get()
        // laidOut returns the list after layout, so cb can reach its rows.
        val rv = grade.findViewById<RecyclerView>(R.id.rv).laidOut()
        // Unticks row 1, which leaves 小班 and 大班 checked.
        rv.cb(1).performClick()
        grade.click(R.id.btn_commit)
        waitFor { grade.isFinishing }
        TestServer.store { s ->
            val grades = s.table("grades").filter { it.s("campusId") == campusId }
            assertEquals(listOf("小班", "大班"), grades.map { it.s("gradeName") })
            // Each checked grade got five classes.
            assertEquals(listOf(5, 5), grades.map { g -> s.table("classes").count { it.s("gradeId") == g.s("gradeId") } })
            // Finishing grade setup moves the user to isRegister "3".
            assertEquals("3", s.find("users", "uid", uid)!!.s("isRegister"))
        }

        val finish = Robolectric.buildActivity(InitFinishActivity::class.java, grade.next(InitFinishActivity::class.java)).setup().get()
        // Advances the looper by one second, which starts the main screen.
        shadowOf(finish.mainLooper).idleFor(Duration.ofSeconds(1))
        finish.next(MainActivity::class.java)
        // The local copy of isRegister is "3" as well.
        assertEquals("3", SPUtil.getInstance().getString("isRegister"))
    }

    @Test
    fun refusesAnUnsetAreaNoCheckedGradeAndANamelessGrade() {
        val campusController = Robolectric.buildActivity(InitCampusActivity::class.java).setup()
        // An empty intent carries no area, so committing must be refused.
        campusController.newIntent(Intent())
        campusController.get().click(R.id.btn_commit)
        assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast())

        val grade = Robolectric.buildActivity(InitGradeActivity::class.java).setup().get()
        val rv = grade.findViewById<RecyclerView>(R.id.rv).laidOut()
        // Unticks all three rows.
        for (i in 0..2) rv.cb(i).performClick()
        grade.click(R.id.btn_commit)
        assertEquals("请选择年级", ShadowToast.getTextOfLatestToast())
        rv.cb(0).performClick()
        // Re-ticks row 0 and blanks its name, so the name check is reached.
        rv.getChildAt(0).findViewById<EditText>(R.id.et_name).setText("")
        grade.click(R.id.btn_commit)
        assertEquals("请填写年级名称", ShadowToast.getTextOfLatestToast())
    }
}
