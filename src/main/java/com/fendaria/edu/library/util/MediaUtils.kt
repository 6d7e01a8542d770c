package com.fendaria.edu.library.util

import android.app.Activity
import android.hardware.Camera
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import java.io.File
import kotlin.math.max

/**
 * Records a clip into targetDir/targetName and plays it back, on one SurfaceView: the camera
 * preview shows there while the recorder type is video (1), and the recorded clip loops there
 * after startPlay. Type audio (0) records the microphone only. When no camera can be opened
 * there is no preview and record() records nothing (isRecording() stays false).
 */
@Suppress("DEPRECATION")
class MediaUtils(private val activity: Activity) : SurfaceHolder.Callback {
    private var recorderType = TYPE_VIDEO
    private var targetDir: File? = null
    private var targetName = ""
    private var surfaceHolder: SurfaceHolder? = null

    private var cameraId = -1
    private var camera: Camera? = null
    private var videoSize: Camera.Size? = null
    private var flashOn = false

    private var recorder: MediaRecorder? = null
    private var recording = false
    private var player: MediaPlayer? = null

    /** 1 records video with sound, 0 sound only. */
    fun setRecorderType(type: Int) {
        recorderType = type
    }

    fun setTargetDir(dir: File) {
        targetDir = dir
    }

    fun setTargetName(name: String) {
        targetName = name
    }

    /** The view that shows the preview and the playback; the preview starts once its surface exists. */
    fun setSurfaceView(view: SurfaceView) {
        surfaceHolder?.removeCallback(this)
        val holder = view.holder
        surfaceHolder = holder
        holder.addCallback(this)
        if (holder.surface?.isValid == true) {
            startPreview()
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceHolder = holder
        startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        stopRecorder(false)
        releasePlayer()
        releaseCamera()
    }

    fun getTargetFilePath(): String = File(targetDir ?: activity.filesDir, targetName).absolutePath

    fun isRecording(): Boolean = recording

    /** Starts recording into the target file. */
    fun record() {
        if (recording) return
        val file = File(getTargetFilePath())
        file.parentFile?.mkdirs()
        val video = recorderType == TYPE_VIDEO
        val cam = camera
        if (video && cam == null) return
        val created = MediaRecorder()
        try {
            if (video && cam != null) {
                cam.unlock()
                created.setCamera(cam)
                created.setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
                created.setVideoSource(MediaRecorder.VideoSource.CAMERA)
                created.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                created.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                created.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                videoSize?.let { created.setVideoSize(it.width, it.height) }
                created.setVideoEncodingBitRate(VIDEO_BIT_RATE)
                created.setOrientationHint(cameraRotation(forRecorder = true))
                surfaceHolder?.let { created.setPreviewDisplay(it.surface) }
            } else {
                created.setAudioSource(MediaRecorder.AudioSource.MIC)
                created.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                created.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            }
            created.setOutputFile(file.absolutePath)
            created.prepare()
            created.start()
        } catch (e: Exception) {
            created.release()
            relockCamera()
            file.delete()
            return
        }
        recorder = created
        recording = true
    }

    /** Stops recording and keeps the file. */
    fun stopRecordSave() {
        stopRecorder(true)
    }

    /** Stops recording and deletes the file. */
    fun stopRecordUnSave() {
        stopRecorder(false)
    }

    /** Stops the preview and loops the clip at [path] on the surface. */
    fun startPlay(path: String) {
        releasePlayer()
        releaseCamera()
        val holder = surfaceHolder ?: return
        val created = MediaPlayer()
        try {
            created.setDataSource(path)
            created.setDisplay(holder)
            created.isLooping = true
            created.prepare()
            created.start()
            player = created
        } catch (e: Exception) {
            created.release()
        }
    }

    /**
     * Stops the playback. [done] is true when the clip is kept and the screen closes; false goes
     * back to the camera preview for a new take.
     */
    fun stopPlaying(done: Boolean) {
        releasePlayer()
        if (!done) {
            startPreview()
        }
    }

    fun deleteTargetFile() {
        File(getTargetFilePath()).delete()
    }

    /** Turns the torch of the open camera on or off. */
    fun switchFlashLight() {
        val cam = camera ?: return
        try {
            val params = cam.parameters
            val wanted = if (flashOn) Camera.Parameters.FLASH_MODE_OFF else Camera.Parameters.FLASH_MODE_TORCH
            if (params.supportedFlashModes?.contains(wanted) != true) return
            params.flashMode = wanted
            cam.parameters = params
            flashOn = !flashOn
        } catch (e: RuntimeException) {
        }
    }

    /** Changes between the back and the front camera (not while recording). */
    fun switchCamera() {
        if (recording || Camera.getNumberOfCameras() < 2) return
        val facing = facingOf(cameraId)
        val wanted = if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            Camera.CameraInfo.CAMERA_FACING_FRONT
        } else {
            Camera.CameraInfo.CAMERA_FACING_BACK
        }
        releaseCamera()
        cameraId = findCamera(wanted)
        startPreview()
    }

    /** Frees the recorder (dropping an unfinished clip), the player and the camera. */
    fun releaseAll() {
        stopRecorder(false)
        releasePlayer()
        releaseCamera()
        surfaceHolder?.removeCallback(this)
        surfaceHolder = null
    }

    private fun startPreview() {
        if (recorderType != TYPE_VIDEO || player != null) return
        val holder = surfaceHolder ?: return
        if (holder.surface?.isValid != true) return
        if (camera != null) return
        if (cameraId < 0) {
            cameraId = findCamera(Camera.CameraInfo.CAMERA_FACING_BACK)
        }
        val cam = try {
            Camera.open(cameraId)
        } catch (e: RuntimeException) {
            null
        } ?: return
        try {
            val params = cam.parameters
            val frame = holder.surfaceFrame
            val metrics = activity.resources.displayMetrics
            val width = if (frame.width() > 0) frame.width() else metrics.widthPixels
            val height = if (frame.height() > 0) frame.height() else metrics.heightPixels
            val size = CameraHelper.getOptimalVideoSize(
                params.supportedVideoSizes, params.supportedPreviewSizes, width, height
            )
            val previewSize = CameraHelper.getOptimalVideoSize(
                null, params.supportedPreviewSizes, size.width, size.height
            )
            params.setPreviewSize(previewSize.width, previewSize.height)
            if (params.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) == true) {
                params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
            }
            cam.parameters = params
            videoSize = size
            camera = cam
            cam.setDisplayOrientation(cameraRotation(forRecorder = false))
            cam.setPreviewDisplay(holder)
            cam.startPreview()
            flashOn = false
        } catch (e: Exception) {
            camera = null
            cam.release()
        }
    }

    private fun stopRecorder(keep: Boolean) {
        val running = recorder ?: return
        recorder = null
        recording = false
        var saved = keep
        try {
            running.stop()
        } catch (e: RuntimeException) {
            // stop() right after start() has nothing to write
            saved = false
        } finally {
            running.release()
        }
        relockCamera()
        if (!saved) {
            deleteTargetFile()
        }
    }

    private fun relockCamera() {
        try {
            camera?.lock()
        } catch (e: RuntimeException) {
        }
    }

    private fun releasePlayer() {
        val running = player ?: return
        player = null
        try {
            running.stop()
        } catch (e: IllegalStateException) {
        }
        running.release()
    }

    private fun releaseCamera() {
        val cam = camera ?: return
        camera = null
        try {
            cam.stopPreview()
        } catch (e: RuntimeException) {
        }
        cam.release()
    }

    /** The id of the first camera facing [facing], else 0. */
    private fun findCamera(facing: Int): Int {
        val info = Camera.CameraInfo()
        for (id in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(id, info)
            if (info.facing == facing) return id
        }
        return 0
    }

    private fun facingOf(id: Int): Int {
        if (id < 0 || id >= Camera.getNumberOfCameras()) return Camera.CameraInfo.CAMERA_FACING_BACK
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(id, info)
        return info.facing
    }

    /** Degrees to turn the camera image for the screen (the preview) or for the file (the recorder). */
    private fun cameraRotation(forRecorder: Boolean): Int {
        val info = Camera.CameraInfo()
        try {
            Camera.getCameraInfo(max(cameraId, 0), info)
        } catch (e: RuntimeException) {
            return 0
        }
        val screen = when (activity.windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        return if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            if (forRecorder) {
                (info.orientation + screen) % 360
            } else {
                (360 - (info.orientation + screen) % 360) % 360
            }
        } else {
            (info.orientation - screen + 360) % 360
        }
    }

    private companion object {
        const val TYPE_VIDEO = 1
        const val VIDEO_BIT_RATE = 2_000_000
    }
}
