/*
 * Drives ReleaseCommentActivity under Robolectric against the test server and checks the
 * growthLogs row that each post leaves behind. Every test builds the screen through release, which
 * passes type and student_id the way the timeline does. Media goes in two ways: takePhoto walks
 * the picture dialog and answers with a photo path, and the voice and video tests answer the
 * screen directly. post then taps the toolbar's right view, waits for the screen to finish with
 * RESULT_OK and reads the newest stored log. The screen types 0, 1 and 2 are stored as "1", "2"
 * and "3".
 */
package com.fendaria.edu.principal.business.growth

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.business.answer
import com.fendaria.edu.principal.business.clickRow
import com.fendaria.edu.principal.business.common.AlbumActivity
import com.fendaria.edu.principal.business.frames
import com.fendaria.edu.principal.business.photoFile
import com.fendaria.edu.principal.ui.dialog.CommonDialog
import com.fendaria.edu.principal.waitFor
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_release_comment.*
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.list
import standin.server.s
import java.io.File
import java.net.URL

/** Posting a growth log from the timeline's type sheet (type and student_id as GrowthActivity passes them). */
@RunWith(RobolectricTestRunner::class)
class ReleaseCommentActivityTest : ServerTest() {
    @Before
    fun signIn() {
        // Signs in before each test. It also grants storage, camera and microphone permissions to
        // the application before any screen is built.
        TestServer.signIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    /**
     * setup() runs the screen through create, start and resume. The student_id is always "1", and
     * only the type varies between tests.
     */
    private fun release(type: Int) = Robolectric.buildActivity(ReleaseCommentActivity::class.java,
            Intent().putExtra("type", type).putExtra("student_id", "1")).setup().get()

    private fun ReleaseCommentActivity.takePhoto(name: String) {
        // The first tap opens the picture dialog. frames() lets its fragment commit so that it can
        // be found by its tag.
        findViewById<View>(R.id.iv_img).performClick()
        frames()
        (supportFragmentManager.findFragmentByTag("takePhotoDialog") as DialogFragment)
                .requireView().findViewById<View>(R.id.tv_take_from_camera).performClick()
        frames()
        // Returns the camera result as an intent whose imagePath points at the named photo file.
        answer(Intent().putExtra("imagePath", photoFile(name)))
    }

    @Test
    fun aTextAndPhotoLogReachesTheTimeline() {
        val screen = release(0)
        screen.takePhoto("p1_temp.jpg")
        screen.findViewById<EditText>(R.id.et_word).setText("今天学会了画画")

        val log = screen.post()
        // student_id "1" comes through unchanged, and the screen type 0 is stored as type "1".
        assertEquals(listOf("1", "1", "今天学会了画画"), listOf(log.s("studentId"), log.s("type"), log.s("descript")))
        // One photo was taken, so content holds exactly one entry.
        assertEquals(1, log.list("content").size)
    }

    /** What a device captured: a small file holding its own name. */
    private fun captured(name: String) = photoFile(name).also { File(it).writeText(name) }

    private fun ReleaseCommentActivity.post(): JsonObject {
        getToolBarRightView().performClick()
        // Polls until the screen finishes after the post. The result code is checked only after
        // that.
        waitFor { isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        // The last row of growthLogs is the one this post created.
        return TestServer.store { it.table("growthLogs").last() }
    }

    @Test
    fun aVoiceLogKeepsItsClip() {
        val screen = release(1)
        screen.iv_audio.performClick()
        val record = screen.audioDialog!!.findViewById<View>(R.id.iv_record)!!
        // A tap too short to keep, then the real take: the tap's late cancel must leave the take alone.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // This UP follows its DOWN at once, which is the tap that is too short to keep.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // Holds the second press for more than a second. frames() then runs the work the recorder
        // posted to the main thread.
        Thread.sleep(1100)
        frames()
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // The play row only shows once a take has been kept.
        assertEquals(View.VISIBLE, screen.ll_audio_play.visibility)
        // The host's recorder writes nothing: the microphone's take is written at the path it was given.
        val audioPath = ReleaseCommentActivity::class.java.getDeclaredField("audioPath").apply { isAccessible = true }
        // audioPath is read by reflection. Writing "voice" there gives the upload a known body to
        // compare against.
        File(audioPath.get(screen) as String).writeText("voice")

        val log = screen.post()
        assertEquals(listOf("1", "2"), listOf(log.s("studentId"), log.s("type")))
        // descript holds the URL of the uploaded clip, and fetching that URL returns the bytes
        // written above.
        assertEquals("voice", URL(log.s("descript")).readText())
    }

    @Test
    fun aVideoLogKeepsItsClipAndCover() {
        val screen = release(2)
        screen.btn_record_video.performClick()
        // Each captured file holds its own name. Reading back the uploaded URLs therefore shows
        // which file ended up in which field.
        screen.answer(Intent().putExtra("videoPath", captured("clip.mp4")).putExtra("coverPath", captured("cover1.jpg")))
        assertEquals(View.VISIBLE, screen.cv_video.visibility)
        screen.et_word.setText("第一次骑车")

        val log = screen.post()
        assertEquals(listOf("3", "第一次骑车"), listOf(log.s("type"), log.s("descript")))
        // content holds only the clip URL, and coverPic holds the cover URL. Reading each one back
        // yields the original file name.
        assertEquals(listOf("clip.mp4", "cover1.jpg"), listOf(log.list("content").single(), log.s("coverPic")).map { URL(it).readText() })
    }

    @Test
    fun aPhotoDeletedInTheViewerLeavesThePost() {
        val screen = release(0)
        screen.takePhoto("p1_temp.jpg")
        screen.takePhoto("p2_temp.jpg")
        // Opening photo 0 starts the album viewer for a result.
        screen.findViewById<RecyclerView>(R.id.pic_recycler_view).clickRow(0, R.id.iv_pic)
        // Builds the viewer from the intent the screen started, so it sees the same photo list.
        val viewer = Robolectric.buildActivity(AlbumActivity::class.java, shadowOf(screen).peekNextStartedActivityForResult().intent).setup().get()
        viewer.findViewById<View>(R.id.tv_delete).performClick()
        frames()
        (viewer.supportFragmentManager.findFragmentByTag("dialog") as CommonDialog).requireView().findViewById<View>(R.id.btn_right).performClick()
        viewer.onBackPressed()
        // Hands the viewer's result back to the screen. One of the two photos remains.
        screen.answer(shadowOf(viewer).resultIntent)

        assertEquals(1, screen.findViewById<RecyclerView>(R.id.pic_recycler_view).adapter!!.itemCount)
    }

    @Test
    fun aPostNeedsTextAndAVoicePostNeedsAClip() {
        // An empty text post is refused with a toast before anything is sent.
        release(0).getToolBarRightView().performClick()
        assertEquals("请填写发布内容", ShadowToast.getTextOfLatestToast())
        release(1).getToolBarRightView().performClick()
        // A voice post without a clip is refused in the same way.
        assertEquals("请录音", ShadowToast.getTextOfLatestToast())
        // The table still holds its 20 seeded logs, so neither tap posted anything.
        assertEquals(20, TestServer.store { it.table("growthLogs").size })
    }
}
