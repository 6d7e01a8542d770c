/*
 * Pairs the check-in record presenter and view: the presenter loads a month of teacher or baby
 * check-ins, or one day's detail for an id, and the view receives the list or detail.
 */
package com.fendaria.edu.principal.business.checkin

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.MonthCheckIn
import com.fendaria.edu.principal.domain.SignDetail

class CheckInRecordContract {


    interface CheckInRecordPresenter : IPresenter {
        fun getTeacherMonth(month:String)
        fun getBabyMonth(month:String)
        fun getTeacherDatail(day: String,id: String)
        fun getBabyDatail(day: String,id: String)
    }

    interface CheckInRecordView : IBaseView {
        fun setMonth(mList: List<MonthCheckIn>)
        fun setDatail(detail: SignDetail)

    }

}
