/*
 * Shows one student's medicine doses for a single day and lets a staff member confirm a dose as
 * taken. initView reads the student id and day from the intent, wires the adapter and list, and
 * initData asks the presenter for the day's list. The presenter answers in setMedicineList, which
 * replaces mList, copies header fields into the shared studentObj and redraws. Confirming a dose
 * goes through a dialog to confirmMedicine, and confirmMedicineSuc reloads the list and notifies
 * other screens.
 */
package com.fendaria.edu.principal.business.medicineremind

import android.content.Intent
import android.view.View
import com.blankj.utilcode.utils.TimeUtils
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.listener.OnCommonDialogListener
import com.fendaria.edu.library.ui.RecyclerViewRelativeLayout
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.common.AlbumActivity
import com.fendaria.edu.principal.domain.ClassObj
import com.fendaria.edu.principal.domain.GradeObj
import com.fendaria.edu.principal.domain.MedicineListInfo
import com.fendaria.edu.principal.domain.MedicineObj
import com.fendaria.edu.principal.domain.StudentObj
import com.fendaria.edu.principal.ui.dialog.CommonDialog
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class MedicineRemindBabyActivity : BaseMvpActivity<MedicineRemindContract.MedicineRemindView, MedicineRemindPresenterImpl>(), MedicineRemindContract.MedicineRemindView {

    lateinit var mAdapter: MedicineRemindBabyAdapter
    var studentId = ""
    /**
     * Must be in yyyy-MM-dd form, because setMedicineList parses it with that pattern to build the
     * header date.
     */
    var day = ""
    private val mList = ArrayList<MedicineObj>()
    /**
     * Starts with empty fields, and the adapter keeps this same instance, so it must be changed
     * field by field and never reassigned.
     */
    var studentObj = StudentObj("", "", "", "", "", "", "", "", "", "", "", "", "",
        ClassObj("", "", ""), GradeObj("", "", ArrayList()), "" , ArrayList(), ""
    )
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd EE", Locale.getDefault())

    override fun initPresenter(): MedicineRemindPresenterImpl {
        return MedicineRemindPresenterImpl()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_medicine_remind_baby
    }

    override fun initView() {
        setToolBarCenterTitle("吃药提醒")
        // Opens the history screen for the same student and day that this screen shows.
        setToolBarRightText("历史记录", View.OnClickListener {
            startActivity(
                Intent(this, MedicineRemindBabyHistoryActivity::class.java)
                    .putExtra("studentId", studentId)
                    .putExtra("day", day)
            )
        })
        // Both extras must be read before initData runs, since the presenter request uses them.
        studentId = intent.getStringExtra("studentId")
        day = intent.getStringExtra("day")
        mAdapter = MedicineRemindBabyAdapter(studentObj, mList, 0, {
            // AlbumActivity gets the tapped image as both the current image and the only entry in
            // the list, so it shows that single picture.
            val albumInfo = JSONObject()
            albumInfo.put("currentImg", it)
            albumInfo.put("totalImg", JSONArray().apply { put(it) })
            val intent = Intent(this, AlbumActivity::class.java).apply {
                putExtra("albumInfo", albumInfo.toString())
            }
            startActivity(intent)
        }, {
            // The message names the dose's due time; the cancel button only closes the dialog.
            CommonDialog(
                "提示","已完成${it.shouldTakenTime}的吃药",
                "取消", "确定",
                object : OnCommonDialogListener{
                    override fun onLeftClick() {
                    }

                    override fun onRightClick() {
                        // `it` is the clicked dose item, so its medicineId identifies which dose
                        // to confirm.
                        mPresenter?.confirmMedicine(it.medicineId, studentId)
                    }

                }
            ).show(supportFragmentManager,"mConfirmDialog")
        })
        findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).run {
            recyclerView.adapter = mAdapter
            setColorSchemeResources(R.color.colorDefault)
                .setNoDataDesc("暂无吃药记录")
                .setPageNum(1000)
                .setListener({ initData() }, {})
        }
    }

    override fun initData() {
        mPresenter?.getMedicineList(studentId, day)
    }

    override fun setMedicineList(info: MedicineListInfo) {
        // Stops the refresh spinner first, whether or not the list came back empty.
        findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).setRefreshing(false)
        // A list of 3 doses replaces mList and sets both update size and current total to 3; an
        // empty list clears mList and sets the total to 0.
        if (info.medicineList.isNotEmpty()) {
            mList.run {
                clear()
                addAll(info.medicineList)
            }
            findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).run {
                setUpdateSize(mList.size)
                    .setCurrentTotal(mList.size)
            }
        } else {
            mList.clear()
            findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).setCurrentTotal(0)
        }
        // The adapter shares studentObj, so update it in place for the header
        studentObj.classObj.className = info.studentObj.classObj.className
        studentObj.gradeObj.gradeName = info.studentObj.gradeObj.gradeName
        studentObj.studentName = info.studentObj.studentName
        studentObj.gender = info.studentObj.gender
        studentObj.picture = info.studentObj.picture
        // Shows the requested day (yyyy-MM-dd). EE adds the weekday in the device locale.
        studentObj.mDate = TimeUtils.milliseconds2String(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(day).time, dateFormat)
        mAdapter.notifyDataSetChanged()
    }

    override fun setMedicineBabyList(list: List<GradeObj>) {
    }

    override fun setHistoryLastDay(lastDay: String) {
    }

    override fun setMedicineHistory(info: MedicineListInfo) {

    }

    override fun confirmMedicineSuc() {
        // Reloads from the presenter so the confirmed dose shows its new state.
        initData()
        // The day's list in MedicineRemindActivity shows the dose as taken too.
        EventBus.getDefault().post(MedicineRemindEvent(true))
    }

    override fun showError(error: String) {
        super.showError(error)
        // Also stops the spinner on failure, so a failed refresh does not keep spinning.
        findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).setRefreshing(false)
    }

    override fun setMedicineCalender(list: List<String>) {
    }
}
