/*
 * Plays one video full screen from the "videoPath" and "cover" intent extras, showing the cover
 * image and a loading indicator until frames render. onCreate registers the activity as the
 * surface callback and calls prepare, which sets up one MediaPlayer with this activity as each of
 * its listeners and prepares it asynchronously. surfaceCreated attaches the surface, onPrepared
 * starts playback, and onInfo hides the cover once the first frame renders. onVideoSizeChanged
 * resizes the surface to fit the screen. Back, a tap on the layout, an error or destruction all go
 * through closeSelf, which releases the player and finishes the activity.
 */
package com.fendaria.edu.principal.view

import android.media.MediaPlayer
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.fendaria.edu.library.extension.displayImage
import com.fendaria.edu.library.extension.getScreenSize
import com.fendaria.edu.library.extension.hideSNBar
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.library.extension.toastAtMiddle
import com.fendaria.edu.principal.R

import kotlinx.android.synthetic.main.activity_video_player.*

import java.lang.reflect.Method
import java.util.Map

class CustomVideoPlayer : AppCompatActivity(), MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback {

    /**
     * Created in prepare, then released and set to null in closeSelf.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var mSurfaceHolder: SurfaceHolder? = null

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
    }

    /**
     * The player can only draw once the surface exists, so the display is bound here rather than
     * in prepare.
     */
    override fun surfaceCreated(holder: SurfaceHolder?) {
        mSurfaceHolder = holder
        mediaPlayer!!.setDisplay(mSurfaceHolder)
        mediaPlayer!!.setScreenOnWhilePlaying(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)
        hideSNBar(this)
        val videoPath = intent.getStringExtra("videoPath")
        val imagePath = intent.getStringExtra("cover")
        displayImage(this, imagePath, iv_preview)
        pb_loading.visibility = View.VISIBLE
        iv_preview.visibility = View.VISIBLE
        mSurfaceHolder = this.surface_view.holder
        mSurfaceHolder!!.addCallback(this)
        mSurfaceHolder!!.setKeepScreenOn(true)
        prepare(videoPath)
        layout_player.setOnClickListener { closeSelf() }
        loge("screenWidth = ${getScreenSize(this)[0]},screenHeight = ${getScreenSize(this)[1]}")
    }

    private fun prepare(videoPath: String) {
        loge(videoPath)
        try {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            // Looping restarts the video at its end, so it plays until the user closes the screen.
            mediaPlayer!!.isLooping = true
            mediaPlayer!!.setOnPreparedListener(this)
            mediaPlayer!!.setOnCompletionListener(this)
            mediaPlayer!!.setOnBufferingUpdateListener(this)
            mediaPlayer!!.setOnSeekCompleteListener(this)
            mediaPlayer!!.setOnErrorListener(this)
            mediaPlayer!!.setOnInfoListener(this)
            mediaPlayer!!.setOnVideoSizeChangedListener(this)
            // setDataSource(String, Map) is invoked reflectively, without request headers
            val cls = MediaPlayer::class.java
            val method: Method = cls.getDeclaredMethod("setDataSource", String::class.java, Map::class.java)
            method.invoke(mediaPlayer, videoPath, null)
            // prepareAsync returns at once; onPrepared starts playback when ready, and later
            // failures arrive through onError rather than this catch.
            mediaPlayer!!.prepareAsync()
        } catch (e: Exception) {
            // A failure is reported and closes the player, as a playback error does.
            e.printStackTrace()
            toastAtMiddle(this, "播放出现问题！")
            closeSelf()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player if the activity is destroyed without first going through closeSelf.
        closeSelf()
    }

    override fun onBackPressed() {
        closeSelf()
    }

    /**
     * Shared teardown for back, tap, error and destroy; the null check lets a repeated call, such
     * as onDestroy after finish, skip the release and only call finish.
     */
    private fun closeSelf() {
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.stop()
            }
            surface_view.visibility = View.GONE
            mSurfaceHolder!!.removeCallback(this)
            mSurfaceHolder = null
            mediaPlayer!!.reset()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        finish()
    }

    override fun onPrepared(mp: MediaPlayer) {
        mp.start()
    }

    override fun onCompletion(mp: MediaPlayer?) {
    }

    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
    }

    override fun onSeekComplete(mp: MediaPlayer?) {
    }

    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        loge("onError -- what = $what,extra = $extra")
        toastAtMiddle(this, "播放出现问题！")
        closeSelf()
        // Returning true marks the error as handled, so the completion listener is not called for
        // it.
        return true
    }

    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        loge("onInfo -- what = $what,extra = $extra")
        // Cover and spinner stay visible until the first video frame is drawn, so a blank surface
        // is never shown.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            pb_loading.visibility = View.INVISIBLE
            iv_preview.visibility = View.INVISIBLE
        }
        return true
    }

    override fun onVideoSizeChanged(mp: MediaPlayer?, width: Int, height: Int) {
        loge("width = $width, height = $height")
        // Dividing by the larger of the width and height ratios makes the video fit inside the
        // screen with its aspect ratio kept. Example: a 1920x1080 video on a 1080x2340 screen
        // gives scaleH 1.78 and scaleV 0.46, so scale is 1.78 and the surface becomes 1080x607. A
        // smaller video gets a scale below 1 and is enlarged.
        val scaleH = width.toFloat() / getScreenSize(this)[0]
        val scaleV = height.toFloat() / getScreenSize(this)[1]
        val scale: Float = if (scaleH == scaleV) scaleH else {
            Math.max(scaleH, scaleV)
        }
        val showWidth = width / scale
        val showHeight = height / scale
        loge("showWidth = $showWidth, showHeight = $showHeight")
        val lp = this.surface_view.layoutParams as RelativeLayout.LayoutParams
        lp.width = showWidth.toInt()
        lp.height = showHeight.toInt()
        surface_view.layoutParams = lp
    }
}
