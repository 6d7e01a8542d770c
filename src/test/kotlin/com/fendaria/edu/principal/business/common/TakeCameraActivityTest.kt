/*
 * Runs TakeCameraActivity, which starts the camera app for a result with an EXTRA_OUTPUT Uri, and
 * plays the camera's part. The test writes three bytes to a file of that Uri's last segment under
 * XcConstants.APP_IMAGE_DIR and then delivers RESULT_OK. The screen must finish with RESULT_OK and
 * an imagePath extra naming a file of length 3.
 */
package com.fendaria.edu.principal.business.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.fendaria.edu.library.XcConstants
import com.fendaria.edu.principal.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A photo taken with the camera app comes back as a file path. */
@RunWith(RobolectricTestRunner::class)
class TakeCameraActivityTest : ServerTest() {
    @Test
    fun thePictureTheCameraWroteIsReturned() {
        val screen = Robolectric.buildActivity(TakeCameraActivity::class.java, Intent()).setup().get()
        val capture = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        File(XcConstants.APP_IMAGE_DIR, output.lastPathSegment!!).writeBytes(byteArrayOf(1, 2, 3)) // the camera app writes it
        // The result intent is null, so the picture reaches the screen only through the file named
        // by the output Uri.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null)

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(File(shadowOf(screen).resultIntent.getStringExtra("imagePath")!!).length() == 3L)
    }
}
