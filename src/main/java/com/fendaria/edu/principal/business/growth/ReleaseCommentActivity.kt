/*
 * Runs the screen that publishes a post for one student, in one of three modes read from the
 * "type" extra: 0 for text with images, 1 for a voice recording with images, 2 for text with a
 * short video. Picked image paths collect in dataList, which the grid adapter shares. The album
 * picker, camera, video recorder and photo preview screens all return through onActivityResult,
 * which updates that list or the video paths. A voice take is recorded while the button in a
 * bottom sheet is held: the touch listener starts, cancels or ends it through AudioRecordUtil. The
 * finished take plays through MediaPlayerCompat. The publish button checks the input and passes it
 * to the presenter, then stays disabled until uploadOk or showError runs.
 */
package com.fendaria.edu.principal.business.growth

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.utils.ScreenUtils
import com.blankj.utilcode.utils.SizeUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.fendaria.edu.library.XcConstants
import com.fendaria.edu.library.XcSp
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.library.extension.nameImage
import com.fendaria.edu.library.extension.toastAtMiddle
import com.fendaria.edu.library.util.AudioRecordUtil
import com.fendaria.edu.library.util.SPUtil
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.common.AlbumActivity
import com.fendaria.edu.principal.business.common.PhotoAlbumActivity
import com.fendaria.edu.principal.business.common.TakeCameraActivity
import com.fendaria.edu.principal.business.common.VideoRecorderActivity
import com.fendaria.edu.principal.business.growth.ReleaseCommentContract.IReleaseView
import com.fendaria.edu.principal.business.homework.VideoPreviewActivity
import com.fendaria.edu.principal.ui.dialog.TakePhotoDialog
import com.fendaria.edu.principal.view.MediaPlayerCompat

import java.io.File

import kotlinx.android.synthetic.main.activity_release_comment.*
import org.jetbrains.anko.textColorResource
import org.json.JSONArray
import org.json.JSONObject

/**
 * MVP view: initPresenter supplies the presenter, which reports back through uploadOk on success
 * and showError on failure.
 */
class ReleaseCommentActivity : BaseMvpActivity<IReleaseView, ReleasePresenterImpl>(), IReleaseView {
    /**
     * Both hold System.currentTimeMillis values: startTime is set on press, and endTime on release
     * or at the 60 second limit; their difference decides whether a take was too short.
     */
    private var endTime: Long = 0
    private var startTime: Long = 0
    /**
     * Created anew in each playRecord call, so it is null until the first playback.
     */
    private var mediaPlayer: MediaPlayerCompat? = null
    private var audioRecorder: AudioRecordUtil? = null
    override fun initPresenter(): ReleasePresenterImpl {
        return ReleasePresenterImpl()
    }

    /**
     * 0, 1 or 2 as read in initView; a missing extra gives 0, the text-and-images mode.
     */
    private var type = 0
    private var imgItemWidth = 0
    /**
     * The adapter is given this same list, so every change here must be followed by
     * notifyDataSetChanged and checkImgsCountIs9.
     */
    private val dataList = ArrayList<String>()
    private lateinit var mAdapter: GrowthPhotoSelectorAdapter
    /**
     * An empty string means nothing is recorded; videoPath and coverPath come from the video
     * recorder result, and audioPath from AudioRecordUtil.stopRecord.
     */
    private var videoPath = ""
    private var coverPath = ""
    private var audioPath = ""

    //语音录制
    var audioDialog: BottomSheetDialog? = null
    /**
     * Lives inside the recording bottom sheet, so it stays null until that sheet is first built.
     */
    private var tv_current_mills: TextView? = null
    /**
     * True whenever no take is in progress: after a cancel, after recordOk, or while the
     * microphone permission is being asked; the release and move handlers do nothing while it is
     * true.
     */
    private var isStop = false
    /**
     * Last elapsed-seconds label from the recording ticks, shown as the take's length once
     * recordOk runs.
     */
    private var millsAudioLong = ""

    /**
     * These codes tell the results apart in onActivityResult.
     */
    private val REQUEST_CAMERA_CODE = 100
    private val REQUEST_ALBUM_CODE = 101
    private val REQUEST_PHOTO_SHOW = 102
    private val REQUEST_VIDEO_RECORDER = 103
    /**
     * Set to a fresh name before the camera opens, then replaced by the "imagePath" extra the
     * camera screen returns.
     */
    private var imagePath = ""
    var rxPermissions: RxPermissions? = null

    /**
     * onResume reads these two together: when the flag is set it rechecks currentRequestPermission
     * and then clears both.
     */
    private var requestPermissionFromSetting: Boolean = false
    private var currentRequestPermission: String = ""
    private var student_id = ""

    override fun getContentViewId(): Int {
        return R.layout.activity_release_comment
    }

    private var screenWidth: Int = 0
    private var screenHeight: Int = 0


    /**
     * Order matters: the adapter must exist before the type-specific setup, because initImageWord
     * and initRecord attach it to the grid.
     */
    override fun initView() {
        type = intent.getIntExtra("type", 0)
        student_id = intent.getStringExtra("student_id")
        rxPermissions = RxPermissions(this)
        // Four columns share the screen width minus 60dp; on a 1080px screen at density 3, (1080 -
        // 180) / 4 = 225px per cell.
        imgItemWidth = (ScreenUtils.getScreenWidth(this) - SizeUtils.dp2px(this, 60f)) / 4
        // Tapping an image opens AlbumActivity with a JSON object of the tapped path and all
        // paths, and the result returns as REQUEST_PHOTO_SHOW; the delete callback removes that
        // index and shows the add button again if the count drops below 9.
        mAdapter = GrowthPhotoSelectorAdapter(imgItemWidth, dataList, true, { currentImg ->
            val json = JSONObject()
            json.put("currentImg", currentImg)
            json.put("totalImg", JSONArray(dataList))
            startActivityForResult(Intent(this@ReleaseCommentActivity, AlbumActivity::class.java)
                    .putExtra("albumInfo", json.toString()).putExtra("showDelete", true), REQUEST_PHOTO_SHOW)
        }) { index ->
            dataList.removeAt(index)
            mAdapter.notifyDataSetChanged()
            checkImgsCountIs9()
        }
        // Each mode only makes its own sections visible, so a type outside 0..2 gets no section
        // and no title.
        when (type) {
            0 -> {
                setToolBarCenterTitle("发布图文")
                initImageWord()
            }
            1 -> {
                setToolBarCenterTitle("发布录音")
                initRecord()
            }
            2 -> {
                setToolBarCenterTitle("发布短视频")
                initMiniVideo()
            }
        }

        // getRealMetrics exists from API 17 and reports the full display, system bars included;
        // older devices fall back to the resource metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val metrics = DisplayMetrics()
            windowManager.defaultDisplay.getRealMetrics(metrics)
            screenWidth = metrics.widthPixels
            screenHeight = metrics.heightPixels
        } else {
            screenWidth = resources.displayMetrics.widthPixels
            screenHeight = resources.displayMetrics.heightPixels
        }
        // Read once here and captured by the publish handler, so each upload uses the values
        // present when the screen opened.
        val uid = SPUtil.getInstance().getString(XcSp.USER_ID)
        val token = SPUtil.getInstance().getString(XcSp.TOKEN)
        // Text is required for modes 0 and 2, and a take for mode 1. Then mode 1 with a take goes
        // to uploadAudioFiles and mode 2 with a video to uploadVideoFiles. Mode 0, and mode 2
        // without a video, go to uploadImageFiles with the text and dataList.
        setToolBarRightText("发布") {
            if (type == 0 || type == 2) {
                if (et_word.text.length == 0) {
                    Toast.makeText(this, "请填写发布内容", Toast.LENGTH_SHORT).show()
                    return@setToolBarRightText
                }
            }
            if (type == 1) {
                if (audioPath.length == 0) {
                    Toast.makeText(this, "请录音", Toast.LENGTH_SHORT).show()
                    return@setToolBarRightText
                }

            }
            if (type == 0 || (type == 1 && audioPath.isEmpty())
                    || (type == 2 && videoPath.isEmpty())) {
                mPresenter?.uploadImageFiles(student_id,et_word.text.toString(), dataList, uid, token)
            } else if (type == 1) {
                mPresenter?.uploadAudioFiles(student_id,audioPath, dataList, uid, token)
            } else if (type == 2) {
                mPresenter?.uploadVideoFiles(student_id,et_word.text.toString(),videoPath,coverPath, uid, token)
            }
            // Disabling the button and setting isUploading stop a second submission and block
            // closeSelf until showError or uploadOk resets them.
            isUploading = true
            getToolBarRightView().isEnabled = false
            setToolBarRightText("发布中...")

        }

        // Storage access is asked for as soon as the screen opens, and a refusal finishes the
        // activity at once.
        checkStoragePermission()

        iv_img.setOnClickListener {
            showAddPicDialog()
        }
    }

    override fun initData() {

    }


    /**
     * Restores the publish button so the user can try again after a failed upload.
     */
    override fun showError(error: String) {
        super.showError(error)
        isUploading = false
        getToolBarRightView().isEnabled = true
        setToolBarRightText("发布")
    }

    @SuppressLint("CheckResult")
    private fun checkStoragePermission() {
        rxPermissions!!.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe { aBoolean ->
            if (!aBoolean) {
                toastAtMiddle(this, "您拒绝了使用存储卡权限，无法发布宝贝日志！")
                finish()
            }
        }
    }

    /**
     * Video mode shows the text and video sections and hides the image grid, so no images are
     * picked here.
     */
    private fun initMiniVideo() {
        ll_word.visibility = View.VISIBLE
        ll_video.visibility = View.VISIBLE  //录制小视频
        pic_recycler_view.visibility = View.GONE
        btn_record_video.visibility = View.VISIBLE
        et_word.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current length against 1500 on every edit.
                tv_count.text = "${s?.length}/1500"
            }
        })
        // Camera and microphone are asked for together, and RxPermissions gives true only when
        // both are granted.
        btn_record_video.setOnClickListener {
            rxPermissions!!.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).subscribe { aBoolean ->
                if (aBoolean) {
                    val intent = Intent(this, VideoRecorderActivity::class.java)
                    startActivityForResult(intent, REQUEST_VIDEO_RECORDER)
                } else {
                    toastAtMiddle(this, "您拒绝了录制短视频需要的权限，无法为宝宝录制短视频！")
                }
            }
        }
        // Deletes the recorded file and clears both paths, so publishing then takes the text-only
        // image branch until a new video is recorded.
        iv_video_delete.setOnClickListener {
            val file = File(videoPath)
            if (file.exists())
                file.delete()
            cv_video.visibility = View.GONE
            btn_record_video.visibility = View.VISIBLE
            videoPath = ""
            coverPath = ""
        }
        iv_video_play.setOnClickListener {
            //跳转播放Activity
            startActivity(Intent(this, VideoPreviewActivity::class.java)
                    .putExtra("videopath", videoPath))
        }
    }


    /**
     * Voice mode shows the recording section and the image grid, and creates the recorder that the
     * touch listener drives.
     */
    private fun initRecord() {
        ll_audio.visibility = View.VISIBLE//添加录音
        ll_imgs.visibility = View.VISIBLE //图片
        pic_recycler_view.layoutManager = GridLayoutManager(this, 4)
        pic_recycler_view.adapter = mAdapter

        audioRecorder = AudioRecordUtil()
        // Opening the recorder discards any earlier take: playback stops, the file is deleted and
        // audioPath is cleared. The sheet is built once and reused, and it is not cancelable, so
        // only the dismiss icon or recordOk closes it.
        iv_audio.setOnClickListener {
            mediaPlayer?.stop()
            val file = File(audioPath)
            if (file.exists())
                file.delete()
            audioPath = ""
            if (audioDialog == null) {
                audioDialog = BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme)
                val dialogView = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_dialog_audio_recording, null)
                val ivRecord = dialogView.findViewById<ImageButton>(R.id.iv_record)
                tv_current_mills = dialogView.findViewById(R.id.tv_current_mills)
                val tvCancel = dialogView.findViewById<ImageView>(R.id.iv_dismiss)
                ivRecord.setOnTouchListener(recordTouchListener)
                tvCancel.setOnClickListener {
                    tv_current_mills?.text = "0″"
                    audioDialog?.dismiss()
                }
                audioDialog?.setContentView(dialogView)
            }
            audioDialog?.show()
            audioDialog?.setCancelable(false)
        }
        // Clears the take and returns the section to its record entry state.
        iv_audio_delete.setOnClickListener {
            mediaPlayer?.stop()
            val file = File(audioPath)
            if (file.exists())
                file.delete()
            audioPath = ""
            tv_current_mills?.text = "0″"
            ll_audio_play.visibility = View.GONE
            iv_audio.visibility = View.VISIBLE
        }
    }

    /**
     * Raw screen coordinates of the press. A drag of more than 200px sideways or 100px up or down
     * cancels the take; for example, a press at (500, 1600) moved to (720, 1600) gives 220 > 200.
     */
    var mX = 0f
    var mY = 0f

    @SuppressLint("CheckResult")
    private val recordTouchListener = View.OnTouchListener { v: View, event: MotionEvent ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> { // 录音开始时
                // 录音权限判断
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    //申请录音权限
                    isStop = true
                    rxPermissions!!.request(Manifest.permission.RECORD_AUDIO).subscribe { aBoolean ->
                        if (aBoolean)
                            toastAtMiddle(this, "请您重新按住后录音！")
                        else {
                            toastAtMiddle(this, "您已拒绝录音权限，无法发布宝宝的录音日志！")
                            finish()
                        }
                    }
                } else {
                    // 播放时按下录音停止播放
                    if (isStop) {
                        stopPlay()
                    }
                    isStop = false
                    // 录音时长用户按下的开始时间
                    mX = event.rawX
                    mY = event.rawY
                    // startTime serves both the short-press check and the elapsed-seconds count in
                    // startRecordAudio.
                    startTime = System.currentTimeMillis()
                    // 录音逻辑
                    startRecordAudio()
                }
            }
            MotionEvent.ACTION_UP -> { //录音结束时
                if (!isStop) {
                    loge("没了吧")
                    endTime = System.currentTimeMillis()
                    // A press shorter than one second is cancelled, but only once a full second
                    // has passed since the press. The worker thread sleeps for the rest of that
                    // second, then returns to the UI thread to show the toast and cancel, unless a
                    // new press has started since. Example: released after 300 ms, it sleeps 700 ms.
                    if (endTime - startTime < 1000) {
                        // 录音太短，稍后提示并取消
                        val pressed = startTime
                        Thread(Runnable {
                            Thread.sleep(1000 - (endTime - startTime))
                            runOnUiThread {
                                if (pressed != startTime) return@runOnUiThread
                                toastAtMiddle(this, "请您按住录制！")
                                // 取消录音
                                recordCancel()
                            }
                        }).start()
                    } else {
                        // 录音完成
                        recordOk()
                    }
                }
            }
            // Move events return false, so they are not marked as consumed; press and release fall
            // through to the true at the end.
            MotionEvent.ACTION_MOVE -> { //用户按住拖动时
                val x = event.rawX
                val y = event.rawY
                if (!isStop) {
                    // 手指移动距离大于规定长度
                    if (Math.abs(x - mX) > 200 || Math.abs(y - mY) > 100) {
                        loge("已取消，isStop=$isStop")
                        toastAtMiddle(this, "录音已取消！")
                        isStop = true // 点击取消，跳出录音逻辑
                        tv_current_mills?.text = "0″"
                        recordCancel() // 取消录音
                    }
                }
                return@OnTouchListener false
            }
            MotionEvent.ACTION_CANCEL -> {
                // The system or a parent view took the gesture: the take is dropped as on a slide.
                if (!isStop) {
                    isStop = true
                    tv_current_mills?.text = "0″"
                    recordCancel()
                }
                return@OnTouchListener false
            }
            else -> {
                return@OnTouchListener false
            }
        }
        // Consumes press and release so the button keeps receiving the rest of the gesture.
        true
    }

    /**
     * Discards the current take through the recorder and leaves the sheet open for another try.
     */
    fun recordCancel() {//已取消录音
        audioRecorder!!.cancelRecord()
    }

    /**
     * Reached from a release after at least one second, or from the recording tick at 60 seconds;
     * isStop is set so a finger lifted after the auto-stop changes nothing.
     */
    fun recordOk() {
        audioDialog?.dismiss()
        tv_audio_notice.text = "录制完毕"
        iv_audio.visibility = View.GONE
        ll_audio_play.visibility = View.VISIBLE
        pb_record.progress = 0
        tv_audio_duration_current.text = "0″"
        tv_audio_duration.text = millsAudioLong
        //录制完毕
        isStop = true
        // Element 0 holds a Long and element 1 the file path; an empty result leaves audioPath
        // empty, and publishing then asks for a recording.
        val result = audioRecorder!!.stopRecord()
        if (result.isNotEmpty()) {
            audioPath = result[1].toString()
            result[0] as Long
            loge("time===" + result[0] + "--path===" + result[1])
        }
        // A progress of 0 means playback has not started or has finished, since pauseAndStopPlay
        // resets it, so a new player is made; otherwise the button toggles pause and resume.
        iv_start_audio.setOnClickListener {
            if (pb_record.progress==0){
                iv_start_audio.setImageResource(R.mipmap.ic_audio_pause)
                //开始播放
                playRecord(audioPath)
            }else {
                if (mediaPlayer!!.isPlaying()) {
                    iv_start_audio.setImageResource(R.mipmap.ic_audio_play)
                    mediaPlayer!!.pause()
                } else {
                    iv_start_audio.setImageResource(R.mipmap.ic_audio_pause)
                    mediaPlayer!!.start()
                }
            }

        }
    }

    /**
     * The progress callback works in milliseconds and shows whole seconds: a duration of 12500
     * shows as 12″. The stop listener puts the controls back to their idle state.
     */
    private fun playRecord(filePath: String) {
        mediaPlayer = MediaPlayerCompat(filePath) { progress, duration ->
            pb_record.max = duration
            pb_record.progress = progress
            tv_audio_duration.text = "${duration / 1000}″"
            tv_audio_duration_current.text = "${progress / 1000}″"
        }
        mediaPlayer?.stopListener = {
            pauseAndStopPlay()
        }
        mediaPlayer!!.play()
        tv_audio_duration_current.visibility = View.VISIBLE
        tv_audio_duration_current.text = "0″"
    }

    fun stopPlay() {
        mediaPlayer?.stop()
    }

    /**
     * Resetting progress to 0 makes the next tap on the play button start a new player.
     */
    private fun pauseAndStopPlay(){
        iv_start_audio.setImageResource(R.mipmap.ic_audio_play)
        pb_record.progress = 0
        tv_audio_duration_current.text = "0″"
        tv_audio_duration_current.visibility = View.GONE
        stopPlay()
    }

    /**
     * Each tick shows the whole seconds since startTime; at 60000ms or more elapsed it reads 60,
     * sets endTime and ends the take through recordOk.
     */
    fun startRecordAudio() {
        //开始录制
        audioRecorder!!.startRecord {
            val currentMills = ((System.currentTimeMillis() - startTime) / 1000)
            tv_current_mills?.text = "$currentMills″"
            tv_current_mills?.textColorResource = R.color.colorDefault
            millsAudioLong = "$currentMills″"
            if (currentMills>=60){
                endTime = System.currentTimeMillis()
                recordOk()
            }
        }
    }

    /**
     * Text mode shows the text box and the image grid that shares dataList.
     */
    private fun initImageWord() {
        ll_word.visibility = View.VISIBLE//添加图文
        ll_imgs.visibility = View.VISIBLE //选择图片
        pic_recycler_view.layoutManager = GridLayoutManager(this, 4)
        pic_recycler_view.adapter = mAdapter

        et_word.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tv_count.text = "${s?.length}/1500"
            }
        })
    }

    /**
     * Choice 0 opens the album, and any other choice opens the camera.
     */
    private fun showAddPicDialog() {
        val dialog = TakePhotoDialog.newInstance {
            if (it == 0)
                takeAlbumPictures()
            else
                takeCameraPicture()
        }
        dialog.isCancelable = true
        dialog.show(supportFragmentManager, "takePhotoDialog")
    }

    @SuppressLint("CheckResult")
    private fun takeAlbumPictures() {
        //  相册
        rxPermissions!!.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe { aBoolean ->
            if (aBoolean) {
                val albumIntent = Intent(this@ReleaseCommentActivity, PhotoAlbumActivity::class.java)
                // Passes the number of images already chosen to the album screen.
                albumIntent.putExtra("currentCount", dataList.size)
                startActivityForResult(albumIntent, REQUEST_ALBUM_CODE)
            } else {
                toastAtMiddle(this, "您已禁止了访问相册的权限，无法打开相册！")
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun takeCameraPicture() {
        //拍照
        rxPermissions!!.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe { aBoolean ->
            if (aBoolean) {
                //存储图片
                imagePath = XcConstants.APP_IMAGE_DIR + "/" + nameImage()
                //创建文件夹
                val dirFile = File(XcConstants.APP_IMAGE_DIR)
                if (!dirFile.exists())
                    dirFile.mkdirs()

                val takePhotoIntent = Intent(this@ReleaseCommentActivity, TakeCameraActivity::class.java)
                startActivityForResult(takePhotoIntent, REQUEST_CAMERA_CODE)
            } else {
                toastAtMiddle(this, "您已禁止了拍照的权限，无法使用相机！")
            }
        }

    }

    /**
     * The add button hides only at exactly 9 images, and reappears when a deletion or preview
     * change lowers the count.
     */
    private fun checkImgsCountIs9() {
        if (iv_img != null)
            iv_img.visibility = if (dataList.size == 9) View.GONE else View.VISIBLE
    }


    /**
     * Only RESULT_OK results are used: the camera adds one path, the album adds each returned
     * path, and the video recorder stores the video and cover paths and shows the cover.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA_CODE) {
                data?.run {
                    imagePath = this.getStringExtra("imagePath")
                    dataList.add(imagePath)
                }
                mAdapter.notifyDataSetChanged()
                checkImgsCountIs9()
                pic_recycler_view.visibility = View.VISIBLE
            } else if (requestCode == REQUEST_ALBUM_CODE) {
                data?.run {
                    val selectList = this.getStringArrayExtra("selectList")
                    for (item in selectList) {
                        dataList.add(item)
                    }
                    mAdapter.notifyDataSetChanged()
                    checkImgsCountIs9()
                    pic_recycler_view.visibility = View.VISIBLE
                }
            } else if (requestCode == REQUEST_VIDEO_RECORDER) {//录制短视频

                videoPath = data?.getStringExtra("videoPath")!!
                coverPath = data?.getStringExtra("coverPath")!!
                btn_record_video.visibility = View.GONE
                cv_video.visibility = View.VISIBLE
                iv_video.setImageBitmap(BitmapFactory.decodeFile(coverPath))
            }
        }
        // The preview screen returns the full edited list, which replaces dataList; the grid hides
        // when no images remain.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PHOTO_SHOW && data != null && data.getBooleanExtra("listChanged", false)) {
            val array = data.getStringArrayExtra("changedImageList")
            dataList.clear()
            for (item in array)
                dataList.add(item)
            mAdapter.notifyDataSetChanged()
            checkImgsCountIs9()
            pic_recycler_view.visibility = if (dataList.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * Stops voice playback when the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        mediaPlayer?.stop()
        System.gc()
    }

    /**
     * A storage refusal here closes the screen with RESULT_CANCELED, unless an upload is running.
     */
    override fun onResume() {
        super.onResume()
        if (requestPermissionFromSetting) {
            requestPermissionFromSetting = false
            if (ActivityCompat.checkSelfPermission(this, currentRequestPermission) != PackageManager.PERMISSION_GRANTED) {
                toastAtMiddle(this, "您未授予麦芽堂对应权限，请您授权后再试！")
                if (currentRequestPermission == Manifest.permission.READ_EXTERNAL_STORAGE) {
                    closeSelf(RESULT_CANCELED)
                }
            }
            currentRequestPermission = ""
        }
    }

    private var isUploading: Boolean = false
    /**
     * Clears isUploading first so closeSelf can finish. It then deletes files in APP_IMAGE_DIR
     * ending in "temp.jpg" or starting with "cover"; if the folder cannot be listed, orEmpty gives
     * an empty list.
     */
    override fun uploadOk() {
        isUploading = false
        setToolBarRightText("发布成功")
        val dir = File(XcConstants.APP_IMAGE_DIR)
        val targetDelList = dir.list { _, name ->
            (name.endsWith("temp.jpg") || name.startsWith("cover"))
        }.orEmpty()
        loge("待删除文件" + targetDelList.size + "个")
        for (fileName in targetDelList) {
            val file = File(XcConstants.APP_IMAGE_DIR + "/" + fileName)
            if (file.exists())
                file.delete()
        }
        loge("上传成功，删除成功，返回列表刷新")
        closeSelf(RESULT_OK)
    }

    /**
     * While an upload runs it only shows a toast; otherwise it sets the given result with an empty
     * intent and finishes.
     */
    private fun closeSelf(result: Int) {
        if (isUploading) {
            toastAtMiddle(this, "正在努力发布，请您稍等！")
            return
        }
        val intent = Intent()
        setResult(result, intent)
        finish()
    }

}
