/*
 * Drives CameraFaceActivity under Robolectric. A shared helper runs the screen from a caller's
 * intent and returns its result. The tests cover three things: the upload path from the teacher
 * book to the stored photo, camera release when the camera is reopened, and cropping of a
 * landscape shot. Each camera test registers a camera with ShadowCamera before building the
 * activity, because setup already resumes it. The upload test joins the two screens by hand: it
 * takes the intent the teacher book started, runs the camera screen, feeds the result back with
 * receiveResult, and then polls the test server's store.
 */
package com.fendaria.edu.principal.business.address

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.Camera
import android.view.View
import com.fendaria.edu.library.XcConstants
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.business.campusmanage.clickDialog
import com.fendaria.edu.principal.business.campusmanage.text
import com.fendaria.edu.principal.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import standin.server.s
import java.io.File

/**
 * Runs CameraFaceActivity from the intent its caller started: a small JPEG file stands in for the
 * shot, then save and confirm upload it. Returns the screen's result data.
 */
fun takeFacePhoto(intent: Intent): Intent {
    // Registers camera 0 before setup, so the shadow has a camera for the activity to open while
    // it resumes.
    ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
    val camera = Robolectric.buildActivity(CameraFaceActivity::class.java, intent).setup().get()
    // Creates the image directory first, because writeBytes does not create missing parent
    // directories.
    File(XcConstants.APP_IMAGE_DIR).mkdirs()
    // Writes the file the screen will upload straight to imgPath, so saving finds a file without a
    // real capture.
    File(camera.imgPath).writeBytes(byteArrayOf(-1, -40, -1, -32, 0, 16) + "JFIF".toByteArray() + byteArrayOf(0, -1, -39))
    camera.findViewById<View>(R.id.tv_save).performClick()
    // Tapping save shows a dialog under the tag mSaveDialog, and its right button goes on to the
    // upload.
    camera.supportFragmentManager.clickDialog("mSaveDialog", R.id.btn_right)
    // Polls because the upload finishes asynchronously; the result code is only final once the
    // screen is finishing.
    waitFor { camera.isFinishing }
    assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
    return shadowOf(camera).resultIntent
}

/**
 * Grants storage and camera permissions on the application's shadow, so screens that check them at
 * runtime find them granted.
 */
fun grantCamera() = shadowOf(RuntimeEnvironment.getApplication())
    .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

@RunWith(RobolectricTestRunner::class)
class CameraFaceActivityTest : ServerTest() {
    @Test
    fun takesAndUploadsATeachersFacePhoto() {
        TestServer.signIn()
        grantCamera()
        val (host, teachers) = openTeacherBook()
        teachers.topRow("杨敏").performClick()
        // Confirms the CommonDialog that the row tap shows; this is what starts the camera screen
        // for a result.
        teachers.childFragmentManager.clickDialog("CommonDialog", R.id.btn_right)
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(CameraFaceActivity::class.java.name, started.intent.component!!.className)

        val data = takeFacePhoto(started.intent)
        // Hands the camera's result back to the host, as the system would, so the host sends the
        // returned image URL to the server.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, data)
        // Waits for teacher 6's audit status in the store to become "0", then requires the stored
        // checkinPhoto to equal the imgUrl the camera returned.
        waitFor { TestServer.store { it.find("teachers", "teacherId", "6")!!.s("photoAuditStatus") } == "0" }
        assertEquals(data.getStringExtra("imgUrl"), TestServer.store { it.find("teachers", "teacherId", "6")!!.s("checkinPhoto") })
        waitFor { teachers.topRow("杨敏").text(R.id.tv_audit_status) == "待确认" }
    }

    // onResume opens the camera before the preview's surface comes, and a retake opens it again.
    @Test
    fun releasesTheOpenCameraBeforeOpeningItAgain() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        val a = Robolectric.buildActivity(CameraFaceActivity::class.java, Intent().putExtra("type", "1")).setup().get()
        val opened = a.mCamera!!
        // Calling surfaceCreated opens the camera a second time, and the retake tap below opens it
        // once more.
        a.surfaceCreated(a.mHolder)
        val reopened = a.mCamera!!
        a.findViewById<View>(R.id.tv_repeat_take).performClick()
        // Both the camera from onResume and the one from surfaceCreated must be released by the
        // time the retake has run.
        assertEquals(listOf(true, true), listOf(opened, reopened).map { shadowOf(it).isReleased })
    }

    // A shot taken with the phone held in landscape is only as tall as the square it is cropped to.
    @Test
    fun cropsALandscapeShot() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        val a = Robolectric.buildActivity(CameraFaceActivity::class.java, Intent().putExtra("type", "1")).setup().get()
        // Orientation 90 is the landscape reading the listener acts on. A 400x300 bitmap has 300
        // as its shorter side, so the square crop keeps height 300; a null result also fails the
        // assertion.
        a.listener.onOrientationChanged(90)
        assertEquals(300, a.getAfterBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888))?.height)
    }
}
