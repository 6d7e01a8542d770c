/*
 * Declares the presenter calls that request teacher or baby check-in records and counts for a day,
 * with babies also filtered by class_id. It also declares the view callbacks that receive the
 * teacher list, a count summary and a baby check-in result.
 */
package com.fendaria.edu.principal.business.checkin

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.BabyCheckIn
import com.fendaria.edu.principal.domain.CheckInCount
import com.fendaria.edu.principal.domain.CheckinData

class CheckInContract {
    interface CheckInPresenter : IPresenter {
        fun getTeacherCheckIn(day: String)
        fun getTeacherCheckInCount(day: String)
        fun getbabyCheckIn(day: String, class_id: String)
        fun getbabyCheckInCount(day: String, class_id: String)
    }

    interface CheckInView : IBaseView {
        fun setTeacherCheckIn(mList: List<CheckinData>)
        fun setCheckInCount(mCheckInCount: CheckInCount)
        fun setbabyCheckIn(mBabyCheckIn: BabyCheckIn)
    }
}
