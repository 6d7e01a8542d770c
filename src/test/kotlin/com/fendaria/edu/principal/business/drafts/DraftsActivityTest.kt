/*
 * Opens DraftsActivity for class 1 and deletes the one draft it lists. The path goes through the
 * row's dialog and then a confirmation dialog fragment. The test then checks the toast, the empty
 * list and that article 2 is gone from the store.
 */
package com.fendaria.edu.principal.business.drafts

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.waitFor
import kotlinx.android.synthetic.main.activity_drafts.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DraftsActivityTest : ServerTest() {
    /** "草稿箱" on class 1's notices lists the draft; 删除 and the confirmation remove it. */
    @Test
    fun deletesADraft() {
        TestServer.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), DraftsActivity::class.java)
            .putExtra("type", 2).putExtra("class_id", "1")
        val activity = Robolectric.buildActivity(DraftsActivity::class.java, intent).setup().get()
        waitFor { activity.mList.isNotEmpty() }
        assertEquals(listOf("期末家长会安排"), activity.mList.map { it.title })

        val rv = activity.rvrl.recyclerView
        // Lays out the list by hand so that row 0 has a view holder to click.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Clicking the row shows the activity's dialog, and tv_delete in it leads to the
        // confirmation.
        activity.dialog!!.findViewById<TextView>(R.id.tv_delete)!!.performClick()
        // Runs pending main-looper work so the transaction adding deleteDialog is done before the
        // tag lookup.
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = activity.supportFragmentManager.findFragmentByTag("deleteDialog") as DialogFragment
        confirm.requireView().findViewById<Button>(R.id.btn_right).performClick()
        // The delete request is asynchronous, so the test waits for the list to empty before
        // checking the toast and the store.
        waitFor { activity.mList.isEmpty() }

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertNull(TestServer.store { it.find("articles", "infoId", "2") })
    }
}
