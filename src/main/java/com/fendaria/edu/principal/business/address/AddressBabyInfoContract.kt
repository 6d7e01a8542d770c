/*
 * Pairs each presenter request with its view callback: getBabyInfo is answered by setBabyInfo, and
 * editPatriarchCheckInPhoto by editSuc, while errors go through the base view.
 */
package com.fendaria.edu.principal.business.address

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.BabyInfo

class AddressBabyInfoContract {

    interface AddressBabyInfoPresenter : IPresenter {
        fun getBabyInfo(student_id : String)

        fun editPatriarchCheckInPhoto(checkinPhoto : String, patriarchId : String, studentId : String)
    }

    interface AddressBabyInfoView : IBaseView {
        fun setBabyInfo(mInfo: BabyInfo)

        fun editSuc()
    }
}
