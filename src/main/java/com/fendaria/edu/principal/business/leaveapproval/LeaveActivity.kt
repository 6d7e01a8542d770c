/*
 * Collects a leave request: the user picks a type from a bottom sheet, start and end times from
 * one shared time picker, and types a reason, then submits it through the presenter. The field
 * timeType decides which label the picker's result goes to, and type holds the chosen code "1" or
 * "2". checkValue returns the first missing-field message or an empty string. That result both
 * enables or disables the toolbar submit button through checkEnabled and decides whether a tap
 * calls the presenter or shows the message. After applySuc the activity sets result code 1 and
 * finishes, and both dialogs are built on first use and then reused.
 */
package com.fendaria.edu.principal.business.leaveapproval

import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.utils.TimeUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.hideSoftInput1
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ui.dialog.CommonDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 请假
 **/
class LeaveActivity : BaseMvpActivity<LeaveContract.LeaveView, LeavePresenterImpl>(),
    LeaveContract.LeaveView {
    /**
     * Leave type code sent on submit; it stays empty until a bottom-sheet choice sets "1" or "2",
     * and checkValue treats empty as not chosen.
     */
    private var type = ""
    override fun initPresenter(): LeavePresenterImpl {
        return LeavePresenterImpl()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_leave
    }

    override fun onClickBack() {
        // Only the right button ("放弃") runs the base back behaviour, so choosing "取消" keeps the
        // user and their input on this page.
        CommonDialog(content = "是否放弃当前编辑内容？",leftStr = "取消",rightStr = "放弃", mRightListener = {
            super.onClickBack()
        }).show(supportFragmentManager, "commonDialog")
    }

    override fun initView() {
        setToolBarCenterTitle("请假")
        setToolBarRightText("提交") {
            // The same check that enables the button runs again on tap: any message is shown
            // instead of submitting, otherwise the presenter gets type, reason, start text and end
            // text in that order.
            val tip = checkValue()
            if (TextUtils.isEmpty(tip)) {
                mPresenter?.apply(type, findViewById<EditText>(R.id.et_mark).text.toString(),findViewById<TextView>(R.id.tv_start).text.toString(),findViewById<TextView>(R.id.tv_end).text.toString())
            } else {
                showError(tip)
            }
        }
        // Each edit of the reason rechecks the submit button and refreshes the counter, so 12
        // typed characters show "12/200".
        findViewById<EditText>(R.id.et_mark).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                checkEnabled()
                findViewById<TextView>(R.id.tv_et_tip).text = "${s.length}/200"
            }
        })
        findViewById<LinearLayout>(R.id.ll_type).setOnClickListener {
            showLeaveTypeDialog()
        }
        findViewById<LinearLayout>(R.id.ll_start).setOnClickListener {
            // timeType must be set before showing the picker, because the shared picker's callback
            // reads it to choose the start or end label.
            timeType = 0
            showPickerDialog()
        }
        findViewById<LinearLayout>(R.id.ll_end).setOnClickListener {
            timeType = 1
            showPickerDialog()
        }
    }

    /**
     * 时间格式
     */
    val mSimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    override fun initData() {
        // Starts as the current time in the same pattern the picker writes; each picker selection
        // overwrites it.
        currentDateStr = DateFormat.format("yyyy-MM-dd HH:mm", Date()) as String
    }

    private fun checkEnabled() {
        // Submit is enabled only when checkValue reports nothing missing.
        toolBarRightView.isEnabled = TextUtils.isEmpty(checkValue())
    }

    override fun applySuc() {
        Toast.makeText(this, "申请成功", Toast.LENGTH_SHORT).show()
        // Result code 1 is the value LeaveApprovalActivity checks before reloading its list.
        setResult(1)
        finish()
    }

    private fun checkValue(): String {
        // Fields are checked in a fixed order (type, start, end, reason), and only the first
        // problem is returned; an empty string means every field is filled.
        return when {
            TextUtils.isEmpty(type) -> {
                "没有选择请假类型"
            }
            findViewById<TextView>(R.id.tv_start).text.toString().isEmpty() -> {
                "没有选择开始时间"
            }
            findViewById<TextView>(R.id.tv_end).text.toString().isEmpty()->{
                "没有选择结束时间"
            }
            findViewById<EditText>(R.id.et_mark).text.toString().isEmpty() -> {
                "请填写请假原因"
            }
            else -> ""
        }
    }
    private var currentDateStr = ""
    private var timeType = 0
    private fun setTime(time : String){
        // A timeType other than 0 or 1 leaves both labels unchanged.
        if(timeType==0){
            findViewById<TextView>(R.id.tv_start).text = time
        }else if(timeType==1){
            findViewById<TextView>(R.id.tv_end).text = time
        }
    }
    private var pickerView: TimePickerView? = null
    private fun showPickerDialog() {
        // The picker is built once and reused, so its options, including the minimum date taken at
        // first creation, stay the same for the activity's life.
        if (pickerView == null) {
            val pickerOptions = PickerOptions(PickerOptions.TYPE_PICKER_TIME)
            pickerOptions.textContentCancel = "取消"
            pickerOptions.textColorCancel = Color.parseColor("#999999")
            pickerOptions.textContentConfirm = "确定"
            pickerOptions.textColorConfirm = Color.parseColor("#40AFFE")
            pickerOptions.context = this
            pickerOptions.timeSelectListener =
                OnTimeSelectListener { date, v ->
                    currentDateStr = TimeUtils.milliseconds2String(date!!.time, mSimpleDateFormat)
                    setTime(currentDateStr)
                    checkEnabled()
                } //选中事件回调

            pickerOptions.bgColorWheel = Color.parseColor("#ffffff") //滚轮背景颜色
            pickerOptions.date = Calendar.getInstance() //當前时间
            // The minimum date is the moment the picker was first built, so earlier times cannot
            // be picked.
            pickerOptions.startDate = Calendar.getInstance() //设置最小日期

            pickerOptions.label_year = "年"
            pickerOptions.label_day = "日"
            pickerOptions.label_month = "月"
            pickerOptions.label_hours = "时"
            pickerOptions.label_minutes = "分"
            // Year, month, day, hour and minute wheels are shown; seconds are hidden.
            pickerOptions.type = booleanArrayOf(true, true, true, true, true, false)
            pickerView = TimePickerView(pickerOptions)
        }
        pickerView?.show()
        hideSoftInput1(this)
    }

    /**
     * 请假类型 1事假  2病假
     */
    private var dialog: BottomSheetDialog? = null
    private fun showLeaveTypeDialog() {
        // Built once; each option sets type and the visible label, rechecks the submit button,
        // then dismisses.
        if (dialog == null) {
            dialog = BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme)
            val mView = LayoutInflater.from(this)
                .inflate(R.layout.bottom_sheet_dialog_leave_type, null)
            val tv1 = mView.findViewById<TextView>(R.id.tv_1)
            val tv2 = mView.findViewById<TextView>(R.id.tv_2)
            val tvCancel = mView.findViewById<TextView>(R.id.tv_dismiss)
            tv1.setOnClickListener {
                // "1" goes with the 事假 label and "2" with 病假 as the code sent on submit.
                type = "1"
                findViewById<TextView>(R.id.tv_type).text = "事假"
                checkEnabled()
                dialog?.dismiss()
            }
            tv2.setOnClickListener {
                type = "2"
                findViewById<TextView>(R.id.tv_type).text = "病假"
                checkEnabled()
                dialog?.dismiss()
            }
            tvCancel.setOnClickListener {
                dialog?.dismiss()
            }

            dialog?.setContentView(mView)
        }
        dialog?.show()
    }
}
