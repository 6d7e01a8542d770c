/*
 * Pairs the address screen's view callbacks with its presenter requests. The presenter fetches the
 * teacher entry and the baby list and submits check-in photo edits. The view receives a
 * TeacherAddress, a list of StudentAddress and a success callback for each kind of edit.
 */
package com.fendaria.edu.principal.business.address

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.StudentAddress
import com.fendaria.edu.principal.domain.TeacherAddress

class AddressContract {

    interface AddressView : IBaseView {
        fun setTeacher(teacherAddress: TeacherAddress)

        fun setBabyList(babyList: List<StudentAddress>)

        fun editPatriarchPhotoSuc()

        fun editTeacherPhotoSuc()

    }

    interface AddressPresenter : IPresenter {
        fun getTeacherList()

        fun getBabyList()

        fun editTeacherCheckInPhoto(checkinPhoto:String,teacherId:String)

        fun editPatriarchCheckInPhoto(checkinPhoto:String,patriarchId:String,studentId:String)
    }
}
