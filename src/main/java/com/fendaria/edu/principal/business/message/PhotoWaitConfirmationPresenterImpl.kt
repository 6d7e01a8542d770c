/*
 * Sends the screen's two network calls through rxRequest on the shared DataRepository service and
 * forwards each successful result to the attached view. mView is nullable, so a result that
 * arrives with no view attached is dropped.
 */
package com.fendaria.edu.principal.business.message

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository

class PhotoWaitConfirmationPresenterImpl :
    BasePresenter<PhotoWaitConfirmationContract.PhotoWaitConfirmationView>(),
    PhotoWaitConfirmationContract.PhotoWaitConfirmationPresenter {

    override fun start() {
    }

    override fun getInfo() {
        // The request body is built with null, so it carries no extra fields.
        rxRequest(DataRepository.getInstance().service
            .myCheckInPhoto(DataRepository.getInstance().generalRequestBody(null)),
            {
                mView?.setInfo(it)
            }, mView)
    }

    /**
     * audit_status is sent as given; the activity passes "1" or "2".
     */
    override fun auditMyCheckInPhoto(audit_status: String) {
        rxRequest(DataRepository.getInstance().service
            .auditMyCheckInPhoto(
                DataRepository.getInstance().generalRequestBody(
                    arrayOf("audit_status" to audit_status)
                )
            ),
            {
                mView?.auditSuc()
            }, mView)
    }
}
