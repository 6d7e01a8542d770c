/*
 * Fetches the student lists behind the report tabs. Each method builds a request body from its
 * arguments with generalRequestBody and calls the matching eService endpoint through rxRequest. It
 * hands the returned list to the view's setList and also passes the view to rxRequest.
 */
package com.fendaria.edu.principal.business.campusdata

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository

class CampusDataReportPresenterImpl : BasePresenter<CampusDataContract.CampusDataReportView>(), CampusDataContract.CampusDataReportPresenter {
    /**
     * Left empty; loading starts from the fragment's initData instead.
     */
    override fun start() {
    }

    /**
     * isHomework tells the read-list endpoint what kind of item infoId refers to; the fragment
     * sends "1" only for homework.
     */
    override fun getStatisReadList(infoId: String, isRead: String, isHomework: String) {
        rxRequest(
            DataRepository.getInstance().eService.getStatisReadList(DataRepository.getInstance().generalRequestBody(
                    "infoId" to infoId,
                    "isRead" to isRead,
                    "isHomework" to isHomework
            ))
        , {
            // The safe call means a result is discarded when mView is null.
            mView?.setList(it)
        }, mView)
    }

    override fun getStatisHomeworkSubmitList(infoId: String, isSubmit: String) {
        rxRequest(
            DataRepository.getInstance().eService.getStatisHomeworkSubmitList(DataRepository.getInstance().generalRequestBody(
                    "infoId" to infoId,
                    "isSubmit" to isSubmit
            ))
        , {
            mView?.setList(it)
        }, mView)
    }

    override fun getStatisHomeworkFinishList(infoId: String, isFinish: String) {
        rxRequest(
            DataRepository.getInstance().eService.getStatisHomeworkFinishList(DataRepository.getInstance().generalRequestBody(
                    "infoId" to infoId,
                    "isFinish" to isFinish
            ))
        , {
            mView?.setList(it)
        }, mView)
    }

    override fun getStatisActiveList(infoId: String, isActive: String) {
        rxRequest(
            DataRepository.getInstance().eService.getStatisActiveList(DataRepository.getInstance().generalRequestBody(
                    "infoId" to infoId,
                    "isActive" to isActive
            ))
        , {
            mView?.setList(it)
        }, mView)
    }
}
