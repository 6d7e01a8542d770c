/*
 * Acts on the combined camera and microphone grant result: when granted, it starts the video
 * recorder for a result under the activity's request code; otherwise it shows a refusal toast.
 */
package com.fendaria.edu.principal.business.homework

import android.content.Intent
import com.fendaria.edu.library.extension.toastAtMiddle
import com.fendaria.edu.principal.business.common.VideoRecorderActivity
import io.reactivex.functions.Consumer

/**
 * @description: 相机录制权限
 */

class CameraPermissionConsumer(val listener: CameraClickListener) : Consumer<Boolean> {

    override fun accept(aBoolean: Boolean?) {
        if (aBoolean!!) {

            val intent = Intent(listener.activity, VideoRecorderActivity::class.java)
            listener.activity.startActivityForResult(intent, listener.activity.REQUEST_VIDEO_RECORDER)

            // Playback on the write screen is paused and stopped so it does not keep running while
            // the recorder is open.
            listener.activity.pauseAndStopPlay()

        } else {
            toastAtMiddle(listener.activity,"您拒绝了录制短视频需要的权限，无法为宝宝录制短视频！")
        }
    }

}
