/*
 * Lists the homework already submitted for one homework id and lets the user view each
 * submission's images, audio and video and appraise a student. initView reads the id, builds the
 * adapter with four click callbacks and wires pull-to-refresh to initData. initData asks the
 * presenter for the list, which answers through setFinishList or showError. A successful appraisal
 * comes back through completeSuc, which reloads the list. One audio player is shared by all rows
 * and is stopped before leaving for another screen and on pause.
 */
package com.fendaria.edu.principal.business.homework

import android.content.Intent

import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.toastAtMiddle
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.common.AlbumActivity
import com.fendaria.edu.principal.domain.PrincipalHomework
import com.fendaria.edu.principal.view.CustomAudioPlayer
import com.fendaria.edu.principal.view.CustomVideoPlayer

import kotlinx.android.synthetic.main.activity_homework_finish.*

import org.json.JSONArray
import org.json.JSONObject

class HomeworkFinishActivity : BaseMvpActivity<HomeworkFinishContract.HomeworkFinishView, HomeworkFinishPresenterImpl>(),
    HomeworkFinishContract.HomeworkFinishView {
    lateinit var mAdapter: HomeworkFinishAdapter
    private val audioPlayer = CustomAudioPlayer()
    private var appraiseDialog : HomeworkAppraiseDialog? = null
    // 评价对话框复用，当前评价的学生
    private var appraiseStudentId: String = ""
    val mList = mutableListOf<PrincipalHomework>()
    var homework_id:String = ""

    override fun initPresenter(): HomeworkFinishPresenterImpl {
        return HomeworkFinishPresenterImpl()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_homework_finish
    }

    override fun initView() {
        homework_id = intent.getStringExtra("homework_id")

        setToolBarCenterTitle("已交作业")

        // The adapter's callbacks, in order, handle the appraise click, an image click, an audio
        // click and a video click.
        mAdapter = HomeworkFinishAdapter(R.layout.item_homework_finish_1, mList ,
                { showAppraiseDialog(homework_id,it.studentId)},
                { imgList, path ->
                    // 启动图片查看器
                    val json = JSONObject()
                    // The album screen gets one JSON string holding the tapped image path and the
                    // whole image list of that row.
                    json.put("currentImg", path)
                    json.put("totalImg", JSONArray(imgList))
                    val intent = Intent(this@HomeworkFinishActivity, AlbumActivity::class.java)
                    intent.putExtra("albumInfo", json.toString())
                    startActivity(intent)
                    //停止音频播放
                    audioPlayer.stop()
                }, { currentDataSource, position,view ->
            if (currentDataSource.isEmpty()){
                toastAtMiddle(this@HomeworkFinishActivity,"音频流为空！")
            } else {
                audioPlayer.setCurrentDataSource(currentDataSource, position, view)
            }
        },   { path, previewPath,view ->
            if (path.isEmpty()) toastAtMiddle(this,"视频流为空！") else {
                audioPlayer.stop()
                startPlayerActivity(path, previewPath)
            }

        })
        rvrl.recyclerView.adapter = mAdapter

        rvrl.recyclerView.setBackgroundResource(R.color.bg_window)
        rvrl.setColorSchemeResources(R.color.colorDefault)
                .setNoDataDesc("暂无已完成作业")
                .setPageNum(1000)
                .setListener({
                    // A refresh reloads from the presenter, and the load-more callback does
                    // nothing.
                    initData()
                }, {

                })
    }

    override fun initData() {
        rvrl.setRefresh(true)
        mPresenter?.getFinishList(homework_id)
    }

    override fun setFinishList(finishList: List<PrincipalHomework>) {
        rvrl.setRefreshing(false)
        // The list is cleared only during a refresh, so the results replace it then and are
        // appended otherwise. For example, 3 rows and a refresh that returns 4 leave 4 rows.
        if (rvrl.isRefresh) mList.clear()
        mList.addAll(finishList)
        // The list size is reported as both the updated size and the current total.
        rvrl.setUpdateSize(mList.size).setCurrentTotal(mList.size)
        mAdapter.notifyDataSetChanged()
    }

    override fun setUnFinishList(finishList: List<PrincipalHomework>) {

    }

    override fun completeSuc() {
        // After an appraisal succeeds, the list is reloaded so it shows the new state.
        initData()
    }

    override fun showError(error: String) {
        super.showError(error)
        // The refresh indicator is stopped here as well, so a failed load does not leave it
        // spinning.
        rvrl.setRefreshing(false)
    }

    private fun startPlayerActivity(videoPath:String,cover:String){
        val intent = Intent(this,  CustomVideoPlayer::class.java)
        intent.putExtra("videoPath",videoPath)
        intent.putExtra("cover",cover)
        startActivity(intent)
        audioPlayer.stop()
    }

    override fun onPause() {
        super.onPause()
        //停止音频播放
        audioPlayer.stop()
    }

    private fun appraise(homework_id:String,student_id:String,content:String){
        mPresenter?.complete(homework_id,student_id,content)
    }

    private fun showAppraiseDialog(homework_id: String,student_id: String) {
        // The dialog is built once, and its callback reads this field when it fires, so the reused
        // dialog appraises the latest student. The homework id it uses is the one captured at
        // creation, and empty text is ignored.
        appraiseStudentId = student_id
        if (appraiseDialog == null) {
            appraiseDialog = HomeworkAppraiseDialog { if (it.isNotEmpty()) appraise(homework_id,appraiseStudentId,it) }
        }

        try {
            // The dialog is shown only when it is not already visible, and any exception from
            // showing it is caught and printed.
            if (!appraiseDialog?.isVisible!!) {
                appraiseDialog?.show(supportFragmentManager, "appraiseDialog")
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }
}
