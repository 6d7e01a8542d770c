/*
 * Runs one camera capture into a file this activity names itself and returns that file's path.
 * onCreate picks a new path under APP_IMAGE_DIR, shares it through the app's FileProvider and
 * starts the capture. onSaveInstanceState keeps the path, so a recreated activity waits for the
 * result rather than opening the camera a second time. onActivityResult checks the file before it
 * answers.
 */
package com.fendaria.edu.principal.business.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.fendaria.edu.library.XcConstants
import com.fendaria.edu.library.extension.nameImage
import com.fendaria.edu.library.extension.newFile

/**
 * Takes one photo with the device's camera app and returns its file path as the "imagePath" extra
 * (RESULT_OK), or RESULT_CANCELED when no photo was taken.
 */
class TakeCameraActivity : AppCompatActivity() {
    /**
     * Empty means no capture has been started, either by this instance or by the one it was
     * restored from.
     */
    private var imagePath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imagePath = savedInstanceState?.getString("imagePath") ?: ""
        // A restored path means the camera is already open, so nothing new starts and the result
        // arrives in the rebuilt activity.
        if (imagePath.isEmpty()) {
            imagePath = XcConstants.APP_IMAGE_DIR + "/" + nameImage()
            // The camera app writes through this content uri, never through the raw path.
            val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", newFile(imagePath))
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivityForResult(intent, REQUEST_CAPTURE)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("imagePath", imagePath)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are ignored and leave the activity open.
        if (requestCode != REQUEST_CAPTURE) return
        // File.length() is 0 both for a missing file and for an empty one, so a RESULT_OK without
        // content is still answered as cancelled.
        if (resultCode == Activity.RESULT_OK && newFile(imagePath).length() > 0) {
            setResult(Activity.RESULT_OK, Intent().putExtra("imagePath", imagePath))
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    companion object {
        private const val REQUEST_CAPTURE = 1
    }
}
