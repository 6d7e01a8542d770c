/*
 * Posts request bodies built by DataRepository through rxRequest and passes each successful result
 * to the attached view, which is read as the nullable mView.
 */
package com.fendaria.edu.principal.business.address

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository

class AddressInfoBabyPresenterImpl : BasePresenter<AddressBabyInfoContract.AddressBabyInfoView>(), AddressBabyInfoContract.AddressBabyInfoPresenter {
    override fun start() {
    }

    /**
     * Fetches a student's relatives by student_id and hands the response to setBabyInfo.
     */
    override fun getBabyInfo(student_id: String) {
        rxRequest(DataRepository.instance.service.babyPatriarch(DataRepository.instance.generalRequestBody(
                "student_id" to student_id
        )), {
            mView?.setBabyInfo(it)
        }, mView)
    }

    /**
     * Sends the new check-in photo with the patriarch and student ids, then calls editSuc on the
     * view when the request succeeds.
     */
    override fun editPatriarchCheckInPhoto(checkinPhoto: String, patriarchId: String, studentId: String) {
        rxRequest(DataRepository.instance.service.editPatriarchCheckInPhoto(DataRepository.instance.generalRequestBody(
                "checkin_photo" to checkinPhoto,
                "patriarch_id" to patriarchId,
                "student_id" to studentId
        )), {
            mView?.editSuc()
        }, mView)
    }
}
