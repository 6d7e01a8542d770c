/*
 * Shows one homework's details, which the presenter fetches. initView reads the homework id from
 * the launching intent, initData asks the presenter for the detail, and setDetail stores the
 * result and fills the layout. Images and video go into a grid whose taps open the album screen or
 * the video player. A voice recording plays through one shared audio player, which is stopped
 * whenever a video opens and when the activity pauses. The bottom counts link to the submitted and
 * not-submitted lists for the same id.
 */
package com.fendaria.edu.principal.business.homework

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.getAdapterDuoImgWidth
import com.fendaria.edu.library.extension.getAdapterOneImgHeight
import com.fendaria.edu.library.extension.getAdapterOneImgWidth
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.common.AlbumActivity
import com.fendaria.edu.principal.business.common.PhotoVideoAdapter
import com.fendaria.edu.principal.domain.PrincipalHomework
import com.fendaria.edu.principal.view.CustomAudioPlayer
import com.fendaria.edu.principal.view.CustomVideoPlayer

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HomeworkDetailActivity : BaseMvpActivity<HomeworkContract.HomeworkView, HomeworkPresenterImpl>(), HomeworkContract.HomeworkView {

    var homework_id = ""
    /**
     * Assigned only in setDetail, and updateView reads it, so updateView must not run before a
     * detail arrives or the lateinit access throws.
     */
    lateinit var mBean: PrincipalHomework
    override fun initPresenter(): HomeworkPresenterImpl {
        return HomeworkPresenterImpl()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_homework_detail2
    }

    override fun initView() {
        // The "!!" throws if the extra is absent, so callers must start this screen with a
        // "homework_id" string extra.
        homework_id = intent.getStringExtra("homework_id")!!
        setToolBarCenterTitle("亲子作业")
    }

    override fun initData() {
        mPresenter?.getDetail(homework_id)
    }

    /**
     * List results are ignored on this screen, and only setDetail drives the view.
     */
    override fun setList(list: List<PrincipalHomework>) {
    }

    override fun setDetail(homework: PrincipalHomework) {
        mBean = homework
        updateView()
    }

    @SuppressLint("SetTextI18n")
    private fun updateView() {
        val bean = mBean

        findViewById<TextView>(R.id.tv_title).text = bean.title
        findViewById<TextView>(R.id.tv_publish_name).text = "发布人：" + bean.publishName
        findViewById<TextView>(R.id.tv_publish_time).text = bean.publishTime
        findViewById<TextView>(R.id.tv_content).text = bean.content
        findViewById<TextView>(R.id.tv_time).text = bean.deadline.toString()

        // Any isPublish value other than "0" or "1" leaves ll_bottom as the layout defines it,
        // with the counts text unchanged.
        if (bean.isPublish == "0") {
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
        } else if (bean.isPublish == "1") {
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_left).text = "已交作业（" + bean.submitNum + "）人"
            findViewById<TextView>(R.id.tv_right).text = "未交作业（" + bean.notSubmitNum + "）人"
        }


        if (bean.images.isNotEmpty() || bean.video.isNotEmpty()) {
            findViewById<RecyclerView>(R.id.rv_imgs).visibility = View.VISIBLE
            val imgList = mutableListOf<String>()
            if (bean.images.isNotEmpty()) {
                // images holds comma-separated URLs, so "a.jpg,b.jpg" becomes two entries and a
                // blank string adds nothing because of the check above.
                imgList.addAll(bean.images.split(","))
            }
            // A single image or a lone video is shown in one column, otherwise a 4-column grid
            if ((imgList.size == 1 && bean.video.isEmpty()) || (imgList.isEmpty() && bean.video.isNotEmpty())) {
                // For example, one image with no video gives one column, while two images, or one
                // image plus a video, give four.
                findViewById<RecyclerView>(R.id.rv_imgs).layoutManager = GridLayoutManager(this, 1)
            } else {
                findViewById<RecyclerView>(R.id.rv_imgs).layoutManager = GridLayoutManager(this, 4)
            }
            findViewById<RecyclerView>(R.id.rv_imgs).adapter = PhotoVideoAdapter(
                getAdapterOneImgWidth(this),
                getAdapterOneImgHeight(this),
                getAdapterDuoImgWidth(this),
                imgList, bean.video, bean.videoCover
            ) { url: String, videoPath: String, isVideo: Boolean ->
                if (!isVideo) {
                    val json = JSONObject()
                    try {
                        json.put("currentImg", url)
                        // The album gets the tapped URL plus every image, so it can open on the
                        // tapped one and page through the rest.
                        json.put("totalImg", JSONArray(imgList))
                        val intent = Intent(this, AlbumActivity::class.java)
                        intent.putExtra("albumInfo", json.toString())
                        intent.putExtra("showDelete", false)
                        startActivity(intent)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    // The adapter's url argument is passed as the cover and videoPath as the video
                    // source.
                    startPlayerActivity(videoPath, url)
                    audioPlayer.stop()
                }
            }
            findViewById<RecyclerView>(R.id.rv_imgs).isFocusable = false
        }

        if (bean.voice.isNotEmpty()) {
            findViewById<CardView>(R.id.cv_audio).visibility = View.VISIBLE

            findViewById<ImageView>(R.id.iv_start_audio).setOnClickListener {
                // Playback starts only on tap, with offset 0, and the card is handed to the player
                // along with the source.
                audioPlayer.setCurrentDataSource(bean.voice, 0, findViewById<CardView>(R.id.cv_audio))
            }
        }
        // These listeners are set even when ll_bottom is hidden. Both target screens receive the
        // same homework_id.
        findViewById<TextView>(R.id.tv_left).setOnClickListener {
            startActivity(Intent(this, HomeworkFinishActivity::class.java).putExtra("homework_id",homework_id))
        }
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            startActivity(Intent(this, HomeworkUnFinishActivity::class.java).putExtra("homework_id",homework_id))
        }
    }

    private fun startPlayerActivity(videoPath: String, cover: String) {
        val intent = Intent(this, CustomVideoPlayer::class.java)
        intent.putExtra("videoPath", videoPath)
        intent.putExtra("cover", cover)
        startActivity(intent)
        audioPlayer.stop()
    }

    /**
     * One player instance serves the voice card, the video branch and onPause, so stopping it
     * anywhere halts the same playback.
     */
    private val audioPlayer = CustomAudioPlayer()

    /**
     * Pausing stops voice playback, so the audio does not keep running after the screen is left or
     * covered.
     */
    override fun onPause() {
        super.onPause()
        audioPlayer.stop()
    }
}
