/*
 * Sends each of four campus-data detail requests from the history screen to DataRepository's
 * eService. The parameters are packed into a body that generalRequestBody builds from name-value
 * pairs. rxRequest runs each call and gives a successful result to the attached view's setList,
 * with mView passed as its last argument. If no view is attached, the result is dropped.
 */
package com.fendaria.edu.principal.business.campusdata

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository

/**
 * 类描述：概况
 */
class CampusDataHistoryPresenterImpl : BasePresenter<CampusDataContract.CampusDataDetailView>(), CampusDataContract.CampusDataHistoryPresenter {

    /**
     * The cursor goes out under the key "id" here, while the other paged requests use "lastId".
     */
    override fun getStatisPatriarchVideoOpenDetail(rows: String, id: String) {
        rxRequest(DataRepository.getInstance().eService.getStatisPatriarchVideoOpenDetail(
            DataRepository.getInstance().generalRequestBody("rows" to rows, "id" to id)), {
            mView?.setList(it)
        }, mView)
    }

    /**
     * The teacher id is sent under the key "uId".
     */
    override fun getStatisTeacherVideoWatchDetail(uId: String, rows: String, lastId: String) {
        rxRequest(DataRepository.getInstance().eService.getStatisTeacherVideoWatchDetail(
            DataRepository.getInstance().generalRequestBody("uId" to uId, "rows" to rows, "lastId" to lastId)), {
            mView?.setList(it)
        }, mView)
    }

    override fun getStatisPatriarchActiveCampusRecord(rows: String, lastId: String) {
        rxRequest(DataRepository.getInstance().eService.getStatisPatriarchActiveCampusRecord(
            DataRepository.getInstance().generalRequestBody("rows" to rows, "lastId" to lastId)), {
            mView?.setList(it)
        }, mView)
    }

    /**
     * start does nothing; a request is made only when the activity calls one of these methods.
     */
    override fun start() {

    }

    /**
     * Sends only the two ids, with no rows count or cursor.
     */
    override fun getStatisPatriarchVideoWatchDetail(studentId: String, patriarchId: String) {
        rxRequest(DataRepository.getInstance().eService.getStatisPatriarchVideoWatchDetail(
            DataRepository.getInstance().generalRequestBody("studentId" to studentId, "patriarchId" to patriarchId)), {
            mView?.setList(it)
        }, mView)
    }

}
