/*
 * Wraps a MediaPlayer for one file path and reports (position, duration) to listener every 50 ms
 * while playing. play sets the source, prepares synchronously and registers listeners that start
 * playback with the progress loop and, at completion, release the player and call stopListener.
 * Once stop nulls the player, start, pause and isPlaying do nothing or return false until play
 * builds a new one.
 */
package com.fendaria.edu.principal.view

import android.media.MediaPlayer
import android.os.Handler

class MediaPlayerCompat(file: String, private var listener: (Int, Int) -> Unit) {
    private var mMediaPlayer: MediaPlayer? = MediaPlayer()
    private var duration = 0
    private var filePath = file
    private val mHandler = Handler()
    var stopListener: () -> Unit = {}

    fun play() {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer()
        }
        mMediaPlayer!!.setDataSource(filePath)
        mMediaPlayer!!.prepare()
        mMediaPlayer!!.setOnPreparedListener { _ ->
            duration = mMediaPlayer!!.duration
            mMediaPlayer!!.start()
            updateProgress()
        }
        mMediaPlayer!!.setOnCompletionListener { _ ->
            stop()
            stopListener()
        }
    }

    /**
     * Reposts itself every 50 ms until stop nulls the player; while paused it keeps polling but
     * reports nothing.
     */
    private fun updateProgress() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer!!.isPlaying) {
                listener(mMediaPlayer!!.currentPosition, mMediaPlayer!!.duration)
            }
            mHandler.postDelayed({ updateProgress() }, 50)
        }
    }

    fun stop(){
        if(mMediaPlayer == null)return
        mMediaPlayer?.stop()
        mMediaPlayer?.reset()
        mMediaPlayer?.release()
        mMediaPlayer = null
    }

    fun isPlaying():Boolean{
        if(mMediaPlayer == null)return false
        return mMediaPlayer!!.isPlaying
    }

    fun start(){
        if(mMediaPlayer == null)return
        if(mMediaPlayer?.isPlaying != true){
            mMediaPlayer?.start()
        }
    }

    fun pause(){
        if(mMediaPlayer == null)return
        if(mMediaPlayer?.isPlaying == true){
            mMediaPlayer?.pause()
        }
    }
}
