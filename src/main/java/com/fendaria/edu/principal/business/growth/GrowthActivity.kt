/*
 * Shows a student's growth log timeline with pull-to-refresh and cursor-based paging, and lets the
 * user publish new entries. The presenter answers getGrowthIndex with fillGrowthIndex, which
 * replaces the list, and answers loadMoreLogs with fillMoreLogs, which appends; both recompute
 * canLoadMore from pageSize and pageIndex. One CustomAudioPlayer is shared by every row and is
 * stopped when the user opens another screen, pauses, or scrolls the playing row away. Publishing
 * goes through a bottom sheet to ReleaseCommentActivity, and a successful result reloads the first
 * page.
 */
package com.fendaria.edu.principal.business.growth

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.library.extension.toastAtMiddle
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.common.AlbumActivity
import com.fendaria.edu.principal.domain.GrowthLog
import com.fendaria.edu.principal.view.CustomAudioPlayer
import com.fendaria.edu.principal.view.CustomVideoPlayer

import kotlinx.android.synthetic.main.activity_growth.*

import org.json.JSONArray
import org.json.JSONObject

class GrowthActivity : BaseMvpActivity<GrowthContract.IGrowthView, GrowthPresenterImpl>(),
    GrowthContract.IGrowthView {

    /**
     * Read from the launching intent in initView; initData and paging force-unwrap it, so the
     * activity must be started with a student_id extra.
     */
    private var student_id: String? = null
    private val audioPlayer: CustomAudioPlayer = CustomAudioPlayer()
    private val growthLogs = mutableListOf<GrowthLog>()
    private val pageSize = 10
    private var pageIndex = 1
    /**
     * The three callbacks handle image, audio and video taps in a row; they only run on user taps,
     * after the activity exists, so they can use growthLogs and audioPlayer.
     */
    private var mAdapter: GrowthAdapter = GrowthAdapter(
        growthLogs,
        { groupPosition, itemPosition, path ->
            loge("groupPosition = $groupPosition,itemPosition = $itemPosition,path = $path")
            // AlbumActivity gets the tapped path plus every image path of that log, e.g.
            // {"currentImg":"b.jpg","totalImg":["a.jpg","b.jpg"]}.
            val json = JSONObject()
            json.put("currentImg", path)
            val content = growthLogs[groupPosition].content as List<String>
            json.put("totalImg", JSONArray(content))
            Intent(this, AlbumActivity::class.java).run {
                putExtra("albumInfo", json.toString())
                startActivity(this)
            }
            // Audio is stopped so it does not keep playing behind the album.
            audioPlayer.stop()
        },
        { it, position, itemView ->
            if (it.isEmpty()) {
                toastAtMiddle("音频流为空！")
            } else {
                audioPlayer.setCurrentDataSource(it, position, itemView)
            }
        },
        { videoPath, cover, itemView ->
            if (videoPath.isEmpty()) {
                toastAtMiddle("视频流为空！")
            } else {
                audioPlayer.stop()
                startPlayerActivity(videoPath, cover, itemView)
            }
        }
    )

    override fun initPresenter(): GrowthPresenterImpl = GrowthPresenterImpl()

    override fun getContentViewId(): Int = R.layout.activity_growth

    override fun initView() {
        setToolBarCenterTitle("成长时光机")
        setToolBarRightText("发布", View.OnClickListener {
            showCommentDialog()
        })
        student_id = intent.getStringExtra("student_id")
        growth_recycler_view.layoutManager = LinearLayoutManager(this)
        growth_recycler_view.adapter = mAdapter
        initRecyclerView()
    }

    override fun initData() {
        // Requests the first page of pageSize logs; the answer arrives in fillGrowthIndex or
        // showError.
        mPresenter?.getGrowthIndex(student_id!!, "", pageSize)
    }

    private fun initRecyclerView() {
        growth_recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        growth_recycler_view.adapter = mAdapter
        refresh_layout.setColorSchemeResources(R.color.colorDefault)
        // Pull-to-refresh reloads from the first page; the spinner is cleared again in
        // fillGrowthIndex or showError.
        refresh_layout.setOnRefreshListener {
            refresh_layout.isRefreshing = true
            initData()
        }
        growth_recycler_view.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            // Stop audio playback when the item that is playing scrolls out of view
            override fun onChildViewDetachedFromWindow(view: View) {
                val ll = view.findViewById<LinearLayout>(R.id.ll_audio_progress)
                // Only rows whose audio progress bar is shown can hold the player. With progress
                // above zero the bar is reset and the player stopped; with zero progress the
                // player is still stopped when the audio icon is not clickable.
                if (ll != null && ll.visibility == View.VISIBLE) {
                    val pb = view.findViewById<ProgressBar>(R.id.pb_audio)
                    if (pb != null && pb.progress > 0) {
                        pb.progress = 0
                        audioPlayer.stop()
                    } else {
                        val ivAudio = view.findViewById<ImageView>(R.id.iv_audio)
                        if (ivAudio != null) {
                            val click = ivAudio.isClickable
                            if (!click) {
                                audioPlayer.stop()
                            }
                        }
                    }
                }
            }

            override fun onChildViewAttachedToWindow(view: View) {
                val position = growth_recycler_view.getChildAdapterPosition(view)
                scrollPosition = position
            }
        })
        val manager = growth_recycler_view.layoutManager as LinearLayoutManager
        growth_recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lastItem = manager.findLastVisibleItemPosition()
                val totalItemCount = recyclerView.adapter!!.itemCount
                // Loads more only when the last row is visible, the adapter has exactly one row
                // beyond the logs, and no request is pending. E.g. 10 logs, 11 adapter items and
                // lastItem 10 triggers a load; 10 logs and 10 items does not.
                if (lastItem == totalItemCount - 1 && growthLogs.size == totalItemCount - 1 && canLoadMore) {
                    loge("我要加载更多！")
                    // Cleared before the request so later scroll events send no duplicates;
                    // fillMoreLogs sets it again.
                    canLoadMore = false
                    // The id of the last loaded log is the cursor for the next page.
                    mPresenter?.loadMoreLogs(student_id!!, growthLogs[growthLogs.size - 1].id, pageSize)
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        audioPlayer.stop()
    }

    override fun onResume() {
        super.onResume()
        loge("GrowthDelegate is onResume?")
    }

    override fun showError(error: String) {
        toastAtMiddle(error)
        // Any error ends the refresh spinner and leaves the current list as it is.
        refresh_layout.isRefreshing = false
    }

    override fun showLoadMoreError(error: String) {
        toastAtMiddle("没有更多数据了")
        // Shows a fixed message instead of the error text, and stops paging until a refresh
        // recomputes canLoadMore.
        canLoadMore = false
        mAdapter.setCanLoadMore(canLoadMore)
    }

    override fun fillGrowthIndex(growthLogs: List<GrowthLog>) {
        // A refresh restarts the page count, so the full-page check compares against a single
        // page.
        pageIndex = 1
        this.growthLogs.clear()
        this.growthLogs.addAll(growthLogs)
        // Paging goes on only if a full page came back: 10 logs gives 10 >= 10, true; 7 gives
        // false. Here growthLogs is the parameter, whose size equals that of the refilled field.
        canLoadMore = growthLogs.size >= pageSize * pageIndex
        mAdapter.setCanLoadMore(canLoadMore)
        refresh_layout.isRefreshing = false
        loge("growthLogs.size = ${growthLogs.size}")
        loge("logs.size = ${growthLogs.size}")
    }


    override fun fillMoreLogs(logs: List<GrowthLog>) {
        pageIndex++
        this.growthLogs.addAll(logs)
        // Here growthLogs is the field, the whole list: a second page of 10 gives 20 >= 20, true;
        // a short page of 4 gives 14 < 20, false.
        canLoadMore = growthLogs.size >= pageSize * pageIndex
        mAdapter.setCanLoadMore(canLoadMore)
    }

    private var dialog: BottomSheetDialog? = null
    private fun showCommentDialog() {
        // The sheet is built on first use and reused on later taps of the toolbar button.
        if (dialog == null) {
            dialog = BottomSheetDialog(this)
            val dialogView =
                LayoutInflater.from(this).inflate(R.layout.bottom_sheet_dialog_growth_type, null)
            val image_word_view: View = dialogView.findViewById(R.id.layout_image_word)
            val small_video_view: View = dialogView.findViewById(R.id.layout_small_video)
            val image_audio_type: View = dialogView.findViewById(R.id.layout_image_audio)
            val tvCancel: TextView = dialogView.findViewById(R.id.tv_dialog_cancel)
            // Each option passes its type code to ReleaseCommentActivity: layout_image_word 0,
            // layout_image_audio 1, layout_small_video 2.
            image_word_view.setOnClickListener {
                startReleaseComment(0)
                dialog!!.dismiss()
            }
            small_video_view.setOnClickListener {
                startReleaseComment(2)
                dialog!!.dismiss()
            }
            image_audio_type.setOnClickListener {
                startReleaseComment(1)
                dialog!!.dismiss()
            }
            tvCancel.setOnClickListener {
                dialog!!.dismiss()
            }
            dialog!!.setContentView(dialogView)
        }
        dialog!!.show()
    }

    private val REQUEST_CODE_RELEASE: Int = 1000
    private fun startReleaseComment(type: Int) {
        startActivityForResult(
            Intent(this, ReleaseCommentActivity::class.java)
                .putExtra("type", type)
                .putExtra("student_id", student_id),
            REQUEST_CODE_RELEASE
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful release started from this screen reloads the list from the first page.
        if (requestCode == REQUEST_CODE_RELEASE && resultCode == Activity.RESULT_OK) {
            toastAtMiddle("日志上传成功！")
            initData()
        }
    }

    private var scrollPosition = 0
    private var canLoadMore = false
    private fun startPlayerActivity(videoPath: String, cover: String, itemView: View) {
        val intent = Intent(this, CustomVideoPlayer::class.java)
        intent.putExtra("videoPath", videoPath)
        intent.putExtra("cover", cover)
        // From Lollipop on, the video cover animates into the player as a shared element; the
        // receiving screen must give a view the same transition name for the animation to match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(
                    this,
                    itemView.findViewById<View>(R.id.iv_video_cover),
                    "sharedVideo"
                ).toBundle()
            )
        } else {
            startActivity(intent)
        }
        audioPlayer.stop()
    }
}
