/*
 * Collects a release date, an end date and a class selection for one item, then sends them to the
 * presenter call that matches the integer type from the launching intent. initView reads info_id
 * and type, sets the title, and wires the toolbar publish action and three row taps; initData asks
 * the presenter for the user's classes, which come back through setUserClass. The date pickers
 * write formatted text into two views, and publishing reads that text back. Class ids arrive from
 * EditorSelectClassActivity in onActivityResult, and releaseSuc returns to a list screen and
 * finishes.
 */
package com.fendaria.edu.principal.business.editor

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Toast
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.utils.TimeUtils
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.hideSoftInput1
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.classfunction.ClassFunctionActivity
import com.fendaria.edu.principal.business.style.StyleActivity
import com.fendaria.edu.principal.domain.GradeInfo
import kotlinx.android.synthetic.main.activity_editor_release_setting.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class EditorReleaseSettingActivity : BaseMvpActivity<EditorReleaseContract.EditorReleaseView, EditorReleasePresenterImpl>(), EditorReleaseContract.EditorReleaseView {

    /**
     * Read from the intent in initView and passed unchanged as the first argument of every release
     * call.
     */
    var info_id: String = ""
    /**
     * Picks both the title and the presenter method: 2 notice, 7 activity, 8 vote, 12 class news,
     * 11 nursery news. With the default -1 or any other value there is no title, and publish
     * passes validation but makes no call.
     */
    var type: Int = -1
    /**
     * Empty until a selection returns from EditorSelectClassActivity; while empty, publishing
     * stops at the class check. It is also sent to that screen as an extra.
     */
    var class_ids: String = ""
    var mGradeList: List<GradeInfo> = emptyList()
    private var mStartTimePicker: TimePickerView? = null
    private var mEndTimePicker: TimePickerView? = null
    /**
     * Shared by both pickers, so the release and end texts are year-month-day strings such as
     * four-digit year, dash, two-digit month, dash, two-digit day.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    override fun initPresenter(): EditorReleasePresenterImpl {
        return EditorReleasePresenterImpl()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_editor_release_setting
    }

    override fun initView() {
        info_id = intent.getStringExtra("info_id")
        type = intent.getIntExtra("type", -1)
        when (type) {
            2 -> setToolBarCenterTitle("公告设置")
            7 -> setToolBarCenterTitle("活动设置")
            8 -> setToolBarCenterTitle("投票设置")
            12 -> setToolBarCenterTitle("班级风采设置")
            11 -> setToolBarCenterTitle("校园风采设置")
        }
        // Checks run in order release date, end date, then classes; the first empty one shows its
        // toast and returns, so the presenter is only called when all three are filled.
        setToolBarRightText("发布", {
            if (tv_release_time.text.toString().length == 0) {
                Toast.makeText(this, "请选择发布日期", Toast.LENGTH_SHORT).show()
                return@setToolBarRightText
            }
            if (tv_end_time.text.toString().length == 0) {
                Toast.makeText(this, "请选择结束日期", Toast.LENGTH_SHORT).show()
                return@setToolBarRightText
            }
            if (class_ids.length == 0) {
                Toast.makeText(this, "请选择班级", Toast.LENGTH_SHORT).show()
                return@setToolBarRightText
            }
            when (type) {
                8 -> {
                    mPresenter?.releaseVote(info_id, tv_release_time.text.toString(), tv_end_time.text.toString(), class_ids)
                }
                2 -> {
                    mPresenter?.releaseNotice(info_id, tv_release_time.text.toString(), tv_end_time.text.toString(), class_ids)
                }
                7 -> {
                    mPresenter?.releaseActivity(info_id, tv_release_time.text.toString(), tv_end_time.text.toString(), class_ids)
                }
                12 -> {
                    mPresenter?.releaseClassNews(info_id, tv_release_time.text.toString(), tv_end_time.text.toString(), class_ids)
                }
                11 -> {
                    mPresenter?.releaseNurseryNews(info_id, tv_release_time.text.toString(), tv_end_time.text.toString(), class_ids)
                }
            }
        })
        ll_release_time.setOnClickListener {
            showStartTimePicker()
        }
        ll_end_time.setOnClickListener {
            showEndTimePicker()
        }
        ll_class.setOnClickListener {
            // Request code 100 must match the check in onActivityResult, and the current class_ids
            // go along with the request.
            startActivityForResult(Intent(this@EditorReleaseSettingActivity, EditorSelectClassActivity::class.java).putExtra("class_ids", class_ids), 100)
        }
    }

    override fun initData() {
        mPresenter?.getUserClass()
    }

    override fun setUserClass(list: List<GradeInfo>) {
        mGradeList = list
    }

    override fun releaseSuc() {
        Toast.makeText(this, "发布成功，请等待审核", Toast.LENGTH_SHORT).show()
        // Types 12 and 11 go back to StyleActivity and every other type to ClassFunctionActivity;
        // CLEAR_TOP drops activities above an existing instance of the target, and finish closes
        // this screen too.
        if (type == 12 || type == 11) {
            startActivity(Intent(this, StyleActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        } else {
            startActivity(Intent(this, ClassFunctionActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }
        finish()
    }

    private fun showStartTimePicker() {
        // The picker is built only on the first tap and reused afterwards, so a second tap shows
        // the same instance with its earlier state.
        if (mStartTimePicker == null) {
            val pickerOptions = PickerOptions(PickerOptions.TYPE_PICKER_TIME)
            with(pickerOptions) {
                textContentTitle = "发布日期"
                textContentCancel = "取消"
                textColorCancel = Color.parseColor("#999999")
                textContentConfirm = "确定"
                textColorConfirm = Color.parseColor("#40AFFE")
                context = this@EditorReleaseSettingActivity
                timeSelectListener = object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date, v: View?) {
                        tv_release_time.text = TimeUtils.milliseconds2String(date.time, dateFormat)
                    }
                }
                // date sets the initially shown day and startDate the earliest selectable day;
                // both are taken when the picker is built, so days before the first tap cannot be
                // chosen.
                date = Calendar.getInstance()
                label_year = "年"
                label_day = "日"
                label_month = "月"
                startDate = Calendar.getInstance()
            }
            mStartTimePicker = TimePickerView(pickerOptions)
        }
        mStartTimePicker?.show()
        hideSoftInput1()
    }

    private fun showEndTimePicker() {
        // Built the same way as the release picker; its earliest day is its own creation day, not
        // the chosen release date.
        if (mEndTimePicker == null) {
            val pickerOptions = PickerOptions(PickerOptions.TYPE_PICKER_TIME)
            with(pickerOptions) {
                textContentTitle = "结束日期"
                textContentCancel = "取消"
                textColorCancel = Color.parseColor("#999999")
                textContentConfirm = "确定"
                textColorConfirm = Color.parseColor("#40AFFE")
                context = this@EditorReleaseSettingActivity
                timeSelectListener = object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date, v: View?) {
                        tv_end_time.text = TimeUtils.milliseconds2String(date.time, dateFormat)
                    }
                }
                date = Calendar.getInstance()
                label_year = "年"
                label_day = "日"
                label_month = "月"
                startDate = Calendar.getInstance()
            }
            mEndTimePicker = TimePickerView(pickerOptions)
        }
        mEndTimePicker?.show()
        hideSoftInput1()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both request and result code must be 100; a cancelled return such as the back key gives
        // a different result code, leaving the previous class_ids and label unchanged.
        if (requestCode == 100 && resultCode == 100) {
            if (data != null) {
                class_ids = data.getStringExtra("class_ids")
                // The names only fill the label; only class_ids is sent when publishing.
                tv_class.text = data.getStringExtra("class_names")
            }
        }
    }
}
