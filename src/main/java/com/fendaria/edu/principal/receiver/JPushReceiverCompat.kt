/*
 * Receives JPush SDK broadcasts and reacts to them by action. onReceive ignores a call with no
 * context or intent, and otherwise passes it to dispatchAction. When a notification is tapped,
 * MainActivity is brought forward. A registration broadcast stores the new registration ID and
 * sends it, along with the device's Android ID, to the server through DataRepository's setPushId
 * request. registrationId is the only state kept, and each registration broadcast overwrites it.
 */
package com.fendaria.edu.principal.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.utils.DeviceUtils
import com.fendaria.edu.library.app.XcCore
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository
import com.fendaria.edu.principal.ui.activity.MainActivity

class JPushReceiverCompat : BroadcastReceiver() {
    /**
     * Starts empty and is replaced by the ID carried in each registration broadcast.
     */
    private var registrationId: String = ""

    override fun onReceive(context: Context?, intent: Intent?) {
        // Both parameters are nullable in this override, and a broadcast with either one missing
        // is dropped without effect.
        if (null != context && null != intent) {
            dispatchAction(context, intent)
        }
    }

    private fun dispatchAction(context: Context, intent: Intent) {
        // An action that matches none of these branches falls through the when and does nothing.
        when (intent.action) {
            //收到推送消息
            JPushInterface.ACTION_MESSAGE_RECEIVED -> handleCustomMessage(context, intent)
            //收到通知被点击
            JPushInterface.ACTION_NOTIFICATION_OPENED -> handleNotificationClicked(context, intent)
            JPushInterface.ACTION_REGISTRATION_ID -> getRegistrationId(intent)
        }
    }

    private fun handleNotificationClicked(context: Context, intent: Intent) {
        val main = Intent(context, MainActivity::class.java)
        // SINGLE_TOP reuses MainActivity when it is already on top instead of stacking another
        // copy; a receiver is no activity, so the start needs a new task.
        main.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(main)
    }

    private fun handleCustomMessage(context: Context, intent: Intent) {
    }

    private fun getRegistrationId(intent: Intent) {
        registrationId = intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID)
        // The body pairs the registration ID with the Android ID and a fixed platform value. On
        // success the call only logs, and null is passed as the last callback.
        rxRequest(DataRepository.instance.service.setPushId(DataRepository.instance.generalRequestBody(
                arrayOf("registration_id" to registrationId,
                        "device_id" to DeviceUtils.getAndroidID(XcCore.getApplicationContext()),
                        "platform" to "3")))
                , { loge("设置pushId成功(收到极光注册成功广播)") }, null)
    }
}
