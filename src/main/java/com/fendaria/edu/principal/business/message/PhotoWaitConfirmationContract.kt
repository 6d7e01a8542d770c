/*
 * Declares both sides of this screen's MVP pair: the presenter loads and audits the photo, and the
 * view receives the record through setInfo and a success callback through auditSuc.
 */
package com.fendaria.edu.principal.business.message

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.MyCheckInPhotoInfo

class PhotoWaitConfirmationContract {

    interface PhotoWaitConfirmationPresenter : IPresenter {

        fun getInfo()
        fun auditMyCheckInPhoto(audit_status: String)
    }

    interface PhotoWaitConfirmationView : IBaseView {

        fun setInfo(mInfo: MyCheckInPhotoInfo)
        fun auditSuc()
    }
}
