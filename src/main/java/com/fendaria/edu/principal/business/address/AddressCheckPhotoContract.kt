package com.fendaria.edu.principal.business.address

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.AddressCheckInfo

/**
 * One check-in photo, a teacher's or a guardian's: read it, replace it or remove it. The edit
 * callbacks get true when an empty photo was sent, i.e. the photo was removed.
 */
class AddressCheckPhotoContract {

    interface AddressCheckPhotoView : IBaseView {
        fun setTeacherInfo(info: AddressCheckInfo)

        fun setPatriarchInfo(info: AddressCheckInfo)

        fun editTeacherSuc(isDelete: Boolean)

        fun editPatriarchSuc(isDelete: Boolean)
    }

    interface AddressCheckPhotoPresenter : IPresenter {
        fun getTeacherInfo(teacherId: String)

        fun editTeacherCheckInPhoto(checkinPhoto: String, teacherId: String)

        fun getPatriarchInfo(patriarch_id: String, student_id: String)

        fun editPatriarchCheckInPhoto(checkinPhoto: String, patriarchId: String, studentId: String)
    }
}
