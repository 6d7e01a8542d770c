/*
 * Pairs the view and presenter interfaces for initial setup. The presenter creates a nursery or a
 * grade, and the view gets a success callback for each.
 */
package com.fendaria.edu.principal.business.init

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.SignInInfo

class InitContract {
    interface InitView : IBaseView {
        fun initNurserySuc(mSignInInfo: SignInInfo)

        fun initGradeSuc()
    }

    interface InitPresenter : IPresenter {
        /**
         * InitCampusActivity passes its zhen code as town and the stored user phone as mobile.
         */
        fun createNursery(name: String,
                          province: String, city: String, area: String, town: String, address: String,
                          contacts: String, mobile: String)

        fun createGrade(name: String, number: String)
    }
}
