package com.fendaria.edu.principal.business.homework

import com.fendaria.edu.library.extension.toastAtMiddle

/**
 * @description: 录音时间不足一秒时，补足一秒后提示并取消录音
 */
class RecordDelayRunnable(val listener: RecordTouchListener) : Runnable {

    // The press this runnable cancels; a newer press has its own start time and is left alone.
    private val startTime = listener.activity.startTime

    override fun run() {
        // Sleeps out the rest of one second, e.g. 1000 - 400 = 600 ms. The UI work is then posted
        // to the main thread.
        Thread.sleep(1000 - (listener.activity.endTime - listener.activity.startTime))
        listener.activity.runOnUiThread {
            if (startTime != listener.activity.startTime) return@runOnUiThread

            toastAtMiddle(listener.activity,"请您按住录制！")

            listener.activity.recordCancel()

        }

    }

}
