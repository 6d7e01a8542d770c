/*
 * Presenter that loads, for one homework, the students who have submitted and those who have not,
 * and records a student's completion with an audit message. Each call builds a request body from
 * key-value pairs through the shared DataRepository and runs it with rxRequest, passing mView
 * along. On success it hands the result to the matching view callback, which is skipped when mView
 * is null.
 */
package com.fendaria.edu.principal.business.homework

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository

class HomeworkFinishPresenterImpl : BasePresenter<HomeworkFinishContract.HomeworkFinishView>(), HomeworkFinishContract.HomeworkFinishPresenter {
    override fun start() {
    }

    override fun getFinishList(homework_id: String) {
        rxRequest(DataRepository.instance.eService.getPrincipalHomeworkSubmitList(
                DataRepository.instance.generalRequestBody("homework_id" to homework_id)), { t ->
            mView?.setFinishList(t)
        }, mView)
    }

    override fun getUnFinishList(homework_id: String) {
        rxRequest(DataRepository.instance.eService.getPrincipalHomeworkNoSubmitList(
                DataRepository.instance.generalRequestBody("homework_id" to homework_id)), { t ->
            mView?.setUnFinishList(t)
        }, mView)
    }

    /**
     * The response value is discarded, so success alone triggers completeSuc.
     */
    override fun complete(homework_id: String, student_id: String, audit_msg: String) {
        rxRequest(DataRepository.instance.eService.completePrincipalHomework(
                DataRepository.instance.generalRequestBody("homework_id" to homework_id, "student_id" to student_id, "audit_msg" to audit_msg)), { _ ->
            mView?.completeSuc()
        }, mView)
    }
}
