/*
 * Handles the microphone request made on a touch-down. When granted, it asks the user to press
 * again, since that press did not record; when refused, it shows a toast and finishes the
 * activity.
 */
package com.fendaria.edu.principal.business.homework

import com.fendaria.edu.library.extension.toastAtMiddle
import io.reactivex.functions.Consumer

/**
 * @description: 录音权限
 */

class RecordPermissionConsumer(val listener: RecordTouchListener) : Consumer<Boolean> {

    override fun accept(aBoolean: Boolean?) {
        if (aBoolean!!) {
            toastAtMiddle(listener.activity,"请您重新按住后录音！")
        } else {
            toastAtMiddle(listener.activity,"您已拒绝录音权限，无法发布宝宝的录音日志！")
            listener.activity?.finish()
        }
    }

}
