/*
 * Presenter for the main screen whose only request reports push identifiers to the server.
 */
package com.fendaria.edu.principal.presenter

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.contract.MainContract
import com.fendaria.edu.principal.data.DataRepository

class MainPresenterImpl : BasePresenter<MainContract.MainView>(), MainContract.Presenter {

    /**
     * 作用：向服务器上报推送的registrationId和设备id
     */
    override fun setPushId(registrationId: String, deviceId: String) {
        // Platform is sent as "3"; success is only logged, and null is passed where other
        // presenters pass the view.
        rxRequest(DataRepository.instance.service.setPushId(DataRepository.instance.generalRequestBody(arrayOf("registration_id" to registrationId,
                "device_id" to deviceId, "platform" to "3"))), {
            loge("设置pushId成功")
        }, null)
    }

    override fun start() {
        loge("MainPresenter.start()")
    }
}
