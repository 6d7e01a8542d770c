/*
 * Loads check-in records for the record view: month summaries and single-day details, for teachers
 * or babies. Each method wraps its arguments in a request body through generalRequestBody and
 * passes the service call to rxRequest along with the view. On success it forwards the result to
 * setMonth or setDatail, which the teacher and baby variants share.
 */
package com.fendaria.edu.principal.business.checkin

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository

class CheckInRecordPresenterImpl : BasePresenter<CheckInRecordContract.CheckInRecordView>(),
    CheckInRecordContract.CheckInRecordPresenter {
    override fun start() {
    }


    override fun getTeacherMonth(month: String) {
        rxRequest(DataRepository.instance.service.teacherMonthCheckIn(
            DataRepository.instance.generalRequestBody("month" to month)
        ), {
            mView?.setMonth(it)
        }, mView)
    }

    override fun getBabyMonth(month: String) {
        rxRequest(DataRepository.instance.service.babyMonthCheckIn(
            DataRepository.instance.generalRequestBody("month" to month)
        ), {
            mView?.setMonth(it)
        }, mView)
    }

    /**
     * The body carries both day and id, so it asks for one person's record on one day.
     */
    override fun getTeacherDatail(day: String,id:String) {
        rxRequest(DataRepository.instance.service.teacherCheckInDetail(
            DataRepository.instance.generalRequestBody("day" to day,"id" to id)
        ), {
            mView?.setDatail(it)
        }, mView)
    }

    override fun getBabyDatail(day: String,id:String) {
        rxRequest(DataRepository.instance.service.babyCheckInDetail(
            DataRepository.instance.generalRequestBody("day" to day,"id" to id)
        ), {
            mView?.setDatail(it)
        }, mView)
    }


}
