/*
 * On click, asks for camera and microphone permissions together and passes the grant result to
 * CameraPermissionConsumer, which opens the video recorder.
 */
package com.fendaria.edu.principal.business.homework

import android.Manifest
import android.view.View

/**
 * @description: 录制短视频
 */

class CameraClickListener(val activity: HomeworkWriteActivity) : View.OnClickListener {

    override fun onClick(it: View) {
        activity.rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe(CameraPermissionConsumer(this))
    }

}
