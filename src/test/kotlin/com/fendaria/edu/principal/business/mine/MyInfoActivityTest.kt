/*
 * Tests the profile screen of the signed-in user. Each test gets a fresh controller, which the
 * Before method sets up after sign-in and permission grants, and then waits for the loaded name.
 * The tests cover uploading an avatar from the camera, keeping the album closed until the profile
 * has loaded, and saving a new nickname. The last one checks that the new name appears after the
 * screen is restarted.
 */
package com.fendaria.edu.principal.business.mine

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.business.answer
import com.fendaria.edu.principal.business.frames
import com.fendaria.edu.principal.business.photoFile
import com.fendaria.edu.principal.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.server.s

/** My profile screen (opened from the mine tab): the avatar from the camera, and the nickname. */
@RunWith(RobolectricTestRunner::class)
class MyInfoActivityTest : ServerTest() {
    /**
     * Built when the test instance is made and set up in open, so every test starts from a loaded
     * screen.
     */
    private val info = Robolectric.buildActivity(MyInfoActivity::class.java, Intent())

    @Before
    fun open() {
        TestServer.signIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        info.setup()
        // The loaded name marks the end of the profile request, so the tests below never act on an
        // empty screen.
        waitFor { info.get().findViewById<TextView>(R.id.tv_name).text == "王芳" }
    }

    private fun user() = TestServer.store { it.find("users", "uid", "1")!! }

    @Test
    fun aPhotoFromTheCameraBecomesMyAvatar() {
        info.get().findViewById<View>(R.id.ll_pic).performClick()
        frames()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_take).performClick()
        frames()
        info.get().answer(Intent().putExtra("imagePath", photoFile("face_temp.jpg")))
        waitFor { ShadowToast.getTextOfLatestToast() == "头像上传成功" }
        // The stored avatar must become a server address after the upload.
        assertTrue(user().s("image").startsWith("http"))
    }

    @Test
    fun theAlbumOpensOnceTheProfileHasLoaded() {
        val early = Robolectric.buildActivity(MyInfoActivity::class.java, Intent())
        // The first tap happens while this test holds the server object's lock, and at that point
        // no activity may start. The second tap, made after the name has loaded, must open the
        // album.
        synchronized(TestServer.server) {
            early.setup()
            early.get().findViewById<View>(R.id.ll_album).performClick()
            assertNull(shadowOf(early.get()).nextStartedActivity)
        }
        waitFor { early.get().findViewById<TextView>(R.id.tv_name).text == "王芳" }
        early.get().findViewById<View>(R.id.ll_album).performClick()
        assertEquals(MyAlbumActivity::class.java.name, shadowOf(early.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun aNewNicknameIsSavedAndShown() {
        info.get().findViewById<View>(R.id.ll_name).performClick()
        // The name row is expected to start the edit screen, which is built from that intent and
        // prefilled with the current name.
        val edit = Robolectric.buildActivity(ModifyProfileActivity::class.java, shadowOf(info.get()).nextStartedActivity).setup().get()
        val field = edit.findViewById<EditText>(R.id.et)
        assertEquals("王芳", field.text.toString())
        field.setText("李园长")
        edit.getToolBarRightView().performClick()
        waitFor { edit.isFinishing }

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertEquals("李园长", user().s("nickName"))
        // Restarting runs the screen's stop and resume path, which must fetch the profile again to
        // show the new name.
        info.pause().stop().restart().start().resume()
        waitFor { info.get().findViewById<TextView>(R.id.tv_name).text == "李园长" }
    }
}
