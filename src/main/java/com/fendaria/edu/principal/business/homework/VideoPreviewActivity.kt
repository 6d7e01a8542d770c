/*
 * Full-screen preview that plays the video at the path in the "videopath" extra and restarts it
 * each time it ends. Tapping the overlay view stops playback and closes the screen.
 */
package com.fendaria.edu.principal.business.homework

import android.os.Bundle
import android.view.View
import android.widget.VideoView
import com.fendaria.edu.library.base.BaseUmActivity
import com.fendaria.edu.principal.R

class VideoPreviewActivity : BaseUmActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_video_preview)

        val path = intent.getStringExtra("videopath")

        // Playback is stopped before finish, so the video is halted as the screen closes.
        findViewById<View>(R.id.view).setOnClickListener { findViewById<VideoView>(R.id.vv).stopPlayback(); finish() }

        findViewById<VideoView>(R.id.vv).setVideoPath(path)
        findViewById<VideoView>(R.id.vv).start()
        // Loop the preview
        findViewById<VideoView>(R.id.vv).setOnCompletionListener { findViewById<VideoView>(R.id.vv).start() }
    }
}
