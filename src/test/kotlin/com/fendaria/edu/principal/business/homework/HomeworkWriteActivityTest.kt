/*
 * Tests HomeworkWriteActivity end to end with the test server. Setup signs in, grants the media
 * permissions and waits for the class tags to load. fill enters a title, content and date and
 * selects the first class tag. deliver answers the screen's most recent startActivityForResult
 * with RESULT_OK, which is how the photo and video captures are returned. Together the tests cover
 * saving with every kind of media, recording edge cases, playing a saved video, validation, and an
 * upload that returns too few URLs.
 */
package com.fendaria.edu.principal.business.homework

import android.Manifest.permission
import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.view.CustomVideoPlayer
import com.fendaria.edu.principal.waitFor
import kotlinx.android.synthetic.main.activity_homework_write.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.homeworkRoutes
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HomeworkWriteActivityTest : ServerTest() {
    private lateinit var a: HomeworkWriteActivity

    @Before
    fun open() {
        TestServer.signIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.READ_EXTERNAL_STORAGE, permission.CAMERA, permission.RECORD_AUDIO)
        a = Robolectric.buildActivity(HomeworkWriteActivity::class.java).setup().get()
        // The class tags arrive from the server. Selecting one before they load would find no
        // child.
        waitFor { a.tfl.childCount > 0 }
    }

    private fun fill() {
        a.et_notice_title.setText("种一颗豆子")
        a.et_notice_content.setText("每天看看它长高了没有")
        // The date is set as text directly rather than through a picker.
        a.tv_homework_date.text = "2030-01-01"
        // Selects the first class tag. A second click on it clears the selection again, as
        // refusesToSaveWithoutATitleOrAClass relies on.
        a.tfl.getChildAt(0).performClick()
    }

    /** What a device captured: a small file, returned as the screen started for it returns it. */
    private fun captured(name: String) = File(a.filesDir, name).also { it.writeBytes(name.toByteArray()) }.path

    private fun deliver(data: Intent) {
        // Takes the intent of the latest startActivityForResult. The result is fed back for that
        // same intent, so the screen sees its own request code.
        val started = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data)
    }

    private fun addPhoto() {
        a.iv_img.performClick()
        // Lets the picture dialog commit before it is looked up by its tag.
        idle()
        (a.supportFragmentManager.findFragmentByTag("takePhotoDialog") as DialogFragment).view!!
            .findViewById<View>(R.id.tv_take_from_camera).performClick()
        // Answers the camera request with the path of a small file written to filesDir.
        deliver(Intent().putExtra("imagePath", captured("shot.jpg")))
    }

    private fun homeworkCount() = TestServer.store { it.table("homework").size }

    @Test
    fun savesAHomeworkWithAPhotoAVoiceClipAndAVideo() {
        fill()
        addPhoto()
        a.iv_add_audio.performClick()
        val record = a.audioDialog!!.findViewById<View>(R.id.iv_record)!!
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // Holds the record button for over a second so that the take is kept.
        Thread.sleep(1100)
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        assertEquals(View.VISIBLE, a.ll_audio_play.visibility)
        // Writes known bytes to the screen's audioPath. The uploaded voice file can then be
        // compared byte for byte.
        File(a.audioPath).writeBytes("voice".toByteArray())
        a.iv_add_video.performClick()
        // Answers the video request with both a clip path and a cover path.
        deliver(Intent().putExtra("videoPath", captured("clip.mp4")).putExtra("coverPath", captured("cover.jpg")))

        a.toolBarRightView.performClick()
        // Waits for the save toast, which appears only after the uploads and the save request
        // finish.
        waitFor { ShadowToast.getTextOfLatestToast() == "保存成功 ，是否发布！" }

        val hw = TestServer.store { it.table("homework").last() }
        assertEquals("种一颗豆子", hw.get("title").asString)
        // The first class tag belongs to class "1".
        assertEquals("1", hw.getAsJsonArray("classIds")[0].asString)
        // Every media field holds an uploaded http URL rather than a local path.
        listOf("images", "voice", "video", "videoCover").forEach { assertTrue(hw.get(it).asString.startsWith("http://")) }
        // The stored file is found by the last segment of the voice URL.
        val voice = TestServer.store { it.file(hw.get("voice").asString.substringAfterLast("/"))!!.bytes }
        assertArrayEquals("voice".toByteArray(), voice)
        // Drains every started activity until none is left. Exactly one of them must be the
        // release screen.
        val release = generateSequence { shadowOf(a).nextStartedActivity }
            .single { it.component!!.className == HomeworkReleaseActivity::class.java.name }
        // The release screen gets the id of the homework that was just saved.
        assertEquals(hw.get("homeworkId").asString, release.getStringExtra("homework_id"))
        assertTrue(a.isFinishing)
    }

    @Test
    fun aRecordingDroppedByTheSystemStops() {
        a.iv_add_audio.performClick()
        val record = a.audioDialog!!.findViewById<View>(R.id.iv_record)!!
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // ACTION_CANCEL stands for the system taking the gesture away mid-press.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0f, 0f, 0))
        Thread.sleep(1100)
        idle()
        // After 1.1 s the counter still reads "0″", so counting stopped at the cancel.
        assertEquals("0″", a.tv_current_mills!!.text.toString())
    }

    @Test
    fun theScreensOwnRecordListenerFinishesOnLift() {
        // Calls the screen's own listener directly on iv_add_audio, without going through the
        // dialog's button.
        a.recordTouchListener.onTouch(a.iv_add_audio, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        Thread.sleep(1100)
        a.recordTouchListener.onTouch(a.iv_add_audio, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // Lifting after more than a second shows the finished-recording notice.
        assertEquals("录制完毕", a.tv_audio_notice.text.toString())
    }

    @Test
    fun playsTheSavedVideoOfAHomework() {
        // Gives seeded homework "1" a video URL on the test server before opening it for editing.
        TestServer.store { it.find("homework", "homeworkId", "1")!!.addProperty("video", TestServer.server.url + "files/seed/clip.mp4") }
        val edit = Robolectric.buildActivity(HomeworkWriteActivity::class.java, Intent().putExtra("homework_id", "1")).setup().get()
        // The video card only shows after the homework loads with a video.
        waitFor { edit.cv_video.visibility == View.VISIBLE }
        edit.iv_video_play.performClick()
        assertEquals(CustomVideoPlayer::class.java.name, shadowOf(edit).nextStartedActivity.component!!.className)
    }

    /**
     * Each refusal shows a toast and saves nothing.
     */
    @Test
    fun refusesToSaveWithoutATitleOrAClass() {
        a.toolBarRightView.performClick()
        // With nothing filled in, the title is checked first.
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast())
        fill()
        // fill selected the first class, and this second click clears it.
        a.tfl.getChildAt(0).performClick()
        a.toolBarRightView.performClick()
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast())
        // The table keeps its four seeded rows.
        assertEquals(4, homeworkCount())
    }

    @Test
    fun anUploadAnsweringFewerUrlsThanFilesEndsInAParseError() {
        fill()
        addPhoto()
        // Replaces the upload route so that it answers an empty URL list for a request that
        // carries one photo.
        TestServer.server.route("/principal/file/upload") { emptyList<String>() }
        try {
            a.toolBarRightView.performClick()
            waitFor { ShadowToast.getTextOfLatestToast() == "服务器解析错误！" }
        } finally {
            // Restores the normal homework routes even when the wait fails.
            homeworkRoutes(TestServer.server)
        }
        // After the parse error the save button is enabled again, and no homework was stored.
        assertTrue(a.toolBarRightView.isEnabled)
        assertEquals(4, homeworkCount())
    }
}
