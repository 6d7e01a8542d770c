/*
 * Serves the homework list and detail screen. Each method builds named parameters, wraps them with
 * the repository's generalRequestBody, and calls the matching eService endpoint. rxRequest then
 * hands the parsed result to the view. Because mView is nullable, a result that arrives after the
 * view is gone is dropped.
 */
package com.fendaria.edu.principal.business.homework

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository

class HomeworkPresenterImpl : BasePresenter<HomeworkContract.HomeworkView>(), HomeworkContract.HomeworkPresenter {
    /**
     * Does nothing, so data loads only when the view calls getList or getDetail.
     */
    override fun start() {
    }

    override fun getList(last_id: String, rows: String) {
        // These keys become the request's field names.
        val params = arrayOf("last_id" to last_id, "rows" to rows)
        DataRepository.getInstance().eService.getPrincipalHomeworkList(DataRepository.getInstance().generalRequestBody(*params)).rxRequest({ json ->
            mView?.setList(json)
        }, mView)
    }

    override fun getDetail(homework_id: String) {
        val params = arrayOf("homework_id" to homework_id)
        DataRepository.getInstance().eService.getPrincipalHomeworkDetail(DataRepository.getInstance().generalRequestBody(*params)).rxRequest({ json ->
            mView?.setDetail(json)
        }, mView)
    }
}
