/*
 * Plays one audio clip at a time inside a list item, binding the progress bar, duration labels and
 * play button found under the tapped item's view. setCurrentDataSource is the entry point: a first
 * tap creates a MediaPlayer and prepares it asynchronously, a repeat tap on the same position
 * toggles pause and resume, and a tap on another position stops the old clip before starting the
 * new one. A Handler shared by all methods runs two loops: a 100 ms progress tick while playing,
 * and a 1 s check during loading that gives up after 10 s. release clears the player, the bound
 * views, the source and the position together, so the next call is treated as a first tap.
 */
package com.fendaria.edu.principal.view

import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.principal.R

/**
 * @Describe: 播放音频
 */

class CustomAudioPlayer : MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
    MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {
    private var mediaPlayer: MediaPlayer? = null /** 媒体播放器  */

    /**
     * Set in onPrepared from the player's duration in milliseconds and used as the progress bar
     * maximum.
     */
    private var mDuration: Int = 0 /** 播放时长  */

    /**
     * 整个进度条
     */
    private var progressBar: ProgressBar? = null

    /**
     * 音频时长
     */
    private var tvDuration: TextView? = null

    /**
     * 音频时长[当前播放时间]
     */
    private var tv_audio_duration_current: TextView? = null

    /**
     * 进度控制
     */
    private val mHandler = object : Handler() {
        // A progress tick copies the player position in milliseconds into the bar and shows whole
        // seconds, so 12,345 ms shows 12″. It reschedules itself only while playing, which lets
        // pausing or completion end the loop.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.what
            if (what == UPDATE_PROGRESS) {
                if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                    progressBar!!.progress = mediaPlayer!!.currentPosition
                    //当前播放时间
                    tv_audio_duration_current!!.text = "${progressBar!!.progress / 1000}″"
                    sendEmptyMessageDelayed(UPDATE_PROGRESS, 100)
                }
            } else if (what == UPDATE_DELAY) {
                // Elapsed time counts from the last setCurrentDataSource call. For example, 10,500
                // ms is not below maxDelay of 10,000, so the toast shows and playback is stopped.
                if (System.currentTimeMillis() - start < maxDelay) {
                    sendEmptyMessageDelayed(UPDATE_DELAY, 1000)
                } else {
                    if (itemView != null)
                        Toast.makeText(itemView!!.context, "播放超时，请稍后再试！", Toast.LENGTH_SHORT).show()
                    stop()
                    removeMessages(UPDATE_DELAY)
                }
            }
        }
    }
    /**
     * Held only to supply a Context for the timeout toast.
     */
    private var itemView: View? = null
    private val UPDATE_PROGRESS = 100 // update progress
    private val UPDATE_DELAY = 101 // load timeout check, every 1s
    /**
     * An empty source together with position -1 means idle; setCurrentDataSource treats an empty
     * source as a fresh start.
     */
    private var currentDataSource: String = ""
    private var currentPos: Int = -1
    private var handleImage: ImageView? = null
    /**
     * Button states passed to changeHandleButton.
     */
    private val STATUS_LOADING = 1
    private val STATUS_PLAYING = 2
    private val STATUS_PAUSE = 3
    private val maxDelay = 10 * 1000 //10s
    private var start: Long = 0

    /**
     * 准备播放音频的url
     */
    fun setCurrentDataSource(dataSource: String, position: Int, rootView: View) {
        // Reset on every call, including pause and resume taps, so the timeout counts from the
        // most recent tap.
        start = System.currentTimeMillis()
        loge("currentSource=$currentDataSource,curPos=$currentPos,dataSource=$dataSource,position=$position.")
        if (TextUtils.isEmpty(currentDataSource)) {
            currentDataSource = dataSource
            currentPos = position
            itemView = rootView
            progressBar = rootView.findViewById(R.id.pb_audio)
            tvDuration = rootView.findViewById(R.id.tv_audio_duration)
            tv_audio_duration_current = rootView.findViewById(R.id.tv_audio_duration_current)
            handleImage = rootView.findViewById(R.id.iv_play)
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
                prepare()
            }
        } else if (currentPos == position) {
            //针对于同一段语音，点击做暂停和继续
            handle()
        } else {
            // When a player exists, stop goes through release, which empties currentDataSource.
            // The repeated call then binds the new item's views and prepares a new player.
            stop()
            setCurrentDataSource(dataSource, position, rootView)
        }
    }


    /**
     * 暂停或继续播放音频
     */
    private fun handle() {
        // Pausing drops pending ticks so the bar freezes. Resuming schedules a tick 100 ms ahead
        // before starting playback.
        loge("handle...")
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                mHandler.removeMessages(UPDATE_PROGRESS)//删除之前保留的
                mediaPlayer!!.pause()
                changeHandleButton(STATUS_PAUSE)
            } else {
                mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 100)
                mediaPlayer!!.start()
                changeHandleButton(STATUS_PLAYING)
            }
        }
    }

    /**
     * 播放重置
     */
    fun stop() {
        loge("stop...")
        if (mediaPlayer != null) {
            // MediaPlayer.stop is called only while playing; release resets the player whatever
            // its state.
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.stop()
            }
            release()
        }
    }

    /**
     * 放播初始化
     */
    private fun prepare() {
        try {
            // This object is registered for every callback before the source is set, so onPrepared
            // and onError reach it.
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer!!.isLooping = false
            mediaPlayer!!.setOnPreparedListener(this)
            mediaPlayer!!.setOnCompletionListener(this)
            mediaPlayer!!.setOnBufferingUpdateListener(this)
            mediaPlayer!!.setScreenOnWhilePlaying(true)
            mediaPlayer!!.setOnSeekCompleteListener(this)
            mediaPlayer!!.setOnErrorListener(this)
            mediaPlayer!!.setOnInfoListener(this)
            mediaPlayer!!.setOnVideoSizeChangedListener(this)

            //通过反射调用setDataSource(String path, Map<String,String> headers)
            val c = MediaPlayer::class.java
            // Looks up the overload that takes a path and a header map, then invokes it with null
            // headers.
            val m = c.getDeclaredMethod("setDataSource", String::class.java, Map::class.java)
            m.invoke(mediaPlayer, currentDataSource.toString(), null)
            // prepareAsync returns at once and playback begins in onPrepared. Meanwhile the button
            // shows the loading animation and ignores clicks.
            mediaPlayer!!.prepareAsync()
            changeHandleButton(STATUS_LOADING)
            //延时，意图超过一定时间，进度条没能动就去重置
            mHandler.sendEmptyMessage(UPDATE_DELAY)
        } catch (e: Exception) {
            e.printStackTrace()
            // A source that cannot be set is dropped, so the next tap prepares it again.
            stop()
        }

    }

    /**
     * 判断当前是否正在播放音频
     */
    fun isPlaying(): Boolean {
        // Only valid while a player exists, because mediaPlayer is null after release.
        return mediaPlayer!!.isPlaying
    }

    private fun seekTo(time: Long) {
        mediaPlayer!!.seekTo(time.toInt())
    }

    fun release() {
        loge("release...")
        if (mediaPlayer != null) {
            mHandler.removeMessages(UPDATE_PROGRESS)
            mHandler.removeMessages(UPDATE_DELAY)
            // The player is reset and then released, and the reference is dropped so later calls
            // create a new one.
            mediaPlayer!!.reset()
            mediaPlayer!!.release()
            mediaPlayer = null
            currentDataSource = ""
            currentPos = -1
            itemView = null

            // Both labels are hidden and emptied so the item no longer shows this clip's times.
            if (tvDuration != null) {
                tvDuration!!.visibility = View.INVISIBLE
                tvDuration!!.text = ""
                tv_audio_duration_current!!.visibility = View.INVISIBLE
                tv_audio_duration_current!!.text = ""
            }
            tv_audio_duration_current = null
            tvDuration = null
            if (progressBar != null)
                progressBar!!.progress = 0
            progressBar = null
            // The icon goes back to play before handleImage is dropped, since changeHandleButton
            // does nothing once the image is null.
            if (handleImage != null) {
                changeHandleButton(STATUS_PAUSE)
            }
            handleImage = null
        }
    }


    fun getCurrentPosition(): Long {
        return mediaPlayer!!.currentPosition.toLong()
    }

    fun getDuration(): Long {
        return mediaPlayer!!.duration.toLong()
    }

    private fun setSurface(surface: Surface) {
        mediaPlayer!!.setSurface(surface)
    }

    private fun setVolume(leftVolume: Float, rightVolume: Float) {
        mediaPlayer!!.setVolume(leftVolume, rightVolume)
    }

    /**
     * 音频准备完成后开始播放
     */
    override fun onPrepared(mp: MediaPlayer) {
        // The duration in milliseconds sets the bar maximum, and the label shows whole seconds, so
        // 65,800 ms shows 65″. The progress loop starts and the timeout check is cancelled only
        // when the views are still bound.
        mp.start()
        changeHandleButton(STATUS_PLAYING)
        if (tvDuration != null) {
            tvDuration!!.visibility = View.VISIBLE
            mDuration = mp.duration
            tvDuration!!.text = "${mp.duration / 1000}″"
            progressBar!!.max = mDuration

            tv_audio_duration_current!!.visibility = View.VISIBLE


            mHandler.sendEmptyMessage(UPDATE_PROGRESS)
            mHandler.removeMessages(UPDATE_DELAY)
        }
    }

    /**
     * Loading shows an animated GIF through Glide and disables clicks. Playing shows the pause
     * icon and pause shows the play icon. Any other value, or a missing image, changes nothing.
     */
    private fun changeHandleButton(status: Int) {
        if (handleImage != null) {
            if (status == STATUS_LOADING) {
                Glide.with(handleImage!!.context)
                    .load(R.mipmap.loading_more)
                    .asGif()
                    .into(handleImage!!)
                handleImage!!.isClickable = false
            } else if (status == STATUS_PLAYING) {
                handleImage!!.setImageResource(R.mipmap.ic_audio_pause)
                handleImage!!.isClickable = true
            } else if (status == STATUS_PAUSE) {
                handleImage!!.setImageResource(R.mipmap.ic_audio_play)
                handleImage!!.isClickable = true
            }
        }
    }

    /**
     * Only the display is reset; the player, source and position are kept, so a later tap on the
     * same item goes to handle and calls start again.
     */
    override fun onCompletion(mp: MediaPlayer) {
        if (tv_audio_duration_current != null)
            tv_audio_duration_current!!.text = ""
        if (progressBar != null)
            progressBar!!.progress = 0
        if (handleImage != null) {
            changeHandleButton(STATUS_PAUSE)
        }
    }

    override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {
    }

    override fun onSeekComplete(mp: MediaPlayer) {
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        loge("Error--what = $what,extra = $extra")
        // The errored player is released and the button reset, so the next tap starts again.
        stop()
        return true
    }

    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        return false
    }

    override fun onVideoSizeChanged(mp: MediaPlayer, width: Int, height: Int) {

    }
}
