/*
 * Presenter for the release screen: one request loads a homework's editable data for display, and
 * another publishes it by id. Both build their body with generalRequestBody, run through
 * rxRequest, and call back into the view only while mView is set.
 */
package com.fendaria.edu.principal.business.homework

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository

class HomeworkReleasePresenterImpl : BasePresenter<HomeworkContract.ReleaseView>(), HomeworkContract.ReleasePresenter {
    override fun start() {
    }

    /**
     * The response value is ignored; success alone triggers releaseSuc.
     */
    override fun releaseHomework(homework_id: String) {
        rxRequest(DataRepository.instance.eService.publishPrincipalHomework(DataRepository.instance.generalRequestBody(
                "homework_id" to homework_id)), { _ ->
            mView?.releaseSuc()
        }, mView)
    }

    /**
     * Loads the editable homework data and hands it to setDetail, which fills the screen.
     */
    override fun getDetail(homework_id: String) {
        rxRequest(DataRepository.instance.eService.getPrincipalHomeworkEditData(
                DataRepository.instance.generalRequestBody("homework_id" to homework_id)), { homework ->
            mView?.setDetail(homework)
        }, mView)
    }
}
