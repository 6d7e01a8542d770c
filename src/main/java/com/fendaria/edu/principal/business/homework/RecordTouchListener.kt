/*
 * Drives press-and-hold audio recording on the record button, keeping its state on the activity:
 * isStop, the press position mX/mY, and startTime/endTime. A press without microphone permission
 * requests it and marks the take stopped. A press with permission stops playback, stores the
 * position and time, and starts recording. Releasing finishes the take, while sliding too far or a
 * cancelled gesture drops it.
 */
package com.fendaria.edu.principal.business.homework

import android.Manifest
import android.content.pm.PackageManager
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.library.extension.toastAtMiddle

/**
 * @description: 录音触摸事件
 */

class RecordTouchListener(val activity: HomeworkWriteActivity) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {

        var result = false

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {

                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Setting isStop here makes the following ACTION_UP and moves do nothing for
                    // this press.
                    activity.isStop = true
                    activity.rxPermissions!!.request(Manifest.permission.RECORD_AUDIO)
                            .subscribe(RecordPermissionConsumer(this))
                } else {

                    if (activity.isStop) {
                        activity.stopPlay()
                    }

                    activity.isStop = false
                    activity.mX = event.rawX
                    activity.mY = event.rawY
                    activity.startTime = System.currentTimeMillis()
                    activity.startRecordAudio()

                }

                result = true

            }
            MotionEvent.ACTION_UP -> {

                if (!activity.isStop) {
                    loge("没了吧")
                    activity.endTime = System.currentTimeMillis()

                    // A take shorter than one second goes to RecordDelayRunnable, which waits out
                    // the rest of the second and then cancels with a hint; for example, a 400 ms
                    // press waits 600 ms.
                    if (activity.endTime - activity.startTime < 1000) {
                        Thread(RecordDelayRunnable(this)).start();
                    } else {
                        activity.recordOk()
                    }

                }

                result = true

            }
            MotionEvent.ACTION_MOVE -> {

                val x = event.rawX
                val y = event.rawY

                // Sliding more than 200 px sideways or 100 px vertically from the press point
                // cancels the take, and isStop keeps this from firing again on later moves.
                if (!activity.isStop && (Math.abs(x - activity.mX) > 200 || Math.abs(y - activity.mY) > 100)) {

                    loge("已取消，isStop=" + activity.isStop)

                    toastAtMiddle(activity,"录音已取消！")
                    activity.isStop = true

                    activity.tv_current_mills?.text = "0″"

                    activity.recordCancel()

                }

            }
            MotionEvent.ACTION_CANCEL -> {

                // The system or a parent view took the gesture: the take is dropped as on a slide.
                if (!activity.isStop) {
                    activity.isStop = true
                    activity.tv_current_mills?.text = "0″"
                    activity.recordCancel()
                }

            }
        }

        return result

    }

}
