/*
 * Declares the leave-application contract: the presenter submits a type, reason, start time and
 * end time, and the view hears applySuc on success.
 */
package com.fendaria.edu.principal.business.leaveapproval

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter

/**
 * Desc 请假申请
 */
class LeaveContract {
    interface LeaveView : IBaseView {
        fun applySuc()
    }

    interface LeavePresenter : IPresenter {
        fun apply(type: String, content: String, start_time: String, end_time: String)
    }
}
