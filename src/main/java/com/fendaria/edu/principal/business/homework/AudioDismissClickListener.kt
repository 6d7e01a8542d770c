/*
 * Close handler for the recording bottom sheet: it resets the shown recording time to zero, then
 * dismisses the shared dialog.
 */
package com.fendaria.edu.principal.business.homework

import android.view.View

/**
 * @description: 关闭录音事件
 */

class AudioDismissClickListener(val clickListener: RecordAudioClickListener) : View.OnClickListener {

    override fun onClick(it: View) {

        clickListener.activity.tv_current_mills?.text = "0″"

        clickListener.activity.audioDialog?.dismiss()

    }

}
