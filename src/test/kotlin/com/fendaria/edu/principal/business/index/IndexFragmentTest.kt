/*
 * Tests the home page of MainActivity against the test server. home signs in, builds the activity
 * and waits until the campus name has loaded. One test checks the greeting and that a function
 * tile opens leave approval. Another switches campus through SelectCampusActivity and checks that
 * the saved campus id, the server session, the home header and the address book's 宝宝 page all
 * follow. The last follows the attendance tile through the class picker to CheckInActivity.
 */
package com.fendaria.edu.principal.business.index

import android.content.Intent
import android.view.View
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.library.XcSp
import com.fendaria.edu.library.util.SPUtil
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.business.address.AddressBabyFragment
import com.fendaria.edu.principal.business.address.AddressFragment
import com.fendaria.edu.principal.business.checkin.CheckInActivity
import com.fendaria.edu.principal.business.clickRow
import com.fendaria.edu.principal.business.common.SelectClassActivity
import com.fendaria.edu.principal.business.frames
import com.fendaria.edu.principal.business.laidOut
import com.fendaria.edu.principal.business.leaveapproval.LeaveApprovalActivity
import com.fendaria.edu.principal.ui.activity.MainActivity
import com.fendaria.edu.principal.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IndexFragmentTest : ServerTest() {
    private fun home(): MainActivity {
        TestServer.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The campus name is filled from the server, so the test polls for it before returning.
        waitFor { main.findViewById<TextView>(R.id.tv_campus_name).text.isNotEmpty() }
        return main
    }

    @Test
    fun showsTheCampusGreetingAndBannerAndOpensAFunction() {
        val main = home()
        assertEquals("阳光幼儿园东校区", main.findViewById<TextView>(R.id.tv_campus_name).text.toString())
        // The greeting starts with the signed-in user's name followed by 老师.
        assertTrue(main.findViewById<TextView>(R.id.tv_greed).text.startsWith("王芳老师，"))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_check).visibility)

        // The tile at position 2 opens leave approval.
        main.findViewById<RecyclerView>(R.id.rv).clickRow(2)
        assertEquals(LeaveApprovalActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun switchingCampusReloadsHome() {
        val main = home()
        // the address book's 宝宝 page, opened first, shows campus 1's six classes
        val tabs = main.findViewById<LinearLayout>(R.id.ll_bottom_bar)
        // Bottom tab 1 is the address book.
        tabs.getChildAt(1).performClick()
        frames()
        // The 宝宝 page sits inside the address book fragment as a child fragment.
        val babies = main.supportFragmentManager.fragments.first { it is AddressFragment }
            .childFragmentManager.fragments.first { it is AddressBabyFragment } as AddressBabyFragment
        // The page has loaded the first campus's six classes.
        waitFor { babies.mList.size == 6 }
        // Returns to the home tab, where the switch button lives.
        tabs.getChildAt(0).performClick()
        main.findViewById<TextView>(R.id.tv_switch).performClick()
        val picker = Robolectric.buildActivity(SelectCampusActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val list = picker.findViewById<ExpandableListView>(R.id.elv)
        waitFor { list.expandableListAdapter.groupCount > 0 }
        // Lays the list out so that getChildAt returns real item views.
        list.laidOut()
        // Clicks flat position 2 of the list, which the following checks show to be the west
        // campus.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2))

        // The chosen campus id is saved locally.
        assertEquals("2", SPUtil.getInstance().getString(XcSp.CAMPUSID))
        waitFor { main.findViewById<TextView>(R.id.tv_campus_name).text.toString() == "阳光幼儿园西校区" }
        // The server session for the saved token has also moved to campus "2".
        assertEquals("2", TestServer.store { it.find("sessions", "token", SPUtil.getInstance().getString(XcSp.TOKEN))!!.get("campusId").asString })
        // The same 宝宝 page instance reloads for the new campus and shows only 小班1班.
        waitFor { babies.mList.map { it.className } == listOf("小班1班") }
    }

    @Test
    fun theAttendanceTileLeadsThroughTheClassPickerToAClass() {
        val main = home()
        // The tile at position 1 opens the class picker.
        main.findViewById<RecyclerView>(R.id.rv).clickRow(1)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SelectClassActivity::class.java.name, intent.component!!.className)

        val picker = Robolectric.buildActivity(SelectClassActivity::class.java, intent).setup().get()
        val list = picker.findViewById<ExpandableListView>(R.id.elv)
        waitFor { list.expandableListAdapter.groupCount > 0 }
        // Runs pending frames so that the groups are expanded before layout.
        frames()
        list.laidOut()
        // Flat position 1 picks class "1", which is passed to CheckInActivity as class_id.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1))
        val opened: Intent = shadowOf(picker).nextStartedActivity
        assertEquals(CheckInActivity::class.java.name, opened.component!!.className)
        assertEquals("1", opened.getStringExtra("class_id"))
    }
}
