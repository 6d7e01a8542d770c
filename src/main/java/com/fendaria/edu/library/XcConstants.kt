package com.fendaria.edu.library

import com.fendaria.edu.library.app.XcCore

object XcConstants {
    /** Page size of the paged lists, also sent as the "rows" field. */
    const val LIST_ROWS = 20

    /** Most photos "my album" holds. */
    const val MAX_IMG_COUNT = 9

    /** Folder of the pictures the app takes or crops. */
    val APP_IMAGE_DIR: String
        get() = appDir("image")

    /** Folder of the videos the app records. */
    val APP_VIDEO_DIR: String
        get() = appDir("video")

    private fun appDir(name: String): String {
        val context = XcCore.getApplicationContext()
        val root = context.getExternalFilesDir(null) ?: context.filesDir
        return root.absolutePath + "/" + name
    }
}
