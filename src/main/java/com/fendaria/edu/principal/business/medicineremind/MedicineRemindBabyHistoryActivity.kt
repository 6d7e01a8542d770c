/*
 * Shows one student's medicine-reminder history for a given day as a paged list that can be
 * refreshed. initView reads the student and day from the intent and builds the adapter over mList
 * and studentObj. It also wires pull-to-refresh to initData, and load-more to loadData with the
 * last entry's medicineId as the cursor. The presenter answers through setMedicineHistory, which
 * fills the list, marks date changes and copies the student header fields. The other view
 * callbacks have empty bodies.
 */
package com.fendaria.edu.principal.business.medicineremind

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.utils.TimeUtils
import com.fendaria.edu.library.XcConstants
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.ui.divider.RecycleViewDivider
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.common.AlbumActivity
import com.fendaria.edu.principal.domain.ClassObj
import com.fendaria.edu.principal.domain.GradeObj
import com.fendaria.edu.principal.domain.MedicineListInfo
import com.fendaria.edu.principal.domain.MedicineObj
import com.fendaria.edu.principal.domain.StudentObj

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.activity_medicine_remind_baby_history.*

import org.json.JSONArray
import org.json.JSONObject

/**
 * 用药提醒-历史记录
 */
class MedicineRemindBabyHistoryActivity : BaseMvpActivity<MedicineRemindContract.MedicineRemindView, MedicineRemindPresenterImpl>(), MedicineRemindContract.MedicineRemindView {

    var studentId: String = ""
    var day: String = ""

    /**
     * Gives the date plus the short weekday name in the default locale. Entries from the same
     * calendar day therefore format to equal strings, which is what the date-header comparison
     * relies on.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd EE", Locale.getDefault())

    lateinit var mAdapter: MedicineRemindBabyAdapter
    /**
     * The adapter holds this same list, so it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    private val mList: MutableList<MedicineObj> = mutableListOf() //用于展示的List

    /**
     * Empty student handed to the adapter at construction. setMedicineHistory updates its fields
     * rather than assigning a new object, because the adapter keeps this reference.
     */
    var studentObj: StudentObj = StudentObj("", "", "", "", "", "", "", "", "", "", "", "", "", ClassObj("", "", ""), GradeObj("", "", mutableListOf()), "", mutableListOf(), "")

    override fun initPresenter(): MedicineRemindPresenterImpl = MedicineRemindPresenterImpl()

    override fun getContentViewId(): Int = R.layout.activity_medicine_remind_baby_history

    /**
     * 初始化view
     */
    override fun initView() {
        setToolBarCenterTitle("历史记录")

        // Both values are passed unchanged into every history request.
        studentId = intent.getStringExtra("studentId")
        day = intent.getStringExtra("day")
        // Tapping an image opens AlbumActivity with a JSON payload. Its currentImg is the tapped
        // image, and its totalImg is an array holding just that one image.
        mAdapter = MedicineRemindBabyAdapter(studentObj, mList, 1, {
            run {
                val obj = JSONObject()
                obj.put("currentImg", it)
                val array = JSONArray()
                array.put(it)
                obj.put("totalImg", array)
                val albumIntent = Intent(this@MedicineRemindBabyHistoryActivity, AlbumActivity::class.java)
                albumIntent.putExtra("albumInfo", obj.toString())
                startActivity(albumIntent)
            }

        }, {

        })

        rvrl.recyclerView.adapter = mAdapter

        // The page size set here becomes rvrl.pageNum, which loadData sends as the default row
        // count.
        rvrl.setColorSchemeResources(R.color.colorDefault)
                .setNoDataDesc("暂无历史记录")
                .setPageNum(XcConstants.LIST_ROWS)
                .addItemDecoration(RecycleViewDivider(this@MedicineRemindBabyHistoryActivity, GridLayoutManager.HORIZONTAL, 10, 2))
                .setListener({
                    initData()
                }, {
                    // Paging is cursor based: the next request starts after the last medicineId
                    // already shown.
                    loadData(mList[mList.lastIndex].medicineId)
                })
    }

    override fun initData() {
        // The refresh flag must be set before the request, so that setMedicineHistory clears the
        // old entries instead of appending to them.
        rvrl.setRefresh(true)
        // A cursor of "0" asks for the first page.
        loadData("0")
    }

    /**
     * rows is read from pageNum at call time, so every page requests the same count.
     */
    private fun loadData(last_id: String, rows: String = rvrl.pageNum.toString()) {
        mPresenter?.getMedicineHistory(studentId, day, last_id, rows)
    }


    override fun setMedicineBabyList(list: List<GradeObj>) {

    }

    override fun setMedicineList(info: MedicineListInfo) {


    }

    override fun setMedicineHistory(info: MedicineListInfo) {
        rvrl.setRefreshing(false)
        // On a refresh the list is replaced; on load-more the new page is appended.
        if (rvrl.isRefresh) {
            mList.clear()
        }
        mList.addAll(info.medicineList)
        // The whole list is re-scanned each time, so the boundary between the old and the new page
        // is also checked. For example, dates A, A, B give isShowDate values true, false, true.
        for (i in 0 until mList.size) {
            mList[i].mDate = TimeUtils.milliseconds2String(TimeUtils.string2Milliseconds(mList[i].updatedAt), dateFormat)
            if (i == 0) {
                mList[i].isShowDate = true
            } else {
                mList[i].isShowDate = mList[i].mDate != mList[i - 1].mDate
            }
        }

        studentObj.classObj.className = info.studentObj.classObj.className
        studentObj.gradeObj.gradeName = info.studentObj.gradeObj.gradeName
        studentObj.studentName = info.studentObj.studentName
        studentObj.gender = info.studentObj.gender
        studentObj.picture = info.studentObj.picture
        // The header date is the current time, not the date of any entry.
        studentObj.mDate = TimeUtils.milliseconds2String(System.currentTimeMillis(), dateFormat)

        // When there are no entries, the tip text is shown.
        if (mList.isEmpty()) {
            tv_tip.visibility = View.VISIBLE
            tv_tip.text = "暂无历史记录"
            rvrl.setUpdateSize(1)
                    .setCurrentTotal(1)
        } else {
            tv_tip.visibility = View.GONE
            // Both sizes are the full list length, not the length of the page just received.
            rvrl.setUpdateSize(mList.size)
                    .setCurrentTotal(mList.size)
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun confirmMedicineSuc() {

    }

    override fun setMedicineCalender(list: List<String>) {

    }

    override fun setHistoryLastDay(lastDay: String) {

    }
}
