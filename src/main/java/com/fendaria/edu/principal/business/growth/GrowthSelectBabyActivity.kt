/*
 * Lists the students of one class and opens a growth screen for the tapped one. initView reads the
 * title and class id from the launching intent and connects the RecyclerView to an adapter backed
 * by mList. initData then requests the class's students, and setStudentList copies the result into
 * mList and refreshes the view. getStudentList needs class_id and setStudentList needs mAdapter,
 * and both are set in initView.
 */
package com.fendaria.edu.principal.business.growth

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.fendaria.edu.library.base.BaseActivity
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.library.ui.divider.RecycleViewDivider
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.data.DataRepository
import com.fendaria.edu.principal.domain.StudentInfo

import kotlinx.android.synthetic.main.activity_growth_select_baby.*

class GrowthSelectBabyActivity : BaseActivity() {
    // Shared with mAdapter and changed in place, so the adapter sees every reload.
    private val mList = mutableListOf<StudentInfo>()
    lateinit var mAdapter: GrowthSelectStudentAdapter
    private var class_id = ""

    override fun getContentViewId(): Int = R.layout.activity_growth_select_baby

    override fun initView() {

        setToolBarCenterTitle(intent.getStringExtra("title")!!)

        // The !! throws if the intent carries no class_id.
        class_id = intent.getStringExtra("class_id")!!

        rv.layoutManager = LinearLayoutManager(this)
        rv.addItemDecoration(RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL))
        mAdapter = GrowthSelectStudentAdapter(R.layout.item_select_student, mList) {
            startActivity(Intent(this, GrowthActivity::class.java)
                    .putExtra("student_id", it.id))
        }
        rv.adapter = mAdapter
    }

    override fun initData() {
        getStudentList(class_id)
    }

    private fun getStudentList(class_id: String) {
        DataRepository.instance.service.getStudentList(
                DataRepository.instance.generalRequestBody("ids" to class_id))
                .rxRequest({
                    setStudentList(it)
                }, this)
    }

    private fun setStudentList(data: List<StudentInfo>) {
        mList.clear()
        mList.addAll(data)
        tv_no_data.visibility = if (data.isEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Needed because mList was changed in place, and the adapter is not told about that
        // otherwise.
        mAdapter.notifyDataSetChanged()
    }

}
