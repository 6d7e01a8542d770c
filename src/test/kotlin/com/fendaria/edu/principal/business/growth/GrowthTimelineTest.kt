/*
 * Goes from GrowthSelectBabyActivity for class 1 to GrowthActivity and checks its paging against
 * the growthLogs table. The picker must list four babies, and clicking the first starts
 * GrowthActivity, which the test builds from that intent. The timeline shows ten logs and a
 * load-more row, and binding that row loads the rest. A second test opens student 3 directly and
 * expects the empty-message row.
 */
package com.fendaria.edu.principal.business.growth

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.business.clickRow
import com.fendaria.edu.principal.business.laidOut
import com.fendaria.edu.principal.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.s

/** The baby picker (as the class picker opens it), then the baby's timeline, paged. */
@RunWith(RobolectricTestRunner::class)
class GrowthTimelineTest : ServerTest() {
    @Test
    fun aBabyOfTheClassOpensItsTimelineWhichLoadsTheNextPage() {
        TestServer.signIn()
        val picker = Robolectric.buildActivity(GrowthSelectBabyActivity::class.java,
                Intent().putExtra("class_id", "1").putExtra("title", "小班1班")).setup().get()
        val babies = picker.findViewById<RecyclerView>(R.id.rv)
        waitFor { babies.adapter!!.itemCount == 4 }
        babies.clickRow(0)
        val open = shadowOf(picker).nextStartedActivity
        assertEquals(GrowthActivity::class.java.name, open.component!!.className)

        val timeline = Robolectric.buildActivity(GrowthActivity::class.java, open).setup().get()
        val logs = timeline.findViewById<RecyclerView>(R.id.growth_recycler_view)
        waitFor { logs.adapter!!.itemCount == 11 } // a page of 10 and the load-more row
        // Scrolling to position 10, the load-more row, and laying out binds that row, which
        // fetches the next page.
        logs.scrollToPosition(10)
        logs.laidOut()
        val all = TestServer.store { s -> s.table("growthLogs").count { it.s("studentId") == open.getStringExtra("student_id") } }
        // Once every log is loaded, the count equals that student's logs with no extra row: 13 =
        // 10 + 3.
        waitFor { logs.adapter!!.itemCount == all }
        assertEquals(13, all)
    }

    @Test
    fun aBabyWithNoLogsShowsTheEmptyMessage() {
        TestServer.signIn()
        val timeline = Robolectric.buildActivity(GrowthActivity::class.java, Intent().putExtra("student_id", "3")).setup().get()
        val logs = timeline.findViewById<RecyclerView>(R.id.growth_recycler_view).laidOut()
        // With no logs, position 0 holds the empty-message view, which has a holder once laidOut
        // has run.
        val row = logs.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("宝宝还没有成长记录！", row.findViewById<TextView>(R.id.tv_empty_msg).text.toString())
    }
}
