package com.fendaria.edu.library.util

import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import com.fendaria.edu.library.app.XcCore
import java.io.File

/**
 * Records a voice note from the microphone into an AAC (.m4a) file in the app's "audio" folder.
 * While recording, the listener is called on the main thread about five times a second with the
 * time recorded so far, in ms.
 */
class AudioRecordUtil {
    private val handler = Handler(Looper.getMainLooper())
    private var recorder: MediaRecorder? = null
    private var listener: ((Long) -> Unit)? = null
    private var filePath = ""
    private var startTime = 0L

    private val tick = object : Runnable {
        override fun run() {
            val current = listener ?: return
            current(System.currentTimeMillis() - startTime)
            // The listener may have stopped or cancelled the recording.
            if (recorder != null && listener === current) {
                handler.postDelayed(this, TICK_MS)
            }
        }
    }

    /** Starts a new recording (dropping one still running). Nothing is called if it cannot start. */
    @Suppress("DEPRECATION")
    fun startRecord(listener: (Long) -> Unit) {
        cancelRecord()
        val file = newAudioFile()
        val created = MediaRecorder()
        try {
            created.setAudioSource(MediaRecorder.AudioSource.MIC)
            created.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            created.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            created.setOutputFile(file.absolutePath)
            created.prepare()
            created.start()
        } catch (e: Exception) {
            created.release()
            file.delete()
            return
        }
        recorder = created
        filePath = file.absolutePath
        startTime = System.currentTimeMillis()
        this.listener = listener
        handler.post(tick)
    }

    /** Stops the recording and deletes its file. */
    fun cancelRecord() {
        if (finish()) {
            File(filePath).delete()
        }
    }

    /**
     * Stops the recording and returns [duration in ms as Long, file path], or an empty list when
     * nothing was recorded.
     */
    fun stopRecord(): List<Any> {
        val duration = System.currentTimeMillis() - startTime
        if (!finish()) return emptyList()
        return listOf(duration, filePath)
    }

    /** Stops and releases the recorder; false if none was running or it recorded nothing. */
    private fun finish(): Boolean {
        val running = recorder ?: return false
        recorder = null
        listener = null
        handler.removeCallbacks(tick)
        val stopped = try {
            running.stop()
            true
        } catch (e: RuntimeException) {
            // stop() right after start() has no data to write
            File(filePath).delete()
            false
        } finally {
            running.release()
        }
        return stopped
    }

    private fun newAudioFile(): File {
        val context = XcCore.getApplicationContext()
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "audio")
        dir.mkdirs()
        return File(dir, "audio_" + System.currentTimeMillis() + ".m4a")
    }

    private companion object {
        const val TICK_MS = 200L
    }
}
