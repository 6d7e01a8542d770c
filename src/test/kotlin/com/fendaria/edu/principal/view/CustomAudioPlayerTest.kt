/*
 * Tests CustomAudioPlayer on an inflated homework row with Robolectric's ShadowMediaPlayer. The
 * row is built fresh for each test, and icon() reports which drawable resource iv_play was created
 * from. One test feeds a URL with no media info twice. The other feeds a clip scheduled to fail
 * during playback, then checks the row's duration label.
 */
package com.fendaria.edu.principal.view

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.frames
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The voice clip player of the homework and growth rows. */
@RunWith(RobolectricTestRunner::class)
class CustomAudioPlayerTest {
    /**
     * A set-up FragmentActivity supplies the themed context the layout needs. The row has no
     * parent.
     */
    private val row: View = LayoutInflater.from(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        .inflate(R.layout.item_homework_finish_1, null)
    private val player = CustomAudioPlayer()

    private fun icon() = shadowOf(row.findViewById<ImageView>(R.id.iv_play).drawable).createdFromResId

    @Test
    fun aClipThatCannotBeSetIsTriedAgainOnTheNextTap() {
        // No media info is registered for this URL, so setting it fails. The second call is the
        // retry, and afterwards the icon must be back on ic_audio_play.
        player.setCurrentDataSource("http://localhost/none.mp3", 0, row)
        player.setCurrentDataSource("http://localhost/none.mp3", 0, row)
        frames()
        assertEquals(R.mipmap.ic_audio_play, icon())
    }

    @Test
    fun anErrorWhilePlayingStopsThePlayer() {
        val clip = "http://localhost/clip.mp3"
        // The clip is 5000 ms long with no preparation delay, and an error with what 1 and extra 0
        // is raised 50 ms into playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), ShadowMediaPlayer.MediaInfo(5000, 0).apply { scheduleErrorAtOffset(50, 1, 0) })
        player.setCurrentDataSource(clip, 0, row)
        frames()
        assertEquals(View.INVISIBLE, row.findViewById<TextView>(R.id.tv_audio_duration).visibility)
    }
}
