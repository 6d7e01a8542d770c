/*
 * Connects the leave-approval view to the remote service. Each method packs its arguments as named
 * fields through generalRequestBody, hands the service call to rxRequest, and forwards the result
 * to the matching view callback. mView is read with a safe call, so a detached view receives no
 * callback.
 */
package com.fendaria.edu.principal.business.leaveapproval

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository

class LeaveApprovalPresenterImpl : BasePresenter<LeaveApprovalContract.LeaveApprovalView>(), LeaveApprovalContract.LeaveApprovalPresenter {
    override fun start() {

    }


    /**
     * last_id and rows are sent unchanged as request fields, and the returned list goes to
     * setList.
     */
    override fun getList(last_id: String, rows: String) {
        rxRequest(DataRepository.getInstance().eService.teacherLeave(DataRepository.getInstance().generalRequestBody(
                "last_id" to last_id,
                "rows" to rows)), {
            mView?.setList(it)
        }, mView)
    }

    override fun getTeacherLeaveDetail(leave_id: String) {
        rxRequest(DataRepository.getInstance().eService.getTeacherLeaveDetail(DataRepository.getInstance().generalRequestBody(
                "leave_id" to leave_id)), {
            mView?.setDetail(it)
        }, mView)
    }

    override fun approval(leave_id: String, audit_status: String, audit_msg: String) {
        rxRequest(DataRepository.getInstance().eService.auditTeacherRest(DataRepository.getInstance().generalRequestBody(
                "leave_id" to leave_id,
                "audit_status" to audit_status,
                "audit_msg" to audit_msg
        )), {
            mView?.approvalSuc()
        }, mView)
    }

}
