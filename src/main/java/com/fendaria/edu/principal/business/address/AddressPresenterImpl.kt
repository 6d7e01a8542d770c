/*
 * Loads the address-book lists and saves check-in photos for parents and teachers, passing each
 * result to the attached AddressView. Every method builds a body with
 * DataRepository.instance.generalRequestBody, calls one service endpoint, and hands that call, a
 * success callback and mView to rxRequest. Callbacks use mView?. so nothing is delivered when no
 * view is attached.
 */
package com.fendaria.edu.principal.business.address

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository

class AddressPresenterImpl : BasePresenter<AddressContract.AddressView>(), AddressContract.AddressPresenter {


    override fun start() {

    }

    /**
     * The baby list comes from eService, unlike the other calls, and its body carries no extra
     * fields.
     */
    override fun getBabyList() {
        rxRequest(
            DataRepository.instance.eService.babyList(
                DataRepository.instance.generalRequestBody(null)
            ), { babyList ->
                mView?.setBabyList(babyList)
            }, mView
        )
    }

    override fun getTeacherList() {
        rxRequest(
            DataRepository.instance.service.addressTeacherList(
                DataRepository.instance.generalRequestBody(
                    null
                )
            ), { teacherAddress ->
                mView?.setTeacher(teacherAddress)
            }, mView
        )
    }

    /**
     * Sends the photo URL as checkin_photo along with the patriarch and student ids; the success
     * callback ignores the response body and only signals the view.
     */
    override fun editPatriarchCheckInPhoto(checkinPhoto: String, patriarchId: String, studentId: String) {
        rxRequest(
            DataRepository.instance.service.editPatriarchCheckInPhoto(
                DataRepository.instance.generalRequestBody(
                    "checkin_photo" to checkinPhoto,
                    "patriarch_id" to patriarchId,
                    "student_id" to studentId
                )
            ), {
                mView?.editPatriarchPhotoSuc()
            }, mView
        )
    }

    override fun editTeacherCheckInPhoto(checkinPhoto: String, teacherId: String) {
        rxRequest(
            DataRepository.instance.service.editTeacherCheckInPhoto(
                DataRepository.instance.generalRequestBody(
                    "checkin_photo" to checkinPhoto,
                    "teacher_id" to teacherId
                )
            ), {
                mView?.editTeacherPhotoSuc()
            }, mView
        )
    }
}
