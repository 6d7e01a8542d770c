/*
 * Presenter for the message screens that turns each view request into a call on DataRepository's
 * eService, wrapping its arguments with generalRequestBody and passing the result to rxRequest
 * together with the attached view. Results reach the view through mView, and the safe call skips
 * that step when no view is attached.
 */
package com.fendaria.edu.principal.business.message

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository

class MessagePresenterImpl : BasePresenter<MessageContract.MessageView>(), MessageContract.MessagePresenter {
    override fun start() {

    }

    override fun getAudioMsgList() {
        // Sends no parameters, passing null to generalRequestBody instead of an array of pairs.
        rxRequest(DataRepository.instance.eService.getAudioMsgList(DataRepository.instance.generalRequestBody(null)), {
            mView?.setList(it.toMutableList())
        }, mView)
    }

    /**
     * last_id and rows go through unchanged as strings, and the returned list is copied into a
     * MutableList before reaching setList.
     */
    override fun getDailyMsgList(last_id: String, rows: String) {
        rxRequest(DataRepository.instance.eService.getDailyMsgList(DataRepository.instance.generalRequestBody(arrayOf(
                "last_id" to last_id,
                "rows" to rows
        ))), {
            mView?.setList(it.toMutableList())
        }, mView)
    }

    override fun auditMsg(info_id: String, status: String, audit_msg: String) {
        rxRequest(DataRepository.instance.eService.auditMsg(DataRepository.instance.generalRequestBody(arrayOf(
                "info_id" to info_id,
                "status" to status,
                "audit_msg" to audit_msg

        ))), {
            mView?.auditMsgSuc()
        }, mView)
    }

    /**
     * Unlike the other requests, this one passes an extra false argument to rxRequest.
     */
    override fun readDailyMsg(infoId: String) {
        rxRequest(DataRepository.instance.eService.readDailyMsg(DataRepository.instance.generalRequestBody(arrayOf(
                "info_id" to infoId

        ))), {
            mView?.readDailyMsgSuc()
        }, mView, false)
    }

}
