/*
 * Presenter for the setup screens. Each method builds a request body from key–value pairs through
 * DataRepository and sends it with rxRequest. On success it calls the matching success method on
 * the attached view.
 */
package com.fendaria.edu.principal.business.init

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository

class InitPresenterImpl : BasePresenter<InitContract.InitView>(), InitContract.InitPresenter {
    override fun start() {

    }

    // 创建园所
    override fun createNursery(name: String, province: String, city: String, area: String, town: String, address: String, contacts: String, mobile: String) {
        // The eight nursery fields go in as named pairs, and the response is handed to
        // initNurserySuc.
        rxRequest(DataRepository.getInstance().service.createNursery(DataRepository.getInstance().generalRequestBody(
                "name" to name, "province" to province, "city" to city, "area" to area,
                        "town" to town, "address" to address, "contacts" to contacts, "mobile" to mobile)), {
            mView?.initNurserySuc(it)
        }, mView)
    }

    /**
     * name and number are the semicolon-joined strings built by InitGradeActivity, sent under the
     * keys "name" and "number".
     */
    override fun createGrade(name: String, number: String) {
        rxRequest(DataRepository.getInstance().service.createGrade(
            DataRepository.getInstance().generalRequestBody(
                "name" to name, "number" to number
            )
        ), {
            // The safe call skips the callback when no view is attached at the time the response
            // arrives.
            mView?.initGradeSuc()
        }, mView)
    }
}
