/*
 * Tests the daily list inside the messages tab. Opening an unread item must start its screen with
 * audit status "0", mark the message read in the store and update the list row. An empty store
 * must show the list's empty view.
 */
package com.fendaria.edu.principal.business.message

import android.view.View
import com.fendaria.edu.library.ui.RecyclerViewRelativeLayout
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.business.clickRow
import com.fendaria.edu.principal.business.host
import com.fendaria.edu.principal.business.laidOut
import com.fendaria.edu.principal.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.s

/** The messages tab's daily list. */
@RunWith(RobolectricTestRunner::class)
class MessageDailyFragmentTest : ServerTest() {
    /**
     * Hosts the whole tab and lays it out so its child fragments are created, then returns the
     * single daily fragment; single throws if there is none or more than one.
     */
    private fun daily(): MessageDailyFragment {
        val tab = host(MessageFragment())
        tab.requireView().laidOut()
        return tab.childFragmentManager.fragments.filterIsInstance<MessageDailyFragment>().single()
    }

    @Test
    fun openingAnUnreadMessageMarksItRead() {
        TestServer.signIn()
        val daily = daily()
        // Four items are seeded for this list, and clicking before they load would pick from an
        // empty list.
        waitFor { daily.mList.size == 4 }
        val unread = daily.mList.first { it.isRead == "0" }
        daily.requireView().findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).recyclerView.clickRow(daily.mList.indexOf(unread))

        // The started intent must pass an "auditStatus" extra of "0".
        assertEquals("0", shadowOf(daily.requireActivity()).nextStartedActivity.getStringExtra("auditStatus"))
        // Marking as read happens on the server, so the store is polled until the flag changes.
        waitFor { TestServer.store { it.find("messages", "msgId", unread.infoId)!!.s("isRead") } == "1" }
        waitFor { daily.mList.first { it.infoId == unread.infoId }.isRead == "1" }
    }

    @Test
    fun anEmptyListShowsItsEmptyView() {
        TestServer.signIn()
        // The store is cleared before the tab is hosted, so the first load already finds nothing.
        TestServer.store { it.table("messages").clear() }
        val empty = daily().requireView().findViewById<View>(R.id.lib_rvrl_empty)
        waitFor { empty.visibility == View.VISIBLE }
    }
}
