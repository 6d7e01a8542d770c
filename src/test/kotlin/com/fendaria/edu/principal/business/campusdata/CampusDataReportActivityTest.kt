/*
 * Opens the report screen for notice 1 of a class and checks its title, its two tabs and the row
 * count of each tab's list. The expected split comes from the store: the notice's audience student
 * ids, divided by whether each id is among the notice's readBy marks. Each
 * CampusDataReportFragment holds one list, and the lists are compared in fragment order with the
 * read count and then the unread count.
 */
package com.fendaria.edu.principal.business.campusdata

import android.content.Intent
import android.widget.TextView
import com.fendaria.edu.principal.ServerTest
import org.robolectric.RuntimeEnvironment
import com.fendaria.edu.library.ui.RecyclerViewRelativeLayout
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.waitFor
import kotlinx.android.synthetic.main.activity_campus_data_report.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.server.Articles
import standin.server.s

@RunWith(RobolectricTestRunner::class)
class CampusDataReportActivityTest : ServerTest() {
    // A class notice's report lists who read it and who did not.
    @Test
    fun aNoticeReportListsReadersAndTheRest() {
        TestServer.signIn()
        val (read, unread) = TestServer.store { s ->
            val notice = s.find("articles", "infoId", "1")!!
            val audience = Articles.audience(s, notice).map { it.s("studentId") }
            val marked = Articles.marked(notice, "readBy")
            // Read and unread split the audience between them, so a student who is marked but
            // outside the audience counts in neither.
            audience.count { it in marked } to audience.count { it !in marked }
        }
        val a = Robolectric.buildActivity(CampusDataReportActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CampusDataReportActivity::class.java)
                .putExtra("type", 11).putExtra("infoId", "1").putExtra("className", "小班1班")
                .putExtra("date", "2026-12-14").putExtra("title", "通知")).setup().get()

        // The toolbar title is the class name from the intent followed by the report label.
        assertEquals("小班1班班级公告报告", a.findViewById<TextView>(R.id.lib_tv_toolbar_title).text.toString())
        assertEquals(listOf("已读", "未读"), (0 until a.tl.tabCount).map { a.tl.getTabAt(it)!!.text })
        val lists = a.supportFragmentManager.fragments.filterIsInstance<CampusDataReportFragment>()
            .map { it.view!!.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).recyclerView }
        // Expects the fragments in tab order. Polls because each fragment loads its own list.
        waitFor { lists.map { it.adapter!!.itemCount } == listOf(read, unread) }
    }
}
