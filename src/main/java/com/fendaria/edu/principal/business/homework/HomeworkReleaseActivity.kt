/*
 * Screen that shows one homework's detail and lets the user publish it. initView reads the id and
 * class names from the intent. initData then asks the presenter for the detail, and setDetail
 * stores it and fills the title, content, deadline, photo/video grid and audio button. The toolbar
 * action calls releaseHomework, and releaseSuc posts a HomeworkEvent on EventBus before closing.
 * One CustomAudioPlayer serves the audio button and is stopped whenever a video opens or the
 * screen pauses.
 */
package com.fendaria.edu.principal.business.homework

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.adapterDuoImgWidth
import com.fendaria.edu.library.extension.adapterOneImgHeight
import com.fendaria.edu.library.extension.adapterOneImgWidth
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.common.AlbumActivity
import com.fendaria.edu.principal.business.common.PhotoVideoAdapter
import com.fendaria.edu.principal.domain.PrincipalHomework
import com.fendaria.edu.principal.view.CustomAudioPlayer
import com.fendaria.edu.principal.view.CustomVideoPlayer
import kotlinx.android.synthetic.main.activity_homework_release.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HomeworkReleaseActivity : BaseMvpActivity<HomeworkContract.ReleaseView, HomeworkReleasePresenterImpl>(), HomeworkContract.ReleaseView {

    var homework_id: String? = ""
    var classNameStr: String? = ""
    private lateinit var mAdapter: PhotoVideoAdapter
    private val audioPlayer = CustomAudioPlayer()
    private val dataList = mutableListOf<String>()

    override fun initPresenter(): HomeworkReleasePresenterImpl {
        return HomeworkReleasePresenterImpl()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_homework_release
    }

    override fun initView() {
        setToolBarCenterTitle("亲子作业")
        homework_id = intent.getStringExtra("homework_id")
        classNameStr = intent.getStringExtra("classNameStr")
        setToolBarRightText("发布", View.OnClickListener {
            // Only the id is sent; the detail shown on screen is not sent back.
            mPresenter?.releaseHomework(homework_id!!)
        })
    }

    override fun initData() {
        // getStringExtra returns null when the extra is absent, so a missing id closes the screen
        // instead of requesting detail.
        if (null == homework_id) {
            Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show()
            finish()
        } else {
            mPresenter?.getDetail(homework_id!!)
        }
    }

    override fun releaseSuc() {
        EventBus.getDefault().post(HomeworkEvent(true))
        Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Assigned only in setDetail, and updateView reads it, so updateView must not run before the
     * detail arrives.
     */
    lateinit var homeworkDetail: PrincipalHomework

    override fun setDetail(homework: PrincipalHomework) {
        homeworkDetail = homework
        updateView()
    }


    private fun updateView() {
        tv_notice_title.text = homeworkDetail.title
        tv_notice_content.text = homeworkDetail.content

        // The click callback receives the tapped url, a video path and whether the item is the
        // video. An image opens AlbumActivity with the tapped image and all of dataList as JSON,
        // with deletion hidden. The video starts the player and stops the audio.
        mAdapter = PhotoVideoAdapter(adapterOneImgWidth, adapterOneImgHeight, adapterDuoImgWidth, dataList, homeworkDetail.video, homeworkDetail.videoCover) { url, videoPath, isVideo ->
            if (!isVideo) {
                try {
                    val json = JSONObject()
                    json.put("currentImg", url)
                    json.put("totalImg", JSONArray(this.dataList))
                    val intent = Intent(this, AlbumActivity::class.java)
                    intent.putExtra("albumInfo", json.toString())
                    intent.putExtra("showDelete", false)
                    startActivity(intent)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                startPlayerActivity(videoPath, url)
                audioPlayer.stop()
            }
        }

        tv_homework_deadline.text = "截止日期：" + homeworkDetail.deadline
        if (homeworkDetail.images.isNotEmpty() || homeworkDetail.video.isNotEmpty()) {
            layout_image.visibility = View.VISIBLE
            // images is a comma-separated string, and empty pieces are dropped, so "a.jpg,,b.jpg,"
            // yields two entries and "" yields none.
            val splits = homeworkDetail.images.split(",")
            if (splits.isNotEmpty()) {
                splits.filter { it.isNotEmpty() }.forEach {
                    this.dataList.add(it)
                }
            }
            // && binds tighter than ||, so there is one column for exactly one image and no video,
            // or for a video with no images. Any other mix, such as one image plus a video, gets
            // four columns.
            if (this.dataList.size == 1 && homeworkDetail.video.isEmpty() || this.dataList.isEmpty() && homeworkDetail.video.isNotEmpty()) {
                img_recycler_View.layoutManager = GridLayoutManager(this, 1)
            } else {
                img_recycler_View.layoutManager = GridLayoutManager(this, 4)
            }
            img_recycler_View.adapter = mAdapter
        }

        if (homeworkDetail.voice.isNotEmpty()) {
            layout_audio.visibility = View.VISIBLE
            // Playback starts only on tap, from position 0, with cv_audio handed to the player.
            iv_start_audio.setOnClickListener {
                audioPlayer.setCurrentDataSource(homeworkDetail.voice, 0, cv_audio)
            }
        }
        // Class names arrive comma-separated and are shown joined with 、, so "A,B" displays as
        // "A、B".
        tv_class_names.text = classNameStr?.replace(",", "、")
    }

    private fun startPlayerActivity(videoPath: String, cover: String) {
        val intent = Intent(this, CustomVideoPlayer::class.java)
        intent.putExtra("videoPath", videoPath)
        intent.putExtra("cover", cover)
        startActivity(intent)
        audioPlayer.stop()
    }

    /**
     * Stops the audio whenever the screen leaves the foreground, including when an album or video
     * screen opens over it.
     */
    override fun onPause() {
        super.onPause()
        audioPlayer.stop()
    }

}
