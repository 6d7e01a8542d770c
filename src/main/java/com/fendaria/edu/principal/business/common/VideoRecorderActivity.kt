/*
 * Records a short video while the user holds the record bar, then plays it back so the user can
 * keep or discard it. Pressing starts MediaUtils recording and a Handler tick chain that advances
 * the progress bar every 100 ms and ends the take on its own after 100 ticks. Releasing sorts the
 * take by tick count into discarded or saved. A saved take switches to the confirm layout, starts
 * playback and extracts a JPEG cover on a background thread. Confirming waits for that thread and
 * returns the video and cover paths as the activity result, while discarding deletes both files
 * and prepares a fresh target name.
 */
package com.fendaria.edu.principal.business.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import com.fendaria.edu.library.XcConstants
import com.fendaria.edu.library.base.BaseUmActivity
import com.fendaria.edu.library.extension.nameVideo
import com.fendaria.edu.library.extension.newFile
import com.fendaria.edu.library.util.MediaUtils
import com.fendaria.edu.principal.R
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import kotlinx.android.synthetic.main.activity_video_recorder.*
import org.jetbrains.anko.dip

class VideoRecorderActivity : BaseUmActivity(), View.OnClickListener {


    /**
     * Counts handler ticks of about 100 ms each since the press; stopView resets it to 0.
     */
    private var mProgress = 0//记录进度条数量
    /**
     * True from the press on the record bar until release or stopView; while set, onClick ignores
     * every button.
     */
    private var mRecording = false
    /**
     * Message code for the progress tick; it is the only code posted to mHandler.
     */
    private var UPDATE_PROGRESS: Int = 0
    private lateinit var mMediaUtil: MediaUtils
    private var flashLight = false
    private var coverPath = ""//封面地址
    /**
     * Cover-extraction thread from the last saved take; closeWithOK joins it before reading
     * coverPath.
     */
    private var coverThread: Thread? = null

    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: android.os.Message?) {
            if (msg?.what == UPDATE_PROGRESS) {
                pb_record.setProgress(mProgress)
                // Each tick first shows the current count, then, while still recording, advances
                // it and reschedules itself 100 ms later; e.g. the 101st tick, about 10 s after
                // the press, saves and ends the take instead of rescheduling. Once recording has
                // stopped, the chain ends.
                if (mMediaUtil.isRecording()) {
                    mProgress++
                    if (mProgress == 101) {
                        mMediaUtil.stopRecordSave()
                        stopView(true)
                    } else {
                        sendMessageDelayed(
                            obtainMessage(UPDATE_PROGRESS),
                            100
                        )
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_recorder)
        initMediaUtils()
        initView()
    }

    private fun initMediaUtils() {
        mMediaUtil = MediaUtils(this)
        // Recorder type 1, target dir and a fresh video name; closeWithoutOk repeats these same
        // calls so a retake writes to a new file.
        mMediaUtil.setRecorderType(1)
        mMediaUtil.setTargetDir(newFile(XcConstants.APP_VIDEO_DIR))
        mMediaUtil.setTargetName(nameVideo())
        mMediaUtil.setSurfaceView(surfaceView)
    }

    override fun onClick(v: View) {
        // Buttons do nothing while the record bar is held.
        if (mRecording) return
        when (v.id) {
            R.id.btn_back -> finish()//返回
            R.id.iv_flash -> {
                val hasFlash =
                    packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                if (hasFlash) {
                    mMediaUtil.switchFlashLight()

                    // flashLight holds the state before this tap: when it was off, the icon
                    // changes to ic_flash_on and the flag flips to true.
                    if (flashLight) {
                        iv_flash.setImageResource(R.mipmap.ic_flash_off)
                    } else {
                        iv_flash.setImageResource(R.mipmap.ic_flash_on)
                    }
                    flashLight = !flashLight
                } else {
                    Toast.makeText(this, "您的设备不支持使用闪光灯！", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.iv_camera_display -> mMediaUtil.switchCamera()//翻转摄像头
            R.id.tv_back -> closeWithoutOk()//放弃视频，重新录制
            R.id.tv_ok -> closeWithOK()//确认使用视频，关闭界面
        }
    }

    private fun closeWithoutOk() {
        // Stops playback, deletes the recorded file and sets the recorder up again with a new
        // target name, then removes the cover and brings back the record layout for another take.
        mMediaUtil.stopPlaying(false)
        mMediaUtil.deleteTargetFile()
        mMediaUtil.setRecorderType(1)
        mMediaUtil.setTargetDir(newFile(XcConstants.APP_VIDEO_DIR))
        mMediaUtil.setTargetName(nameVideo())
        mMediaUtil.setSurfaceView(surfaceView)

        val cover = newFile(coverPath)
        if (cover.exists()) {
            cover.delete()
        }
        layout_ok_handle.visibility = View.GONE
        layout_record_progress.visibility = View.VISIBLE
    }

    private fun closeWithOK() {
        mMediaUtil.stopPlaying(true)
        // Returns both paths on this activity's own intent. The cover thread started in stopView
        // is waited for, so coverPath names the written cover, or is empty if none was made.
        coverThread?.join()
        intent.putExtra("videoPath", mMediaUtil.getTargetFilePath())
        intent.putExtra("coverPath", coverPath)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun getVideoCapture(targetFilePath: String): String {
        try {
            // coverPath is assigned before extraction, and cleared below if a later step throws.
            coverPath = XcConstants.APP_IMAGE_DIR + "/cover" + System.currentTimeMillis() + ".jpg"

            val media = MediaMetadataRetriever()
            media.setDataSource(targetFilePath)
            // Takes the first sync frame at or after time 0 and writes it as JPEG at quality 80 to
            // a file named from the current time, e.g. cover<millis>.jpg under APP_IMAGE_DIR.
            val videoCover = media.getFrameAtTime(
                0,
                MediaMetadataRetriever.OPTION_NEXT_SYNC
            )
            media.release()

            val bos = BufferedOutputStream(
                FileOutputStream(
                    newFile(coverPath)
                )
            )

            videoCover.compress(
                Bitmap.CompressFormat.JPEG,
                80,
                bos
            )
            bos.flush()
            bos.close()

            return coverPath
        } catch (e: Exception) {
            e.printStackTrace()
            coverPath = ""
        }

        // Reached only after an exception, with coverPath already cleared so closeWithOK reports
        // no cover.
        return ""
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen ends the activity, so a take or playback in progress is not resumed;
        // onDestroy then releases the recorder.
        finish()
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context so the audio service comes from the application context, while
        // every other service lookup goes to the wrapped context.
        val contextWrapper = object : ContextWrapper(newBase) {
            override fun getSystemService(name: String): Any? {
                return if (Context.AUDIO_SERVICE == name) {
                    applicationContext.getSystemService(name)
                } else super.getSystemService(name)
            }
        }

        super.attachBaseContext(contextWrapper)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees what mMediaUtil holds, then asks the runtime for a garbage collection.
        mMediaUtil.releaseAll()
        System.gc()
    }

    private fun initView() {
        iv_flash.setOnClickListener(this)
        iv_camera_display.setOnClickListener(this)
        btn_back.setOnClickListener(this)
        tv_back.setOnClickListener(this)
        tv_ok.setOnClickListener(this)

        pb_record.setOnTouchListener(@SuppressLint("ClickableViewAccessibility")
        object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val dis: Float = event.rawY

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Press: mark recording, start MediaUtils and begin the tick chain.
                        mRecording = true
                        mMediaUtil.record()
                        startView()
                    }

                    MotionEvent.ACTION_UP -> {
                        // mRecording is already false when the 101st tick has ended the take
                        // through stopView, so a later release does nothing.
                        if (mRecording) {
                            mRecording = false
                            // Duration is judged by ticks: 0 means released before the first
                            // increment, 1 to 9 (under about 1 s) is too short and discarded with
                            // a toast, and 10 or more is kept; e.g. releasing after 2.5 s gives
                            // about 25 ticks and saves.
                            if (mProgress == 0) {
                                stopView(false)
                                mMediaUtil.stopRecordUnSave()
                                return true
                            }

                            if (mProgress < 10) {
                                Toast.makeText(this@VideoRecorderActivity, "时长过短！", Toast.LENGTH_SHORT).show()
                                mMediaUtil.stopRecordUnSave()
                                stopView(false)
                                return true
                            } else {
                                mMediaUtil.stopRecordSave()
                                stopView(true)
                            }
                        }
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (dis - event.rawY > dip(100)) {
                        }

                    }
                }

                return true
            }
        })
    }

    private fun startView() {
        mProgress = 0
        // Cancels any queued tick before posting an immediate one, so only one tick chain runs at
        // a time.
        mHandler.removeMessages(UPDATE_PROGRESS)
        mHandler.sendMessage(mHandler.obtainMessage(UPDATE_PROGRESS))
    }

    private fun stopView(isSaved: Boolean) {
        // Resets the count and cancels ticks whatever the outcome; only a saved take swaps to the
        // confirm layout, plays the file back and starts the cover thread.
        mProgress = 0
        mRecording = false
        mHandler.removeMessages(UPDATE_PROGRESS)
        pb_record.stopRecord()

        if (isSaved) {
            layout_record_progress.visibility = View.GONE
            layout_ok_handle.visibility = View.VISIBLE

            //播放视频
            mMediaUtil.startPlay(mMediaUtil.getTargetFilePath())

            // Kept in coverThread so closeWithOK can join it; getVideoCapture sets coverPath on
            // this background thread.
            coverThread = Thread(Runnable {
                run {
                    val targetFilePath = mMediaUtil.getTargetFilePath()
                    getVideoCapture(targetFilePath)
                }
            }).apply { start() }
        }

    }
}
