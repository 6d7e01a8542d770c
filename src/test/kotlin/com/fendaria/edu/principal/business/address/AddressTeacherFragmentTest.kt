/*
 * Tests the teacher page of the address book tab against the seeded server. openTeacherBook places
 * AddressFragment in a bare FragmentActivity and waits until both child pages exist and the
 * teacher page has loaded its two lists. topRow finds a row of the top list by the teacher's name.
 * The tests cover how teachers are split by photo status, the dial and photo-check intents, pages
 * reloading after their views are rebuilt, and a photo result reaching a page restored from saved
 * state.
 */
package com.fendaria.edu.principal.business.address

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.business.campusmanage.clickDialog
import com.fendaria.edu.principal.business.campusmanage.text
import com.fendaria.edu.principal.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.s

/** Tab 1 of the home screen (AddressFragment) on its "老师" page, loaded. */
fun openTeacherBook(): Pair<FragmentActivity, AddressTeacherFragment> {
    val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    val book = AddressFragment()
    host.supportFragmentManager.beginTransaction().add(android.R.id.content, book).commitNow()
    // Polls until exactly two child pages exist; filterIsInstance then picks the teacher page
    // among them.
    waitFor { book.childFragmentManager.fragments.size == 2 }
    val teachers = book.childFragmentManager.fragments.filterIsInstance<AddressTeacherFragment>().first()
    // Waits on both the bottom data list and the top list's row views, so callers can read either
    // one right away.
    waitFor { teachers.mBottomList.isNotEmpty() && teachers.rootView.findViewById<RecyclerView>(R.id.rv_top).childCount > 0 }
    return host to teachers
}

/** The row of the top (unconfirmed) list showing the teacher's name. */
fun AddressTeacherFragment.topRow(name: String): View {
    val rv = rootView.findViewById<RecyclerView>(R.id.rv_top)
    // Searches only the rows currently attached to rv_top. first throws when no row shows the
    // name, which fails the test.
    return (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.text(R.id.tv_teacher_ame) == name }
}

@RunWith(RobolectricTestRunner::class)
class AddressTeacherFragmentTest : ServerTest() {
    @Test
    fun listsTeachersByPhotoStateAndCallsOne() {
        TestServer.signIn()
        val (host, teachers) = openTeacherBook()

        // The expected bottom list comes from the store: campus 1 teachers with photoAuditStatus
        // "1", in store order. assertEquals compares the lists in order, so the page must keep
        // that order.
        val confirmed = TestServer.store { s -> s.table("teachers").filter { it.s("campusId") == "1" && it.s("photoAuditStatus") == "1" } }
        assertEquals(confirmed.map { it.s("name") }, teachers.mBottomList.map { it.teacherName })
        // 杨敏 has no photo yet and 赵磊 is not activated, so the same top list shows two different
        // status labels.
        assertEquals("未添加 (照片尚未添加)", teachers.topRow("杨敏").let { it.text(R.id.tv_audit_status) + " " + it.text(R.id.tv_active) })
        assertEquals("未激活", teachers.topRow("赵磊").text(R.id.tv_audit_status))
        val bottom = teachers.rootView.findViewById<RecyclerView>(R.id.rv_bottom)
        waitFor { bottom.childCount > 0 }
        // Rows of the bottom list hide their audit status view.
        assertEquals(View.GONE, bottom.getChildAt(0).findViewById<View>(R.id.cv_audit_status).visibility)

        val row = teachers.topRow("刘洋")
        row.findViewById<View>(R.id.iv_phone).performClick()
        val call = shadowOf(host).nextStartedActivity
        // The call uses ACTION_DIAL, so it opens the dialer with the number and does not place the
        // call.
        assertEquals(Intent.ACTION_DIAL to "tel:13900000003", call.action to call.dataString)
        row.performClick()
        val photo = shadowOf(host).nextStartedActivityForResult
        assertEquals(AddressCheckPhotoActivity::class.java.name, photo.intent.component!!.className)
        // The started intent is fed to a real AddressCheckPhotoActivity to check that its extras
        // load the same teacher.
        val screen = Robolectric.buildActivity(AddressCheckPhotoActivity::class.java, photo.intent).setup().get()
        waitFor { screen.findViewById<View>(R.id.btn_delete).visibility == View.VISIBLE }
        assertEquals("刘洋 照片待老师确认", screen.window.decorView.let { it.text(R.id.tv_name) + " " + it.text(R.id.tv_audit_status) })
    }

    @Test
    fun pagesComeBackAfterTheirViewsWereDestroyed() {
        TestServer.signIn()
        val (_, teachers) = openTeacherBook()
        // Detaching and then attaching each page destroys its view and builds it again while the
        // fragment itself stays alive. The wait below fails if a page loads its list only when it
        // is first created.
        val pages = teachers.fragmentManager!!
        pages.fragments.forEach {
            pages.beginTransaction().detach(it).commitNow()
            pages.beginTransaction().attach(it).commitNow()
        }
        waitFor { teachers.rootView.findViewById<RecyclerView>(R.id.rv_top).childCount > 0 }
    }

    // The process dies while the camera is open: its photo reaches the page rebuilt from its saved state.
    @Test
    fun setsThePhotoTakenAcrossAProcessDeath() {
        TestServer.signIn()
        grantCamera()
        val (host, teachers) = openTeacherBook()
        teachers.topRow("杨敏").performClick()
        // The row click first shows a dialog in the page's child manager, and its right button
        // opens the camera for a result.
        teachers.childFragmentManager.clickDialog("CommonDialog", R.id.btn_right)
        val data = takeFacePhoto(shadowOf(host).nextStartedActivityForResult.intent)
        // saveFragmentInstanceState captures the original page's state, and the new instance
        // starts from it as a restored page would.
        val again = AddressTeacherFragment().apply { setInitialSavedState(teachers.fragmentManager!!.saveFragmentInstanceState(teachers)) }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, again).commitNow()
        // Called directly with request code 1000. The restored page must still know which teacher
        // the photo belongs to; the check below expects teacher 6.
        again.onActivityResult(1000, Activity.RESULT_OK, data)
        waitFor { TestServer.store { it.find("teachers", "teacherId", "6")!!.s("checkinPhoto") } == data.getStringExtra("imgUrl") }
    }
}
