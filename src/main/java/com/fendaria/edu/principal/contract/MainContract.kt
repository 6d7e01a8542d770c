/*
 * Declares an empty main view and a presenter that takes a push registration id and a device id.
 */
package com.fendaria.edu.principal.contract

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter

interface MainContract {
    interface MainView : IBaseView {
    }

    interface Presenter : IPresenter {
        fun setPushId(registrationId : String, deviceId:String)
    }
}
