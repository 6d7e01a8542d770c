/*
 * Plays one school video from the bean passed in the intent and reports watch progress while it
 * plays. initView starts an orientation listener and calls playVideo, which sets up the player
 * kit, sets the bean's token and URL and registers this activity for player callbacks. Once
 * playback succeeds, a handler message makes the presenter save a watch record. The success and
 * error callbacks of that save each queue the next save 5000 ms later, so saves repeat until
 * onStop or onDestroy removes the queued message.
 */
package com.fendaria.edu.principal.business.schoolvideo

import android.content.pm.ActivityInfo
import android.os.Handler
import android.view.OrientationEventListener
import android.view.View
import android.widget.Toast
import com.ezvizuikit.open.EZUIError
import com.ezvizuikit.open.EZUIKit
import com.ezvizuikit.open.EZUIPlayer
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.initVideoProgressBar
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.app.App
import com.fendaria.edu.principal.domain.SchoolVideoAreaObj
import com.fendaria.edu.principal.domain.SchoolVideoObj
import com.fendaria.edu.principal.domain.SchoolVideoPlayResult
import kotlinx.android.synthetic.main.activity_school_video_play.*
import java.util.Calendar

class SchoolVideoPlayActivity : BaseMvpActivity<SchoolVideoContract.SchoolVideoView, SchoolVideoPresenterImpl>(),
    SchoolVideoContract.SchoolVideoView, EZUIPlayer.EZUIPlayerCallBack {

    override fun initPresenter() = SchoolVideoPresenterImpl()
    override fun getContentViewId() = R.layout.activity_school_video_play
    override fun isShowToolbar() = false

    private var mBean : SchoolVideoObj? = null
    override fun initView() {
        mBean = intent.getSerializableExtra("bean") as SchoolVideoObj
        listener = object : OrientationEventListener(this) {
            override fun onOrientationChanged(rotation: Int) {
                // Rotation is in degrees. A value from 225 to 315, such as 270, picks landscape,
                // and lastOrientation keeps that from being requested again on every later event.
                if ((rotation <= 315 && rotation >= 225) && lastOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    lastOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    return
                }
                // Only a value from 45 to 135, such as 90, goes on to reverse landscape. Any other
                // value, such as 180 or the -1 sent when orientation is unknown, leaves the screen
                // as it is.
                if (rotation < 45 || rotation > 135) {
                    return
                }
                if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    lastOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                }

            }
        }
        listener?.enable()
        playVideo()
    }

    override fun initData() {
    }

    private val handlerMsg = 1
    private val handlerDelayMills = 1000L * 5
    private var watchRecordId = ""
    /**
     * Each message sends one save with the current record id. The bean must have a videoId by
     * then, or the !! throws.
     */
    private val mHandler = Handler(Handler.Callback {
        mPresenter?.saveWatchRecord(mBean?.videoId!!, watchRecordId)
        true
    })

    /**
     * Keeps any non-empty id the server returns, so later saves send that id, then queues the next
     * save for 5000 ms later.
     */
    override fun saveWatchRecordSuc(json: SchoolVideoPlayResult?) {
        if(json != null && json.watchRecordId.isNotEmpty()){
            watchRecordId = json.watchRecordId
        }
        mHandler.sendEmptyMessageDelayed(handlerMsg, handlerDelayMills)
    }

    override fun setAreaList(list: List<SchoolVideoAreaObj>) {

    }

    override fun setList(list: List<SchoolVideoObj>) {

    }

    /**
     * A failed save still queues the next one, so the cycle goes on after errors.
     */
    override fun showError(error: String) {
        mHandler.sendEmptyMessageDelayed(handlerMsg, handlerDelayMills)
    }

    override fun onPlayTime(calendar: Calendar?) {
    }

    /**
     * Playback starts only once the player reports it is prepared, and the state layout is shown
     * at the same time.
     */
    override fun onPrepared() {
        mPlayer.startPlay()
        loge("onPrepared")
        showLayoutPlayer()
    }

    override fun onVideoSizeChange(width: Int, height: Int) {
    }

    override fun onPlayFail(errorInfo: EZUIError?) {
        val errorMsgStr = "播放失败！错误码为 " + errorInfo?.getErrorString();
        Toast.makeText(this, errorMsgStr, Toast.LENGTH_SHORT).show();
        loge(errorMsgStr)
        tv_player_state.text = "播放失败"
        tv_player_state.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_player_error, 0, 0, 0)
    }

    override fun onPlaySuccess() {
        loge("onPlaySuccess")
        // A successful play starts the save cycle at once, in place of any save already queued, so
        // only one cycle runs.
        mHandler.removeMessages(handlerMsg)
        mHandler.sendEmptyMessage(handlerMsg)
        isPrepared = true
    }

    override fun onPlayFinish() {
    }

    private fun showLayoutPlayer(){
        layout_player_state.visibility = View.VISIBLE
    }

    fun playVideo() {
        (application as App).initEZUIKit()
        mPlayer.setLoadingView(initVideoProgressBar())
        EZUIKit.setAccessToken(mBean?.token)
        initVideoView()
    }

    private var listener: OrientationEventListener? = null
    private var lastOrientation = 0 // default
    private var isPrepared = false

    private fun initVideoView() {
        mPlayer.setCallBack(this)
        mPlayer.setUrl(mBean?.playUrl)
    }

    override fun onResume() {
        super.onResume()
        // initView starts the first play. Resume replays only after a play has succeeded, and then
        // queues a save 5 s later, which the replay's success replaces.
        if(isPrepared){
            playVideo()
            mHandler.sendEmptyMessageDelayed(handlerMsg, handlerDelayMills)
        }
    }

    override fun onStop() {
        super.onStop()
        mPlayer.stopPlay()
        // Clearing the id means the first save after a restart sends an empty id, just as the very
        // first save did.
        watchRecordId = ""
        if(mHandler.hasMessages(handlerMsg)){
            mHandler.removeMessages(handlerMsg)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        listener?.disable()
        mPlayer.releasePlayer()
        if(mHandler.hasMessages(handlerMsg)){
            mHandler.removeMessages(handlerMsg)
        }
    }
}
