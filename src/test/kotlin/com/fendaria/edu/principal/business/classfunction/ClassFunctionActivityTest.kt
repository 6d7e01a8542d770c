/*
 * Drives ClassFunctionActivity against the test server. After signing in, it opens the screen with
 * the class_id, title and type extras, waits for the list, and compares the item titles with the
 * released notice rows in the server store. It then lays out the RecyclerView by hand, checks the
 * first row's title and read count, and clicks that row to see which detail screen starts and with
 * which info_id.
 */
package com.fendaria.edu.principal.business.classfunction

import android.content.Intent
import android.widget.TextView
import com.fendaria.edu.principal.ServerTest
import org.robolectric.RuntimeEnvironment
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.waitFor
import kotlinx.android.synthetic.main.activity_class_funtion.*
import org.junit.Assert.assertEquals
import standin.server.s
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ClassFunctionActivityTest : ServerTest() {
    /** The class picker opens class 1's notices; a row opens the item's page. */
    @Test
    fun listsTheClassNoticesAndOpensOne() {
        TestServer.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), ClassFunctionActivity::class.java)
            .putExtra("class_id", "1").putExtra("title", "班级公告").putExtra("type", 2)
        val activity = Robolectric.buildActivity(ClassFunctionActivity::class.java, intent).setup().get()
        // Loading is asynchronous, so the test polls until mList fills instead of reading it right
        // after setup.
        waitFor { activity.mList.isNotEmpty() }

        val released = TestServer.store { s -> s.table("articles").filter { it.s("kind") == "notice" && it.s("released") == "1" } }
        assertEquals(released.map { it.s("title") }, activity.mList.map { it.title })
        val rv = activity.rvrl.recyclerView
        // The RecyclerView is not laid out on its own here, and without measure and layout there
        // is no view holder for position 0 to fetch.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("秋季运动会通知", row.findViewById<TextView>(R.id.tv_title).text.toString())
        // Only the read count 6 is fixed; the total comes from the loaded item, so a totalNum of
        // 20 expects 阅读：6/20.
        assertEquals("阅读：6/${activity.mList[0].totalNum}", row.findViewById<TextView>(R.id.tv_read_num).text.toString())

        row.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ClassFuntionDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("1", opened.getStringExtra("info_id"))
    }
}
