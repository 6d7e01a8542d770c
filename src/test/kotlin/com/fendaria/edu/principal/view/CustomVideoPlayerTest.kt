/*
 * Opens CustomVideoPlayer on a clip registered with ShadowMediaPlayer and checks how it closes.
 * While the player is open, the activity must be the only callback on its SurfaceView's fake
 * holder. A tap on layout_player must finish it and leave that holder with no callbacks.
 */
package com.fendaria.edu.principal.view

import android.content.Intent
import android.view.SurfaceView
import android.view.View
import com.fendaria.edu.principal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The full-screen player that homework and growth videos open in. */
@RunWith(RobolectricTestRunner::class)
class CustomVideoPlayerTest {
    @Test
    fun aTapClosesThePlayerAndUnregistersItFromTheSurface() {
        val video = "http://localhost/clip.mp4"
        // Registers a 5000 ms clip with no preparation delay for this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), ShadowMediaPlayer.MediaInfo(5000, 0))
        val player = Robolectric.buildActivity(CustomVideoPlayer::class.java, Intent().putExtra("videoPath", video).putExtra("cover", "")).setup().get()
        val holder = shadowOf(player.findViewById<SurfaceView>(R.id.surface_view)).fakeSurfaceHolder
        assertEquals(setOf(player), holder.callbacks)
        player.findViewById<View>(R.id.layout_player).performClick()
        assertTrue(player.isFinishing)
        // A callback left registered would keep the finished activity reachable from the surface.
        assertEquals(emptySet<Any>(), holder.callbacks)
    }
}
