/*
 * Asks eService.statisIndex for the campus statistics index, using a body from generalRequestBody
 * with no extra pairs. A successful result goes to the attached view's setIndex; start does
 * nothing.
 */
package com.fendaria.edu.principal.business.campusdata

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository

/**
 * 类描述：概况
 */
class CampusDataPresenterImpl : BasePresenter<CampusDataContract.CampusDataView>(), CampusDataContract.CampusDataPresenter {

    override fun start() {

    }

    override fun getIndex() {
        rxRequest(DataRepository.getInstance().eService.statisIndex(DataRepository.getInstance().generalRequestBody()), {
            mView?.setIndex(it)
        }, mView)
    }

}
