/*
 * Serves the check-in view by loading one day's teacher or baby attendance, or its count. Each
 * method builds a request body with generalRequestBody from the given day (and class_id for
 * babies). It passes the service call, a success callback and the view to rxRequest. The callback
 * hands the result to the matching view setter.
 */
package com.fendaria.edu.principal.business.checkin

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository

class CheckInPresenterImpl : BasePresenter<CheckInContract.CheckInView>(),CheckInContract.CheckInPresenter {


    /**
     * start does nothing, so no data loads until a get method is called.
     */
    override fun start() {

    }


    override fun getTeacherCheckIn(day: String) {
        rxRequest(DataRepository.instance.service.teacherCheckIn(
            DataRepository.instance.generalRequestBody("day" to day)
        ),{
            // If mView is null, the safe call drops the result instead of delivering it.
            mView?.setTeacherCheckIn(it)
        },mView)
    }

    override fun getTeacherCheckInCount(day: String) {
        rxRequest(DataRepository.instance.service.teacherCheckInCount(
            DataRepository.instance.generalRequestBody("day" to day)
        ),{
            mView?.setCheckInCount(it)
        },mView)
    }

    override fun getbabyCheckIn(day: String,class_id:String) {
        rxRequest(DataRepository.instance.service.babyCheckIn(
            DataRepository.instance.generalRequestBody("day" to day,"class_id" to class_id)
        ),{
            mView?.setbabyCheckIn(it)
        },mView)
    }

    override fun getbabyCheckInCount(day: String,class_id:String) {
        rxRequest(DataRepository.instance.service.studentCheckInCount(
            DataRepository.instance.generalRequestBody("day" to day,"class_id" to class_id)
        ),{
            mView?.setCheckInCount(it)
        },mView)
    }








}
