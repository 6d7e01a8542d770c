/*
 * Each of the three calls builds the same body of last_id, rows and class_id with
 * generalRequestBody and sends it to a different eService endpoint through rxRequest. Every answer
 * goes to the same setList on the view. mView is read with ?., so a view that has gone away is
 * skipped.
 */
package com.fendaria.edu.principal.business.classfunction

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository

/**
 * Loads a class's released activities, votes or notices, one page at a time, through eService.
 */
class ClassFunctionPresenterImpl : BasePresenter<ClassFunctionContract.ClassFunctionView>(),
    ClassFunctionContract.ClassFunctionPresenter {

    /**
     * Nothing loads on start; lists load only through the three get calls.
     */
    override fun start() {
    }

    /**
     * The three strings go into the body unchanged, so an empty last_id is sent as an empty value.
     */
    override fun getActivityList(last_id: String, rows: String, class_id: String) {
        rxRequest(DataRepository.getInstance().eService.getActivityList(DataRepository.getInstance().generalRequestBody(
                "last_id" to last_id,
                "rows" to rows,
                "class_id" to class_id
        )), {
            mView?.setList(it)
        }, mView)
    }

    override fun getVoteList(last_id: String, rows: String, class_id: String) {
        rxRequest(DataRepository.getInstance().eService.getVoteList(DataRepository.getInstance().generalRequestBody(
                "last_id" to last_id,
                "rows" to rows,
                "class_id" to class_id
        )), {
            mView?.setList(it)
        }, mView)
    }

    override fun getNoticeList(last_id: String, rows: String, class_id: String) {
        rxRequest(DataRepository.getInstance().eService.getNoticeList(DataRepository.getInstance().generalRequestBody(
                "last_id" to last_id,
                "rows" to rows,
                "class_id" to class_id
        )), {
            mView?.setList(it)
        }, mView)
    }
}
