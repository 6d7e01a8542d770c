/*
 * Lets the user write a new homework or edit an existing one, with a title, content, deadline,
 * target classes, images, one video and one voice recording, and then sends it to the presenter.
 * initView wires every listener. initData asks the presenter for classes. setClassList fills
 * classList and, when a homework_id extra exists, requests the detail, which setDetail copies into
 * the fields and views. The media state lives in dataList, videoPath, coverPath and audioPath:
 * results from other activities and the recording touch listener update these fields, and the save
 * button sends them. After a create or edit succeeds, a HomeworkEvent is posted, the release
 * screen opens with the id and the joined class names, and this screen finishes.
 */
package com.fendaria.edu.principal.business.homework

import android.Manifest.permission
import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.utils.ScreenUtils
import com.blankj.utilcode.utils.SizeUtils
import com.blankj.utilcode.utils.TimeUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.fendaria.edu.library.XcConstants
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.displayImage
import com.fendaria.edu.library.extension.hideSoftInput1
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.library.extension.nameImage
import com.fendaria.edu.library.extension.toastAtMiddle
import com.fendaria.edu.library.util.AudioRecordUtil
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.common.AlbumActivity
import com.fendaria.edu.principal.business.common.PhotoAlbumActivity
import com.fendaria.edu.principal.business.common.TakeCameraActivity
import com.fendaria.edu.principal.business.growth.GrowthPhotoSelectorAdapter
import com.fendaria.edu.principal.domain.ClassInfo
import com.fendaria.edu.principal.domain.Classes
import com.fendaria.edu.principal.domain.PrincipalHomework
import com.fendaria.edu.principal.ui.dialog.TakePhotoDialog
import com.fendaria.edu.principal.view.CustomAudioPlayer
import com.fendaria.edu.principal.view.CustomVideoPlayer
import com.fendaria.edu.principal.view.MediaPlayerCompat
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import kotlinx.android.synthetic.main.activity_homework_write.*
import kotlinx.android.synthetic.main.item_class.view.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.toast
import org.json.JSONArray
import org.json.JSONObject

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The view half of the homework-writing MVP pair. The presenter does the loading and saving and
 * calls back into setClassList, setDetail, createHomeworkSuc, editHomeworkSuc and showError.
 */
class HomeworkWriteActivity : BaseMvpActivity<HomeworkContract.WriteView, HomeworkWritePresenterImpl>(), HomeworkContract.WriteView {
    /**
     * Side length of each image grid cell, computed once in initView for the four-column grid.
     */
    private var imgItemWidth: Int = 0
    /**
     * Image paths or URLs shown in the grid and sent on save. Every change is followed by
     * notifyDataSetChanged so the adapter redraws.
     */
    private val dataList = mutableListOf<String>()
    private lateinit var mAdapter: GrowthPhotoSelectorAdapter
    /**
     * Request codes that onActivityResult tells apart: REQUEST_ALBUM_CODE picks new images, while
     * REQUEST_ALBUM returns from viewing and deleting the current ones.
     */
    private val REQUEST_CAMERA_CODE = 100
    private val REQUEST_ALBUM_CODE = 101
    internal val REQUEST_VIDEO_RECORDER = 103
    private val REQUEST_ALBUM = 1001
    lateinit var rxPermissions: RxPermissions
    /**
     * Set before the camera opens, then replaced by the path the camera screen returns.
     */
    private var imagePath = ""
    private var videoPath = ""
    private var coverPath = ""
    internal var audioPath = ""
    /**
     * Also picks the player on tap: VideoPreviewActivity for a local file, CustomVideoPlayer with
     * the cover for a remote one.
     */
    private var isLocalVideo = true// true 本地录制  false 加载网络
    private var isLocalAudio = true
    /**
     * Last elapsed-seconds text from the recorder callback, such as "12″". recordOk shows it as
     * the recording's length.
     */
    private var millsAudioLong = ""
    private var pickerView: TimePickerView? = null
    private lateinit var mTagAdapter: TagAdapter<ClassInfo>
    private var detail: PrincipalHomework? = null
    /**
     * Stays null when the intent has no extra, which makes save call createHomework instead of
     * editHomework.
     */
    var homework_id: String? = ""
    var audioDialog: BottomSheetDialog? = null
    private var audioRecorder: AudioRecordUtil? = null
    private var mediaPlayer: MediaPlayerCompat? = null
    /**
     * Always written through ?., so nothing happens while it is null.
     */
    internal var tv_current_mills: TextView? = null
    /**
     * Press time of the record button, used to count elapsed seconds.
     */
    internal var startTime: Long = 0
    internal var endTime: Long = 0
    /**
     * Comma-joined names of the selected classes, passed on to the release screen.
     */
    var classNameStr = ""

    /**
     * Deadline text format. The text is sent to the presenter as it stands.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()) //时间选择器
    private val classList = mutableListOf<ClassInfo>()
    /**
     * Plays a voice recording loaded from an existing homework, starting from position 0.
     */
    private val audioPlayer = CustomAudioPlayer()
    override fun initPresenter() = HomeworkWritePresenterImpl()

    override fun getContentViewId() = R.layout.activity_homework_write

    /**
     * Wires the toolbar save action, the image grid, the video, date and class controls, and the
     * recorder. mTagAdapter is created here before any tap can reach the select-all handler that
     * uses it.
     */
    override fun initView() {
        setToolBarCenterTitle("撰写作业")
        // The checks run in order, and the first empty field shows its toast and stops the save.
        setToolBarRightText("保存并预览", View.OnClickListener {
            when {
                et_notice_title.text.isNullOrEmpty() -> toast("请输入名称")
                et_notice_content.text.isNullOrEmpty() -> toast("请输入内容")
                tv_homework_date.text.isEmpty() -> toast("请选择截至日期")
                tfl.selectedList.isEmpty() -> toast("请选择班级")
                else -> {
                    // Each id and name is prefixed with a comma, and substring(1) drops the first
                    // one. For example, ids 5 and 8 build ",5,8", which becomes "5,8". The
                    // selectedList check above ensures the builders are never empty here.
                    val classIds = StringBuilder()
                    val classNames = StringBuilder()
                    tfl.selectedList.forEach {
                        classIds.append(",")
                        classIds.append(classList[it].id)

                        classNames.append(",")
                        classNames.append(classList[it].className)
                    }
                    val ids = classIds.substring(1)
                    val cName = classNames.substring(1)
                    classNameStr = cName
                    // Blocks repeated saves. Only showError turns the button back on, because a
                    // success finishes the screen.
                    toolBarRightView.isEnabled = false
                    // A homework id selects edit, and its absence selects create. The same media
                    // fields are sent in both cases.
                    if (homework_id != null) {
                        mPresenter?.editHomework(et_notice_title.text.toString(),
                            et_notice_content.text.toString(), tv_homework_date.text.toString(),
                            ids, dataList, videoPath, audioPath, coverPath, homework_id!!)
                    } else {
                        mPresenter?.createHomework(et_notice_title.text.toString(),
                            et_notice_content.text.toString(), tv_homework_date.text.toString(),
                            ids, dataList, videoPath, audioPath, coverPath)
                    }
                }
            }
        })
        rxPermissions = RxPermissions(this)
        // Read here, before any tap, so the save listener and setClassList see it.
        homework_id = intent.getStringExtra("homework_id")


        // Screen width minus 60dp of margins, split into four columns to match the
        // GridLayoutManager below. For example, 1080px at density 3 gives (1080 - 180) / 4 =
        // 225px.
        imgItemWidth = (ScreenUtils.getScreenWidth(this) - SizeUtils.dp2px(this, 60f)) / 4
        // Tapping an image opens AlbumActivity with JSON holding the tapped image and the whole
        // list, and the result comes back as REQUEST_ALBUM. The delete callback removes that
        // position and re-checks the add button.
        mAdapter = GrowthPhotoSelectorAdapter(imgItemWidth, dataList, true, { imageUrl ->
            val imgJsonObj = JSONObject()
            imgJsonObj.put("currentImg", imageUrl)
            imgJsonObj.put("totalImg", JSONArray(dataList))
            startActivityForResult(
                Intent(this, AlbumActivity::class.java).putExtra(
                    "albumInfo",
                    imgJsonObj.toString()
                ).putExtra("showDelete", true), REQUEST_ALBUM
            )
        }, { position ->
            dataList.removeAt(position)
            mAdapter.notifyDataSetChanged()
            checkImgsCountIs9()
        })
        img_recycler_View.setAdapter(mAdapter)
        val gl_manager = GridLayoutManager(this, 4)
        img_recycler_View.setLayoutManager(gl_manager)
        // 添加图片点击事件
        iv_img.setOnClickListener {
            showAddPicDialog()
        }
        // Removes the file if it exists at videoPath, clears both paths and returns to local mode,
        // so the next video is treated as recorded.
        iv_video_delete.setOnClickListener {
            val deleteFile = File(videoPath)
            if (deleteFile.exists()) {
                deleteFile.delete()
            }
            cv_video.visibility = View.GONE
            iv_add_video.visibility = View.VISIBLE
            videoPath = ""
            coverPath = ""
            isLocalVideo = true
        }
        // Both branches stop any audio playback before the video plays.
        iv_video_play.setOnClickListener {
            if (isLocalVideo) {
                startActivity(
                    Intent(
                        this,
                        VideoPreviewActivity::class.java
                    ).putExtra("videopath", videoPath)
                )
                pauseAndStopPlay()
            } else {
                startPlayerActivity(videoPath, coverPath, iv_video)
                pauseAndStopPlay()
            }
        }
        // 点击视频按钮
        iv_add_video.setOnClickListener(CameraClickListener(this))
        // 点击日期选择框
        layout_date.setOnClickListener {
            showPickerDialog()
        }
        // 点击全选
        ll_all_check.setOnClickListener {
            // A hidden check icon means not every class is selected, so every index gets selected.
            // Otherwise the selection is cleared. checkAllCheck then redraws the toggle.
            if (iv_all_check.visibility == View.GONE) {
                val mset = linkedSetOf<Int>()
                classList.forEachIndexed { index, _ -> mset.add(index) }
                mTagAdapter.setSelectedList(mset)
            } else {
                mTagAdapter.setSelectedList()
            }
            checkAllCheck()
        }

        // Sets up the recorder and the audio buttons before the class adapter exists. Neither
        // depends on the other.
        initRecord()
        // Shows one tag per ClassInfo. A selected tag gets white text on colorDefault, and an
        // unselected one gets grey text on a light grey background.
        mTagAdapter = object : TagAdapter<ClassInfo>(classList) {
            override fun getView(parent: FlowLayout?, position: Int, t: ClassInfo?): View {
                val view = LayoutInflater.from(this@HomeworkWriteActivity)
                    .inflate(R.layout.item_class, parent, false)
                val tv: TextView = view.findViewById(R.id.tv_class_name)
                tv.text = t?.className
                return view
            }
            override fun onSelected(position: Int, view: View?) {
                super.onSelected(position, view)
                val tv: TextView? = view?.findViewById(R.id.tv_class_name)
                tv?.textColorResource = R.color.white
                val layout = view?.ll_class
                layout?.backgroundColorResource = R.color.colorDefault
            }

            override fun unSelected(position: Int, view: View?) {
                super.unSelected(position, view)
                val tv: TextView? = view?.findViewById(R.id.tv_class_name)
                tv?.textColorResource = R.color.black_999
                val layout = view?.ll_class
                layout?.setBackgroundColor(Color.parseColor("#e8e8e8"))
            }
        }
        tfl.adapter = mTagAdapter
        // Any tag selection change keeps the select-all toggle in step.
        tfl.setOnSelectListener { checkAllCheck() }
    }

    override fun showError(error: String) {
        super.showError(error)
        // Lets the user retry after a failed create or edit.
        toolBarRightView.isEnabled = true
    }

    override fun initData() {
        // Only the class list is requested here. setClassList then requests the detail when
        // editing.
        mPresenter?.getClassList()
    }

    /**
     * Copies a loaded homework into the form. The video and voice switch to remote mode, and the
     * class ids are mapped to tag positions, which needs classList to be filled already.
     */
    override fun setDetail(homework: PrincipalHomework) {
        detail = homework
        et_notice_title.setText(detail?.title)
        et_notice_content.setText(detail?.content)
        tv_homework_date.setText(detail?.deadline)
        val images = detail?.images
        if (images != null && images.isNotEmpty()) {
            img_recycler_View.visibility = View.VISIBLE
            // The images arrive as one comma-separated string, and each piece becomes one grid
            // entry.
            dataList.addAll(images.split(","))
            mAdapter.notifyDataSetChanged()
        }
        val video = detail?.video
        // A remote video shows its cover through displayImage, and isLocalVideo false sends
        // playback through CustomVideoPlayer.
        if (video?.isNotEmpty()!!) {
            videoPath = video!!
            coverPath = detail?.videoCover!!
            isLocalVideo = false
            displayImage(this, coverPath, iv_video)
            iv_add_video.visibility = View.GONE
            cv_video.visibility = View.VISIBLE
        }
        val voice = detail?.voice
        // A remote voice shows the remote row, and its play button uses audioPlayer instead of the
        // local MediaPlayerCompat.
        if (voice?.isNotEmpty()!!) {
            audioPath = voice!!
            isLocalAudio = false
            iv_add_audio.visibility = View.GONE
            ll_audio_play.visibility = View.VISIBLE
            rl_local.visibility = View.GONE
            rl_remote.visibility = View.VISIBLE
            iv_start_audio.visibility = View.VISIBLE
            iv_start_audio.setOnClickListener {
                audioPlayer.setCurrentDataSource(audioPath, 0, cv_audio)
            }
        }
        val classIdsStr = detail?.classIdsStr
        if (classIdsStr?.isNotEmpty()!!) {
            // Each id is matched against every class, and ids with no match are skipped. For
            // example, "3,7" against class ids [7, 3, 9] selects positions {1, 0}.
            val classIdList = classIdsStr!!.split(",")
            val mset = linkedSetOf<Int>()
            for (classId in classIdList) {
                for ((index, value) in classList.withIndex()) {
                    if (value.id == classId) {
                        mset.add(index)
                    }
                }
            }
            tfl.adapter.setSelectedList(mset)
            checkAllCheck()
        }
    }

    /**
     * Posts the event, opens the release screen with the id returned by the create call, stops
     * audio and closes this screen.
     */
    override fun createHomeworkSuc(homework: PrincipalHomework) {
        EventBus.getDefault().post(HomeworkEvent(true))
        toast("保存成功 ，是否发布！")
        startActivity(
            Intent(this, HomeworkReleaseActivity::class.java).putExtra(
                "homework_id",
                homework.homeworkId
            ).putExtra("classNameStr", classNameStr)
        )
        pauseAndStopPlay()
        finish()
    }

    /**
     * The same flow as createHomeworkSuc, but the release screen gets the id this screen was
     * opened with.
     */
    override fun editHomeworkSuc() {
        EventBus.getDefault().post(HomeworkEvent(true))
        toast("修改成功 ，是否发布！")
        startActivity(
            Intent(this, HomeworkReleaseActivity::class.java).putExtra(
                "homework_id",
                homework_id
            ).putExtra("classNameStr", classNameStr)
        )
        pauseAndStopPlay()
        finish()
    }

    /**
     * Flattens the grouped classes in order. Indexes into classList are the tag positions that
     * save, select-all and setDetail all use.
     */
    override fun setClassList(list: List<Classes>) {
        classList.clear()
        list.forEach {
            classList.addAll(it.classes)
        }
        mTagAdapter.notifyDataChanged()
        // The detail is requested only after the class list is loaded, so setDetail can map class
        // ids to tag positions.
        if (homework_id != null) {
            mPresenter?.getDetail(homework_id!!)
        }
    }

    /**
     * 添加图片选择，是选择相册图片还是拍摄
     */
    private fun showAddPicDialog() {
        // Position 0 opens the album picker, and any other position opens the camera.
        val takePhotoDialog = TakePhotoDialog.newInstance({ position ->
            if (position == 0) {
                takeAlbumPictures()
            } else {
                takeCameraPicture()
            }
        })
        takePhotoDialog.isCancelable = true
        takePhotoDialog.show(supportFragmentManager, "takePhotoDialog")
    }

    /**
     * 选择图片
     */
    @SuppressLint("CheckResult")
    private fun takeAlbumPictures() {
        // The album picker gets the current image count, and the chosen paths come back under
        // REQUEST_ALBUM_CODE.
        rxPermissions.request(permission.READ_EXTERNAL_STORAGE)
            .subscribe {
                if (it) {
                    startActivityForResult(
                        Intent(this, PhotoAlbumActivity::class.java).putExtra(
                            "currentCount",
                            dataList.size
                        ), REQUEST_ALBUM_CODE
                    )
                } else {
                    toastAtMiddle(this, "您已禁止了访问相册的权限，无法打开相册！")
                }
            }
    }

    /**
     * 拍摄照片
     */
    @SuppressLint("CheckResult")
    private fun takeCameraPicture() {
        // RxPermissions emits true only when both permissions are granted. The image directory is
        // created before the camera opens.
        rxPermissions.request(permission.READ_EXTERNAL_STORAGE, permission.CAMERA)
            .subscribe {
                if (it) {
                    imagePath = XcConstants.APP_IMAGE_DIR + "/" + nameImage()
                    val dirFile = File(XcConstants.APP_IMAGE_DIR)
                    if (!dirFile.exists()) {
                        dirFile.mkdirs()
                    }
                    val intent = Intent(this, TakeCameraActivity::class.java)
                    startActivityForResult(intent, REQUEST_CAMERA_CODE)
                } else {
                    toastAtMiddle(this, "您已禁止了拍照的权限，无法使用相机！")
                }
            }
    }

    /**
     * 图片满9张时隐藏添加按钮
     */
    private fun checkImgsCountIs9() {
        // The add button hides only when exactly nine images are present.
        iv_img?.visibility = if (dataList.size == 9) View.GONE else View.VISIBLE
    }

    /**
     * Results other than RESULT_OK are ignored, so a cancelled picker leaves the current state
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA_CODE) {
                if (data != null) {
                    // A camera result appends one path. The grid is shown even if data was null.
                    imagePath = data.getStringExtra("imagePath")
                    dataList.add(imagePath)
                }
                mAdapter.notifyDataSetChanged()
                img_recycler_View.visibility = View.VISIBLE
                checkImgsCountIs9()
            } else if (requestCode == REQUEST_ALBUM_CODE) {
                if (data != null) {
                    // Album picks are appended after the existing images.
                    data.getStringArrayExtra("selectList").forEach { item ->
                        dataList.add(item)
                    }
                    mAdapter.notifyDataSetChanged()
                    img_recycler_View.visibility = View.VISIBLE
                    checkImgsCountIs9()
                }
            } else if (requestCode == REQUEST_ALBUM) {
                // Viewing the images replaces the whole list, but only when the album screen
                // reports a change.
                if (data != null && data.getBooleanExtra("listChanged", false)) {
                    val changedImages = data.getStringArrayExtra("changedImageList")
                    dataList.clear()
                    changedImages.forEach { item ->
                        dataList.add(item)
                    }
                    mAdapter.notifyDataSetChanged()
                    checkImgsCountIs9()
                }
            } else if (requestCode == REQUEST_VIDEO_RECORDER) {
                // A returned video is local, so its cover is decoded straight from the file path.
                videoPath = data?.getStringExtra("videoPath")!!
                coverPath = data.getStringExtra("coverPath")!!
                isLocalVideo = true
                iv_add_video.visibility = View.GONE
                cv_video.visibility = View.VISIBLE
                iv_video.setImageBitmap(BitmapFactory.decodeFile(coverPath))
            }
        }
    }

    private fun checkAllCheck() {
        // Compares the selected count with the class count. With no classes and no selection, 0 ==
        // 0 marks the toggle as all checked.
        isAllCheck(tfl.selectedList.size == classList.size)
    }

    private fun isAllCheck(isAllCheck: Boolean) {
        ll_all_check.backgroundColorResource = if (isAllCheck) R.color.colorDefault else R.color.bg_button
        iv_all_check.visibility = if (isAllCheck) View.VISIBLE else View.GONE
        tv_all_check.textColorResource = if (isAllCheck) R.color.white else R.color.black_999
    }

    private fun initRecord() {
        iv_audio_delete.setOnClickListener {
            mediaPlayer?.stop()
            val deleteFile = File(audioPath)
            if (deleteFile.exists()) {
                deleteFile.delete()
            }
            audioPath = ""
            iv_start_audio.setImageResource(R.mipmap.ic_audio_play)
            ll_audio_play.visibility = View.GONE
            pb_record.progress = 0
            tv_audio_notice.text = "录下想说的话吧"
            tv_audio_duration1.text = "60″"
            tv_audio_duration1_current.visibility = View.GONE
            rl_local.visibility = View.GONE
            rl_remote.visibility = View.GONE
        }
        iv_add_audio.setOnClickListener(RecordAudioClickListener(this))

        // Stops the local player, deletes the recorded file if one exists at audioPath, and brings
        // back the add button.
        iv_audio_delete.setOnClickListener {
            mediaPlayer?.stop()
            val deleteFile = File(audioPath)
            if (deleteFile.exists()) {
                deleteFile.delete()
            }
            audioPath = ""
            tv_current_mills?.text = "0″"
            ll_audio_play.visibility = View.GONE
            iv_add_audio.visibility = View.VISIBLE
        }
        // One recorder serves every recording made on this screen.
        audioRecorder = AudioRecordUtil()
    }

    /**
     * A press starts recording and lifting the finger finishes it. A move whose x or y differs
     * from the press point by 50 or more cancels it, and isStop then ignores later moves and the
     * lift.
     */
    @SuppressLint("CheckResult")
    internal val recordTouchListener = View.OnTouchListener { _, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isStop = false
                mX = event.x
                mY = event.y
                startTime = System.currentTimeMillis()
                startRecordAudio()
            }
            // After a cancel or an automatic finish, isStop is true, so lifting the finger does
            // nothing.
            MotionEvent.ACTION_UP -> if (!isStop) {
                endTime = System.currentTimeMillis()
                recordOk()
            }
            MotionEvent.ACTION_MOVE -> {
                if (isStop)
                    return@OnTouchListener true
                // For example, a press at (100, 200) followed by a move to (140, 230) differs by
                // 40 and 30, so recording goes on. A move to (160, 200) differs by 60 and cancels
                // it.
                val isRange = Math.abs(mX - event.x) < 50 && Math.abs(mY - event.y) < 50
                if (isRange) {
                } else {
                    endTime = System.currentTimeMillis()
                    isStop = true
                    recordCancel()
                }
            }
        }
        // Every event is consumed, so the view keeps receiving the move and lift events after the
        // press.
        true
    }

    /**
     * 准备开始录制语音
     */
    internal fun startRecordAudio() {
        // Each callback turns elapsed milliseconds into whole seconds and shows them. At 60
        // seconds, for example 61500 ms giving 61, the recording finishes on its own.
        audioRecorder!!.startRecord { _ ->
            val time = (System.currentTimeMillis() - startTime) / 1000
            tv_current_mills?.text = "$time″"
            tv_current_mills?.textColorResource = R.color.colorDefault
            millsAudioLong = "$time″"
            if (time >= 60) {
                endTime = System.currentTimeMillis()
                recordOk()
            }
        }
    }

    /**
     * 取消录制
     */
    internal fun recordCancel() {
        audioRecorder!!.cancelRecord()
    }

    /**
     * 录音完成
     */
    internal fun recordOk() {
        // Closes the dialog, shows the local playback row, stops the recorder and takes index 1 of
        // its result as the file path. An empty result keeps the old audioPath.
        audioDialog?.dismiss()
        rl_local.visibility = View.VISIBLE
        rl_remote.visibility = View.GONE
        tv_audio_notice.text = "录制完毕"
        iv_add_audio.visibility = View.GONE
        ll_audio_play.visibility = View.VISIBLE
        pb_record.progress = 0
        tv_audio_duration1_current.text = "0″"
        tv_audio_duration1.text = millsAudioLong
        // Set here too, so a lift that follows an automatic finish at 60 seconds is ignored.
        isStop = true
        val result = audioRecorder!!.stopRecord()
        if (result.isNotEmpty()) {
            audioPath = result[1].toString()
            loge("time===" + result[0] + "--path===" + result[1])
        }
        // Progress 0 means nothing is playing yet, so a new player starts. Otherwise the tap
        // toggles pause and resume on the existing player.
        iv_start_audio.setOnClickListener {
            if (pb_record.progress == 0) {
                iv_start_audio.setImageResource(R.mipmap.ic_audio_pause)
                playRecord(audioPath)
            } else {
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
     * 准备播放录音
     * @param filePath 录音文件路径
     */
    private fun playRecord(filePath: String) {
        // The callback keeps the progress bar in milliseconds and the labels in seconds. For
        // example, 12500 of 30000 shows "12″" of "30″".
        mediaPlayer = MediaPlayerCompat(filePath) { currentPosition, duration ->
            pb_record.max = duration
            pb_record.progress = currentPosition
            tv_audio_duration1.text = "${duration / 1000}″"
            tv_audio_duration1_current.text = "${currentPosition / 1000}″"
        }
        mediaPlayer!!.play()
        // When playback stops, the UI returns to the not-started state.
        mediaPlayer?.stopListener = {
            pauseAndStopPlay()
        }
        tv_audio_duration1_current.visibility = View.VISIBLE
        tv_audio_duration1_current.text = "0″"
    }


    /**
     * 暂停播放录音
     */
    internal fun stopPlay() {
        mediaPlayer?.pause()
    }

    internal var mX: Float = 0f
    internal var mY: Float = 0f
    internal var isStop = false

    /**
     * Resets the progress to 0, so the next play tap builds a new player. It also stops the remote
     * audioPlayer and pauses the local one.
     */
    internal fun pauseAndStopPlay() {
        iv_start_audio.setImageResource(R.mipmap.ic_audio_play)
        pb_record.progress = 0
        tv_audio_duration1_current.text = "0″"
        tv_audio_duration1_current.visibility = View.GONE
        audioPlayer.stop()
        stopPlay()
    }

    //显示时间选择器
    private fun showPickerDialog() {
        // The picker is built once and reused. Its default date and range start are both the
        // moment it is built.
        if (pickerView == null) {
            val pop = PickerOptions(PickerOptions.TYPE_PICKER_TIME)
            pop.textContentCancel = "取消"
            pop.textColorCancel = Color.parseColor("#999999")
            pop.textContentConfirm = "确定"
            pop.textColorConfirm = Color.parseColor("#40AFFE")
            pop.context = this
            pop.timeSelectListener =
                OnTimeSelectListener { date, v -> // 选中事件回调
                    tv_homework_date.text = TimeUtils.milliseconds2String(date.time, dateFormat)
                }
            pop.bgColorWheel = Color.parseColor("#ffffff")
            pop.date = Calendar.getInstance()
            pop.startDate = Calendar.getInstance()
            pop.label_year = "年"
            pop.label_day = "日"
            pop.label_month = "月"
            pickerView = TimePickerView(pop)
        }
        pickerView?.show()
        // Hides the keyboard so it does not cover the picker.
        hideSoftInput1(this)
    }

    /**
     * 启动视频播放
     */
    private fun startPlayerActivity(videoPath: String, cover: String, itemView: View) {
        val intent = Intent(this, CustomVideoPlayer::class.java)
        intent.putExtra("videoPath", videoPath)
        intent.putExtra("cover", cover)
        // Shared-element transitions need API 21, so older devices just start the player.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val options = ActivityOptions.makeSceneTransitionAnimation(
                this,
                itemView,
                "sharedVideo"
            )
            // The "sharedVideo" transition is tied to the passed view, the video's cover.
            startActivity(intent, options.toBundle())
        } else {
            startActivity(intent)
        }
        // Pauses any local recording playback while the video plays.
        stopPlay()
    }

    override fun onPause() {
        super.onPause()
        pauseAndStopPlay()
        // Beyond the pause, the local player is also stopped whenever the screen leaves the
        // foreground.
        mediaPlayer?.stop()
    }
}
