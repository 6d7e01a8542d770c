/*
 * Submits a leave request: apply packs the type, content, start and end times into a request body
 * through the repository and sends it with addRest. When the request succeeds, the attached view
 * is told through applySuc. The start method does nothing.
 */
package com.fendaria.edu.principal.business.leaveapproval

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository

class LeavePresenterImpl : BasePresenter<LeaveContract.LeaveView>(), LeaveContract.LeavePresenter {

    override fun start() {

    }

    override fun apply(
        type: String,
        content: String,
        start_time: String,
        end_time: String
    ) {
        val requestBody =
            DataRepository.getInstance().generalRequestBody(
                "type" to type,
                "content" to content,
                "start_time" to start_time,
                "end_time" to end_time
            )
        DataRepository.getInstance().service.addRest(requestBody)
            .rxRequest({
                // The safe call skips the success callback when no view is attached at that
                // moment.
                mView?.applySuc()
            }, mView)
    }
}
