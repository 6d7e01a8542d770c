/*
 * Shows one message in a WebView and, depending on its audit status, lets the user approve or
 * reject it. initView reads url, auditStatus and info_id from the launching intent, loads the
 * page, and then either wires the bottom buttons or shows a result tip. Each button opens a cached
 * input dialog, and the text confirmed there is sent through the presenter's auditMsg with status
 * "2" or "3". auditMsgSuc then broadcasts the result and closes the screen.
 */
package com.fendaria.edu.principal.business.message

import android.graphics.Color
import android.view.View
import android.widget.Toast
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.clearWebView
import com.fendaria.edu.library.extension.initWebView
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.leaveapproval.ApprovalLeaveDialog
import com.fendaria.edu.principal.domain.Message
import com.fendaria.edu.principal.event.MsgAuditEvent
import com.fendaria.edu.principal.listener.OnComfirmListener
import kotlinx.android.synthetic.main.activity_msg_audit_detail.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColorResource

class MsgAuditDetailActivity : BaseMvpActivity<MessageContract.MessageView, MessagePresenterImpl>(), MessageContract.MessageView {
    override fun initPresenter(): MessagePresenterImpl =
            MessagePresenterImpl()

    override fun getContentViewId(): Int {
        return R.layout.activity_msg_audit_detail
    }

    /**
     * Filled from intent extras in initView; info_id is then sent with every audit request from
     * this screen.
     */
    var url: String = ""
    var auditStatus = ""
    var info_id = ""
    override fun initView() {
        url = intent.getStringExtra("url")
        auditStatus = intent.getStringExtra("auditStatus")
        info_id = intent.getStringExtra("info_id")
        setToolBarCenterTitle("审核信息")
        wv.initWebView()
        wv.loadUrl(url)
        // Status "0" hides the action bar and changes the title, "1" wires the approve and reject
        // buttons, and "2" and "3" hide the bar and show a coloured tip instead. Those last two
        // values are the same ones the dialogs submit. Any other value leaves the layout as
        // inflated, with its buttons wired to nothing.
        when (auditStatus) {
            "0" -> {
                setToolBarCenterTitle("日常信息")
                ll_bottom.visibility = View.GONE
            }
            "1" -> {
                btn_left.setOnClickListener { showDisAgreeDialog()   }
                btn_right.setOnClickListener {  showAgreeDialog() }
            }
            "2" -> {
                ll_bottom.visibility = View.GONE
                tv_tip.visibility = View.VISIBLE
                tv_tip.textColorResource = R.color.white
                tv_tip.backgroundColor = Color.parseColor("#1CE25D")
                tv_tip.text = "已通过"
            }
            "3" -> {
                ll_bottom.visibility = View.GONE
                tv_tip.visibility = View.VISIBLE
                tv_tip.textColorResource = R.color.white
                tv_tip.backgroundColor = Color.parseColor("#F86151")
                tv_tip.text = "未通过"
            }
            else -> {

            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is cleared only after the superclass teardown has run.
        wv.clearWebView()
    }

    override fun initData() {

    }

    override fun auditMsgSuc() {
        // The event is posted before finish, so subscribers learn of the audit even though this
        // screen closes right after.
        EventBus.getDefault().post(MsgAuditEvent(true))
        Toast.makeText(this, "审核成功", Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * No-op on this screen; only the audit result callback does any work.
     */
    override fun setList(list: MutableList<Message>) {

    }

    override fun readDailyMsgSuc() {

    }

    /**
     * Each dialog is created lazily on the first tap and reused after that, so there is one
     * instance per outcome.
     */
    private var agreeDialog: ApprovalLeaveDialog? = null
    private var disAgreeDialog: ApprovalLeaveDialog? = null

    /**
     * content becomes audit_msg and audit_status becomes status in the request; if mPresenter is
     * null, nothing is sent.
     */
    private fun auditMessage(content: String, audit_status: String) {
        mPresenter?.auditMsg(info_id, audit_status, content)
    }

    //审核通过
    private fun showAgreeDialog() {
        // Confirming this dialog submits status "2", the value initView renders with the first
        // result tip.
        if (agreeDialog == null) {
            agreeDialog = ApprovalLeaveDialog("通过理由", "请填写通过的原因", object : OnComfirmListener {
                override fun onComfirm(content: String) {
                    auditMessage(content, "2")
                }
            })
        }

        try {
            // Shows the dialog only when it is not already visible, so repeated taps do not stack
            // it; any exception thrown by show is caught and printed instead of propagating.
            if (!agreeDialog?.isVisible!!) {
                agreeDialog?.show(supportFragmentManager, "agreeDialog")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //审核驳回
    private fun showDisAgreeDialog() {
        if (disAgreeDialog == null) {
            disAgreeDialog = ApprovalLeaveDialog("驳回理由", "请填写驳回的原因", object : OnComfirmListener {
                override fun onComfirm(content: String) {
                    // Rejection submits status "3", matching the initView branch that shows the
                    // second tip.
                    auditMessage(content, "3")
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
