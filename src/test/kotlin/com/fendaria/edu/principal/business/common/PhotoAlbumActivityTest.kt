/*
 * Tests PhotoAlbumActivity with a fake media provider registered under MediaStore.AUTHORITY, so
 * the album's query returns three file paths built by photoFile. Each test registers the provider
 * before building the activity and then polls until the grid holds all three rows. One test checks
 * the selection limit and the paths returned in the result intent. The other checks that the
 * preview started from a picked photo opens with its check box set.
 */
package com.fendaria.edu.principal.business.common

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.widget.Button
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.business.clickRow
import com.fendaria.edu.principal.business.photoFile
import com.fendaria.edu.principal.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Picking photos from the device, with the limit the caller sets (ReleaseCommentActivity's currentCount). */
@RunWith(RobolectricTestRunner::class)
class PhotoAlbumActivityTest : ServerTest() {
    /** The device's media store: three pictures in one folder. */
    class Pictures : ContentProvider() {
        /**
         * The paths are made once per provider instance, and the first test reads them back from
         * the built provider to compare with the result.
         */
        val paths = listOf("a.jpg", "b.jpg", "c.jpg").map { photoFile("album/$it") }
        override fun onCreate() = true
        /**
         * Every query returns one DATA column with the three paths in list order, whatever its
         * selection or sort, so row 0 is a.jpg's file.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
                MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { paths.forEach { addRow(arrayOf(it)) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun picksUpToTheLimitAndReturnsThePicks() {
        val media = Robolectric.buildContentProvider(Pictures::class.java).create(MediaStore.AUTHORITY).get()
        // With currentCount 7, the third check is refused with a toast naming 2, so only the first
        // two picks count.
        val album = Robolectric.buildActivity(PhotoAlbumActivity::class.java, Intent().putExtra("currentCount", 7)).setup().get()
        val grid = album.findViewById<RecyclerView>(R.id.album_recycler_view)
        waitFor { grid.adapter!!.itemCount == 3 }
        grid.clickRow(0, R.id.cb_photo_select)
        grid.clickRow(1, R.id.cb_photo_select)
        grid.clickRow(2, R.id.cb_photo_select)
        assertEquals("最多只能选择 2 张图片", ShadowToast.getTextOfLatestToast())

        album.findViewById<Button>(R.id.btn_ok).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(album).resultCode)
        // Only the first two paths are expected, lowercased, so the returned strings must be the
        // lower-case forms of a.jpg's and b.jpg's paths, in pick order.
        assertEquals(media.paths.take(2).map { it.lowercase() }, shadowOf(album).resultIntent.getStringArrayExtra("selectList")!!.toList())
    }

    /** The preview opened on a picked photo, the page its banner starts on, shows it checked. */
    @Test
    fun previewShowsThePickedPhotoChecked() {
        Robolectric.buildContentProvider(Pictures::class.java).create(MediaStore.AUTHORITY)
        val album = Robolectric.buildActivity(PhotoAlbumActivity::class.java, Intent()).setup().get()
        val grid = album.findViewById<RecyclerView>(R.id.album_recycler_view)
        waitFor { grid.adapter!!.itemCount == 3 }
        grid.clickRow(0, R.id.cb_photo_select)
        // With no child id the row itself is clicked, which opens the preview for row 0, already
        // checked through its check box.
        grid.clickRow(0)
        // The preview is built from the intent the album started for a result, so it gets exactly
        // the extras the album passed.
        val preview = Robolectric.buildActivity(PhotoPreviewActivity::class.java, shadowOf(album).nextStartedActivityForResult.intent).setup().get()
        assertTrue(preview.findViewById<CheckBox>(R.id.cb_photo_preview).isChecked)
    }
}
