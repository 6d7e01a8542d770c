package com.fendaria.edu.principal.business.editor

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.business.answer
import com.fendaria.edu.principal.business.clickRow
import com.fendaria.edu.principal.business.laidOut
import com.fendaria.edu.principal.waitFor
import kotlinx.android.synthetic.main.activity_editor.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.obj
import standin.server.s

@RunWith(RobolectricTestRunner::class)
class EditorActivityTest : ServerTest() {
    /** "发布" on a list screen opens the editor for a new item, as ClassFunctionActivity does. */
    private fun editor(type: Int): EditorActivity {
        TestServer.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), EditorActivity::class.java)
            .putExtra("type", type).putExtra("class_id", "1").putExtra("info_id", "0")
        return Robolectric.buildActivity(EditorActivity::class.java, intent).setup().get()
    }

    private fun articles() = TestServer.store { it.table("articles").size }

    /** A titled notice with a text block from the text editor is saved; the release screen follows. */
    @Test
    fun savesANoticeWithATextBlock() {
        val activity = editor(2)
        activity.et_title.setText("开学通知")
        activity.iv_font.performClick()
        val fontRequest = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).nextStartedActivity // the same start, also kept in the started list
        val font = Robolectric.buildActivity(EditorFontActivity::class.java, fontRequest.intent).setup().get()
        font.findViewById<jp.wasabeef.richeditor.RichEditor>(R.id.et).html = "九月一日开学"
        font.findViewById<TextView>(R.id.tv_toolbar_right).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(font).resultCode)
        shadowOf(activity).receiveResult(fontRequest.intent, shadowOf(font).resultCode, shadowOf(font).resultIntent)
        activity.findViewById<TextView>(R.id.lib_tv_toolbar_right).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }

        val release = shadowOf(activity).nextStartedActivity
        assertEquals(EditorReleaseSettingActivity::class.java.name, release.component!!.className)
        val saved = TestServer.store { it.find("articles", "infoId", release.getStringExtra("info_id")!!)!! }
        assertEquals("开学通知", saved.s("title"))
        assertEquals("notice", saved.s("kind"))
        assertEquals("0", saved.s("released"))
        assertEquals("九月一日开学", saved.getAsJsonArray("blocks")[0].asJsonObject.s("content"))
    }

    /** A text block opened and left with no result does not take the text added next with the font button. */
    @Test
    fun addsNewTextAfterACancelledEdit() {
        val activity = editor(2)
        activity.iv_font.performClick()
        activity.answer(Intent().putExtra("font", "一"))
        activity.rv.clickRow(0)
        activity.answer(null, Activity.RESULT_CANCELED)
        activity.iv_font.performClick()
        activity.answer(Intent().putExtra("font", "二"))

        assertEquals(listOf("一", "二"), activity.mH5Detail!!.content.map { it.content })
    }

    /** A saved item with a block of another kind (here a video) opens, that block as an empty row. */
    @Test
    fun opensAnItemWithABlockOfAnotherKind() {
        TestServer.signIn()
        TestServer.store { it.find("articles", "infoId", "2")!!.getAsJsonArray("blocks").add(obj("type" to "video", "content" to "v.mp4", "width" to "")) }
        val intent = Intent(RuntimeEnvironment.getApplication(), EditorActivity::class.java).putExtra("type", 2).putExtra("info_id", "2")
        val activity = Robolectric.buildActivity(EditorActivity::class.java, intent).setup().get()
        waitFor { activity.mH5Detail!!.content.size == 2 }

        assertEquals(2, activity.rv.laidOut().childCount)
    }

    /** The first background tile ("无背景") shows no image, also on a recycled view that showed another tile's. */
    @Test
    fun theNoBackgroundTileShowsNoImage() {
        val activity = editor(2)
        waitFor { activity.mBgAdapter.itemCount > 1 }
        val tile = activity.mBgAdapter.createViewHolder(activity.rv_bg, 0)
        activity.mBgAdapter.bindViewHolder(tile, 1)
        activity.mBgAdapter.bindViewHolder(tile, 0)

        assertNull(tile.itemView.findViewById<ImageView>(R.id.iv_bg).drawable)
    }

    @Test
    fun refusesToSaveWithoutATitle() {
        val activity = editor(2)
        val before = articles()
        activity.findViewById<TextView>(R.id.lib_tv_toolbar_right).performClick()

        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast())
        assertEquals(before, articles())
    }

    /** The vote editor, opened from a vote's editor, refuses a vote with an option left blank. */
    @Test
    fun refusesAVoteWithABlankOption() {
        val activity = editor(8)
        activity.iv_vote.performClick()
        val voteRequest = shadowOf(activity).nextStartedActivityForResult
        val vote = Robolectric.buildActivity(EditorVoteActivity::class.java, voteRequest.intent).setup().get()
        vote.findViewById<EditText>(R.id.et_name).setText("春游去哪")
        vote.rv_options().run { measure(0, 0); layout(0, 0, 1080, 1920) }
        vote.rv_options().getChildAt(0).findViewById<EditText>(R.id.et_option_name).setText("公园")
        vote.findViewById<TextView>(R.id.lib_tv_toolbar_right).performClick()

        assertEquals("请填满选项", ShadowToast.getTextOfLatestToast())
        assertEquals(false, vote.isFinishing)
    }

    private fun EditorVoteActivity.rv_options() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv)!!
}
