/*
 * Shows one leave request and lets the principal agree to it or refuse it. initView reads leave_id
 * from the launching intent, and initData asks the presenter for the detail, which comes back
 * through setDetail. Agree and refuse each open a dialog. The text entered there is sent with
 * status "1" or "2", and on success approvalSuc closes the screen with result code 1.
 */
package com.fendaria.edu.principal.business.leaveapproval

import android.annotation.SuppressLint
import android.view.View
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.displayCircleImage
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.CheckinData
import com.fendaria.edu.principal.listener.OnComfirmListener
import kotlinx.android.synthetic.main.activity_leave_approval_detail.*
import org.jetbrains.anko.toast

class LeaveApprovalDetailActivity : BaseMvpActivity<LeaveApprovalContract.LeaveApprovalView, LeaveApprovalPresenterImpl>(),
        LeaveApprovalContract.LeaveApprovalView {

    /**
     * Filled from the intent extra "leave_id" in initView; both the detail request and the
     * approval call send this value.
     */
    var leave_id: String = ""
    private var agreeDialog: ApprovalLeaveDialog? = null
    private var disAgreeDialog: ApprovalLeaveDialog? = null
    override fun initPresenter(): LeaveApprovalPresenterImpl {
        return LeaveApprovalPresenterImpl()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_leave_approval_detail
    }

    override fun initView() {
        leave_id = intent.getStringExtra("leave_id")
        setToolBarCenterTitle("请假审批")
        tv_agree.setOnClickListener {
            showAgreeDialog()
        }
        tv_disagree.setOnClickListener {
            showDisAgreeDialog()
        }
    }

    override fun initData() {
        mPresenter?.getTeacherLeaveDetail(leave_id)
    }

    @SuppressLint("SetTextI18n")
    override fun setDetail(bean: CheckinData) {
        displayCircleImage(bean.teacherImage, iv_face)
        tv_name.text = bean.teacherName
        // Unlike the list row, the class field is written only when classes is non-empty, so an
        // empty list leaves whatever text the layout already held.
        if (!bean.classes.isNullOrEmpty()){
            val sb = StringBuffer()
            bean.classes.forEach {
                sb.append(it.className)
                sb.append("|")
            }
            tv_class.text = if (sb.toString().isNotEmpty()) sb.substring(0, sb.toString().lastIndex) else ""
        }
        // Builds a multi-line summary. The leave-type label depends on whether type is "1" or any
        // other value, and an empty reason shows a placeholder. The reply-time line appears only
        // once auditStatus is no longer "0".
        tv_content.text = "请假类型：${if (bean.type == "1") "事假" else "病假"}\n" +
                "请假原因：${if (bean.content.isEmpty()) "无" else bean.content}\n" +
                "请假时间：${bean.leaveTime}\n" +
                (if (bean.auditStatus != "0") "批复时间：${bean.auditTime}\n" else "") +
                "园长批复：${if (bean.auditStatus == "0") "待批复" else bean.auditMsg}"
        // The agree/refuse buttons stay visible only while the request is still pending ("0").
        if (bean.auditStatus == "0") ll_agree.visibility = View.VISIBLE else ll_agree.visibility = View.GONE
    }

    override fun setList(list: List<CheckinData>) {
    }

    /**
     * Result code 1 tells the launching screen that an approval was submitted.
     */
    override fun approvalSuc() {
        toast("审批成功")
        setResult(1)
        finish()
    }

    private fun approvalLeave(content: String, audit_status: String) {
        mPresenter?.approval(leave_id, audit_status, content)
    }

    private fun showAgreeDialog() {
        // Each dialog is built once and kept, so later taps reuse it. The isVisible check avoids
        // showing it again while it is already up, and exceptions from show are printed rather
        // than thrown.
        if (agreeDialog == null) {
            agreeDialog = ApprovalLeaveDialog("同意请假", "请填写同意请假的原因", object : OnComfirmListener {
                override fun onComfirm(content: String) {
                    approvalLeave(content, "1")
                }
            })
        }
        try {
            if (!agreeDialog?.isVisible!!) {
                agreeDialog?.show(supportFragmentManager, "agreeDialog")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun showDisAgreeDialog() {
        if (disAgreeDialog == null) {
            disAgreeDialog = ApprovalLeaveDialog("不同意请假", "请填写不同意请假的原因", object : OnComfirmListener {
                override fun onComfirm(content: String) {
                    approvalLeave(content, "2")
                }
            })
        }
        try {
            if (!disAgreeDialog?.isVisible!!) {
                disAgreeDialog?.show(supportFragmentManager, "disAgreeDialog")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
