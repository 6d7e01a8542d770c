/*
 * Loads the homework list for a signed-in user and checks three things: its order, each row's
 * status labels, and where a tap on a row leads. row forces a fixed 1080×5000 layout so that a
 * view holder exists for the row asked for. idle drains the main looper. Other test files reuse
 * both helpers.
 */
package com.fendaria.edu.principal.business.homework

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.waitFor
import kotlinx.android.synthetic.main.activity_home_work.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Lays the list out on a phone-sized screen and gives the view of row i. */
fun RecyclerView.row(i: Int): View {
    // Measures and lays out with EXACTLY specs. Without a layout pass,
    // findViewHolderForAdapterPosition finds no holder for the row.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 5000)
    return findViewHolderForAdapterPosition(i)!!.itemView
}

/** Runs what is posted to the main thread now (dialogs shown, fragments committed). */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

@RunWith(RobolectricTestRunner::class)
class HomeworkActivityTest : ServerTest() {
    @Test
    fun listsTheHomeworkAndOpensTheEditorOrTheDetail() {
        TestServer.signIn()
        val activity = Robolectric.buildActivity(HomeworkActivity::class.java).setup().get()
        // The list fills asynchronously, so the test polls until mList has items.
        waitFor { activity.mList.isNotEmpty() }

        // The screen shows the newest homework first, which is the store's table order reversed.
        assertEquals(TestServer.store { s -> s.table("homework").map { it.get("homeworkId").asString }.reversed() },
            activity.mList.map { it.id })
        val rv = activity.rvrl.recyclerView
        assertEquals("未发布", rv.row(0).findViewById<TextView>(R.id.tv_do).text)
        assertEquals("已发布", rv.row(1).findViewById<TextView>(R.id.tv_do).text)
        // Row 1 is published and shows its hand-in count, here "1已交".
        assertEquals("1已交", rv.row(1).findViewById<TextView>(R.id.tv_already).text)

        rv.row(0).performClick()
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(HomeworkWriteActivity::class.java.name, editor.component!!.className)
        // Row 0 is homework "4", which is unpublished, so a tap opens the editor.
        assertEquals("4", editor.getStringExtra("homework_id"))
        rv.row(1).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(HomeworkDetailActivity::class.java.name, detail.component!!.className)
        // Row 1 is homework "3", which is published, so a tap opens the detail screen.
        assertEquals("3", detail.getStringExtra("homework_id"))
    }
}
