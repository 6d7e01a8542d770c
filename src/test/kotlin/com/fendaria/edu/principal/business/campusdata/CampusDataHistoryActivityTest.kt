/*
 * Checks the activation records list, opened with type 5 and isCanLoadMore. It should show one
 * page of LIST_ROWS rows first, then all active parents of campus 1 after a scroll to the bottom.
 * The expected count comes from the store, and the test first requires it to exceed one page so
 * that paging is really exercised.
 */
package com.fendaria.edu.principal.business.campusdata

import android.content.Intent
import com.fendaria.edu.principal.ServerTest
import org.robolectric.RuntimeEnvironment
import com.fendaria.edu.library.XcConstants
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.waitFor
import kotlinx.android.synthetic.main.activity_campus_data_history.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.server.CampusRoll
import standin.server.s

@RunWith(RobolectricTestRunner::class)
class CampusDataHistoryActivityTest : ServerTest() {
    // The activation records, opened as the "激活记录" button opens them, page in as the list scrolls.
    @Test
    fun activationRecordsPageInOnScroll() {
        TestServer.signIn()
        val active = TestServer.store { s -> CampusRoll.patriarchs(s, CampusRoll.campusStudents(s, "1")).count { it.s("isActive") == "1" } }
        // If the store held one page or fewer of active parents, the scroll below would load
        // nothing and prove nothing.
        assertTrue(active > XcConstants.LIST_ROWS)
        val a = Robolectric.buildActivity(CampusDataHistoryActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CampusDataHistoryActivity::class.java)
                .putExtra("type", 5).putExtra("isCanLoadMore", true)).setup().get()
        // Waits for the first page in the adapter and for laid-out children; scrolling before
        // layout would not reach a bottom.
        waitFor { a.rv.adapter!!.itemCount == XcConstants.LIST_ROWS && a.rv.childCount > 0 }

        // Scrolling far past the end asks for the remaining rows.
        a.rv.scrollBy(0, 100_000)
        waitFor { a.rv.adapter!!.itemCount == active }
    }
}
