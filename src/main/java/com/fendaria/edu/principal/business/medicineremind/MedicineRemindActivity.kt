/*
 * Shows the day's medicine reminders for children, grouped by grade, in an expandable list.
 * initView fixes currentDay, wires refresh, the empty-state text and the adapter, and registers
 * for EventBus events. initData asks the presenter for that day's list, so currentDay must already
 * be set when it runs. The answer arrives in setMedicineBabyList, which refills mList, the list
 * the adapter reads. Pull-to-refresh, tapping the empty text and a successful MedicineRemindEvent
 * all run the same query again.
 */
package com.fendaria.edu.principal.business.medicineremind

import android.content.Intent
import android.view.View

import com.blankj.utilcode.utils.TimeUtils
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.GradeObj
import com.fendaria.edu.principal.domain.MedicineListInfo

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.activity_medicine_remind.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MedicineRemindActivity :
    BaseMvpActivity<MedicineRemindContract.MedicineRemindView, MedicineRemindPresenterImpl>(),
    MedicineRemindContract.MedicineRemindView {

    /**
     * The EE pattern adds the short weekday name in the device locale and is used only for the
     * header. dayFormat gives the plain day string that is sent to the presenter and passed to
     * other screens.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd EE", Locale.getDefault())
    private val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

     /**
      * Nothing in this class changes the value after initView, so the screen keeps the day it was
      * opened on.
      */
     var currentDay = ""

    override fun getContentViewId(): Int = R.layout.activity_medicine_remind

    override fun initPresenter(): MedicineRemindPresenterImpl = MedicineRemindPresenterImpl()

    override fun initView() {
        setToolBarCenterTitle("吃药提醒")
        setToolBarRightText("历史记录", View.OnClickListener {
            startActivity(Intent(this, MedicineRemindHistoryActivity::class.java).putExtra("today", currentDay))
        })
        currentDay = TimeUtils.milliseconds2String(System.currentTimeMillis(), dayFormat)
        tv_date.text = TimeUtils.milliseconds2String(System.currentTimeMillis(), dateFormat)
        // Each child tap opens that child's screen with its studentId and the same day the list
        // was loaded for.
        mAdapter = MedicineRemindElvAdapter(mList, this) {
            startActivity(
                Intent(this, MedicineRemindBabyActivity::class.java).putExtra(
                    "studentId",
                    it.studentId
                ).putExtra("day", currentDay)
            )
        }
        elv.setAdapter(mAdapter)
        srl.setColorSchemeResources(R.color.colorDefault)
        srl.setOnRefreshListener {
            initData()
        }
        tv_no_data.setOnClickListener {
            initData()
        }

        // Paired with unregister in onDestroy. Without this call, onSucEvent never receives
        // events.
        EventBus.getDefault().register(this)
    }

     /**
      * The adapter holds this same list instance, so it is updated in place with clear and addAll,
      * followed by a notify call. Assigning a new list would leave the adapter showing the old
      * data.
      */
     private val mList = mutableListOf<GradeObj>()
     lateinit var mAdapter: MedicineRemindElvAdapter

    override fun initData() {
        mPresenter?.getMedicineBabyList(currentDay)
    }

     override fun setMedicineBabyList(list: List<GradeObj>) {
        // The reply has arrived, so the spinner started by a pull is stopped whether the list is
        // empty or not.
        srl.isRefreshing = false
        mList.clear()
        mList.addAll(list)
        if (mList.isEmpty()) {
            elv.visibility = View.GONE
            tv_no_data.visibility = View.VISIBLE
        } else {
            elv.visibility = View.VISIBLE
            tv_no_data.visibility = View.GONE
        }
        mAdapter.notifyDataSetChanged()
        // Groups are expanded after every load. For example, a reply with 3 grades expands indices
        // 0, 1 and 2.
        val groupCount = mAdapter.groupCount
        for (i in 0 until groupCount) {
            elv.expandGroup(i);//Expand by default
        }
    }

     /**
      * These contract callbacks serve other screens that share the presenter and have no use here.
      */
     override fun setMedicineList(info: MedicineListInfo) {
    }

     override fun setMedicineHistory(info: MedicineListInfo) {
    }

     override fun confirmMedicineSuc() {
    }

     override fun setMedicineCalender(list: List<String>) {
    }

    override fun setHistoryLastDay(lastDay: String) {
    }

     override fun showError(error: String) {
        super.showError(error)
        // Failures stop the spinner as well, so a failed refresh does not leave it turning.
        srl.isRefreshing = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSucEvent(event: MedicineRemindEvent) {
        // Only successful events trigger a reload.
        if (event.isSuc) {
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
