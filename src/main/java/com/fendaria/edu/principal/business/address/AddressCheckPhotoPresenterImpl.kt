/*
 * Loads and updates check-in photos, for a teacher or for a parent–student pair, through the
 * shared DataRepository service. Each method builds a request body from key–value pairs with
 * generalRequestBody, sends it with rxRequest and passes the result to the view through the
 * nullable mView. A result that arrives while no view is attached is dropped. Lookups hand the
 * returned AddressCheckInfo to the view, and edits report only whether the submitted photo string
 * was empty.
 */
package com.fendaria.edu.principal.business.address

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository
import com.fendaria.edu.principal.domain.AddressCheckInfo
import org.json.JSONObject

class AddressCheckPhotoPresenterImpl : BasePresenter<AddressCheckPhotoContract.AddressCheckPhotoView>(), AddressCheckPhotoContract.AddressCheckPhotoPresenter {

    /**
     * Nothing loads on start; data is fetched only when the view calls one of the methods below.
     */
    override fun start() {
    }

    override fun getTeacherInfo(teacherId: String) {

        // Of the four requests, only this one passes trigger as null; the other three pass mView.
        DataRepository.getInstance().service.teacherCheckInPhoto(DataRepository.getInstance().generalRequestBody(
                "teacher_id" to teacherId)).rxRequest(onSuccess = { it: AddressCheckInfo ->
            mView?.setTeacherInfo(it)
        }, trigger = null)
    }

    /**
     * The JSON response is ignored. The view gets checkinPhoto.isEmpty(), so "" gives true and
     * "a.jpg" gives false.
     */
    override fun editTeacherCheckInPhoto(checkinPhoto: String, teacherId: String) {
        DataRepository.getInstance().service.editTeacherCheckInPhoto(
                DataRepository.getInstance().generalRequestBody(
                "checkin_photo" to checkinPhoto,"teacher_id" to teacherId)).rxRequest(
                onSuccess = { it: JSONObject ->
                    mView?.editTeacherSuc(checkinPhoto.isEmpty())
        }, trigger = mView)
    }

    /**
     * The lookup is keyed by both ids, so one parent with two children can get a separate photo
     * record for each child.
     */
    override fun getPatriarchInfo(patriarch_id: String, student_id: String) {
        DataRepository.getInstance().service.getPatriarchCheckInPhoto(
                DataRepository.getInstance().generalRequestBody(
                        "patriarch_id" to patriarch_id,
                        "student_id" to student_id)).rxRequest(onSuccess = { it: AddressCheckInfo ->
            mView?.setPatriarchInfo(it)
        }, trigger = mView)
    }

    /**
     * As with the teacher edit, only the emptiness of checkinPhoto reaches editPatriarchSuc.
     */
    override fun editPatriarchCheckInPhoto(checkinPhoto: String, patriarchId: String, studentId: String) {
        DataRepository.getInstance().service.editPatriarchCheckInPhoto(
                DataRepository.getInstance().generalRequestBody(
                        "checkin_photo" to checkinPhoto,
                        "patriarch_id" to patriarchId,
                        "student_id" to studentId
                )).rxRequest(onSuccess = { it: JSONObject ->
            mView?.editPatriarchSuc(checkinPhoto.isEmpty())
        }, trigger = mView)
    }

}
