/*
 * Connects the mine screen to the data service. Each method builds a request body with no payload
 * and sends it through rxRequest with the view. It then passes a successful result to the attached
 * view, but only if that view is still present.
 */
package com.fendaria.edu.principal.business.mine

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository

class MinePresenterImpl: BasePresenter<MineContract.IMineView>(), MineContract.IMinePresenter {
    override fun start() {
    }

    override fun getMineInfo() {
        rxRequest(DataRepository.instance.service.getMineInfo(DataRepository.instance.generalRequestBody(null)),
                { mView?.setMineInfo(it)},
                mView)
    }

    override fun logout() {
        rxRequest(DataRepository.instance.service.logout(DataRepository.instance.generalRequestBody(null)),
                { mView?.logout()},
                mView)
    }
}
