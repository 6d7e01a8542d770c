/*
 * Tests the album screen, which is given its images through the "imgs" extra. The first test goes
 * through the camera path and a stored photo file to upload one image. It then enters selection
 * mode, selects that image and confirms the delete dialog, checking the grid and the user's stored
 * images at each step. The second test shows that deleting with nothing selected is refused with a
 * toast.
 */
package com.fendaria.edu.principal.business.mine

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.GridView
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.business.answer
import com.fendaria.edu.principal.business.frames
import com.fendaria.edu.principal.business.photoFile
import com.fendaria.edu.principal.ui.dialog.CommonDialog
import com.fendaria.edu.principal.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.server.list

/** My photo album, with the images MyInfoActivity passes ("imgs"). */
@RunWith(RobolectricTestRunner::class)
class MyAlbumActivityTest : ServerTest() {
    /**
     * Granting the camera and storage permissions up front lets the picker go straight to the
     * camera instead of asking first.
     */
    @Before
    fun signIn() {
        TestServer.signIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Builds the screen with the given image addresses as its starting grid; with no arguments the
     * grid starts empty.
     */
    private fun album(vararg imgs: String) = Robolectric.buildActivity(MyAlbumActivity::class.java,
            Intent().putStringArrayListExtra("imgs", arrayListOf(*imgs))).setup().get()

    /**
     * The signed-in user's "images" list as the server stores it, read under the store lock.
     */
    private fun images() = TestServer.store { it.find("users", "uid", "1")!!.list("images") }

    @Test
    fun aPhotoIsUploadedThenSelectedAndDeleted() {
        val album = album()
        val grid = album.findViewById<GridView>(R.id.recyclerview)
        album.findViewById<View>(R.id.btn).performClick()
        frames()
        // The picker dialog is the latest dialog only after the pending frames have run.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_take).performClick()
        frames()
        // Hands the screen a result carrying "imagePath", as if the camera had saved the photo to
        // that file.
        album.answer(Intent().putExtra("imagePath", photoFile("album_temp.jpg")))
        // Both the grid and the store must hold exactly one image after the upload.
        waitFor { grid.adapter.count == 1 }
        assertEquals(1, images().size)

        album.getToolBarRightView().performClick()
        // A row built with no view to reuse still carries the selection listener, so clicking its
        // chooser marks image 0.
        grid.adapter.getView(0, null, grid).findViewById<View>(R.id.iv_choose).performClick()
        album.findViewById<View>(R.id.btn).performClick()
        frames()
        (album.supportFragmentManager.findFragmentByTag("deleteDialog") as CommonDialog).requireView().findViewById<View>(R.id.btn_right).performClick()
        // Confirming the dialog tagged "deleteDialog" must empty both the grid and the stored
        // list.
        waitFor { grid.adapter.count == 0 }
        assertEquals(0, images().size)
    }

    @Test
    fun deletingWithNothingSelectedIsRefused() {
        // One image is given, so the grid is not empty and only the missing selection can cause
        // the refusal.
        val album = album("http://localhost/a.jpg")
        album.getToolBarRightView().performClick()
        album.findViewById<View>(R.id.btn).performClick()
        assertEquals("请选择要删除的图片", ShadowToast.getTextOfLatestToast())
    }
}
