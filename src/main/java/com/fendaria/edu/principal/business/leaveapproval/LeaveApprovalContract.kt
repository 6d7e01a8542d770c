/*
 * Declares the contract between the leave-approval screens and their presenter: the presenter
 * fetches a list or one detail, or submits a decision, and reports back through the view
 * callbacks.
 */
package com.fendaria.edu.principal.business.leaveapproval

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.CheckinData

class LeaveApprovalContract {

    interface LeaveApprovalView : IBaseView {
        fun setList(list: List<CheckinData>)
        fun setDetail(bean: CheckinData)
        fun approvalSuc()
    }

    interface LeaveApprovalPresenter : IPresenter {
        fun getList(last_id: String, rows: String)
        /**
         * The detail screen passes audit_status "1" to agree and "2" to refuse, matching the
         * statuses the list row renders.
         */
        fun approval(leave_id: String, audit_status: String, audit_msg: String)
        fun getTeacherLeaveDetail(leave_id: String)
    }
}
