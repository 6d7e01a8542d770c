/*
 * Shows the campus's grades in a refreshable list, where each grade carries its classes, and each
 * class carries its teacher and student entries. From that list the user can add, edit or delete
 * grades and classes, or open a teacher or student page. initData asks the presenter for data, and
 * the result arrives through setList, which refills the list shared with the adapter. Deletes pass
 * through a confirmation CommonDialog to the presenter, whose success callbacks reload the list.
 * Add and edit screens are started for a result, and both their return and a successful
 * CampusManageImgUpdateEvent trigger another initData, so the EventBus registration in initView
 * must be paired with the unregister in onDestroy.
 */
package com.fendaria.edu.principal.business.campusmanage

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.library.listener.OnCommonDialogListener
import com.fendaria.edu.library.ui.divider.RecycleViewDivider
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.address.AddressBabyInfoActivity
import com.fendaria.edu.principal.business.address.AddressCheckPhotoActivity
import com.fendaria.edu.principal.domain.Class
import com.fendaria.edu.principal.domain.Grade
import com.fendaria.edu.principal.domain.Teacher
import com.fendaria.edu.principal.ui.dialog.CommonDialog

import kotlinx.android.synthetic.main.activity_campus_manage.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CampusManageActivity : BaseMvpActivity<CampusManageContract.CampusManageView, CampusManagePresenterImpl>(),
    CampusManageContract.CampusManageView {
    /**
     * Assigned in initView, so setList and the sheet callbacks must not run before initView.
     */
    lateinit var mAdapter: CampusManageAdapter
    /**
     * The same list object is handed to the adapter, so setList changes it in place instead of
     * replacing the reference.
     */
    val mList: MutableList<Grade> = ArrayList()

    /**
     * Built once on first use and reused for every grade, with its per-grade listeners set again
     * on each show.
     */
    private var gradeDialog: BottomSheetDialog? = null
    private var cannotDeleteGradeDialog: CommonDialog? = null

    private var classDialog: BottomSheetDialog? = null
    private var cannotDeleteClassDialog: CommonDialog? = null

    override fun initPresenter(): CampusManagePresenterImpl {
        return CampusManagePresenterImpl()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_campus_manage
    }

    override fun initView() {
        setToolBarCenterTitle("校园管理")
        // The "添加" toolbar action opens the dropdown with the add-grade and add-class entries.
        setToolBarRightText("添加", View.OnClickListener { showPopupWindow() })
        // The adapter callbacks, in order: tap on a grade, tap on a class (with its grade), tap on
        // a teacher id, and tap on a student id.
        mAdapter = CampusManageAdapter(
            R.layout.item_grade, mList, this,
            { showGradeDialog(it) },
            { data, grade -> showClassDialog(data, grade) }
            ,
            {
                // The adapter passes the tapped teacher's id.
                this.startActivity(Intent(this, AddressCheckPhotoActivity::class.java)
                    .putExtra("teacherId", it)
                    .putExtra("type", 0))
            },
            {
                // Student taps open the baby info page keyed by the student id.
                this.startActivity(Intent(this, AddressBabyInfoActivity::class.java)
                    .putExtra("student_id", it))
            }
        )

        rv.layoutManager = LinearLayoutManager(this)
        rv.addItemDecoration(RecycleViewDivider(this, 0))
        rv.adapter = mAdapter

        srl.setColorSchemeResources(R.color.colorDefault)
        // Pull-to-refresh reloads, and the spinner is stopped again in either setList or
        // showError.
        srl.setOnRefreshListener { initData() }

        // Lets onSucEvent receive upload results until onDestroy unregisters this activity.
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        mPresenter?.getList()
    }

    /**
     * An empty result clears the list and leaves the adapter with no rows.
     */
    override fun setList(mList: List<Grade>) {
        srl.isRefreshing = false
        this.mList.clear()
        this.mList.addAll(mList)
        mAdapter.notifyDataSetChanged()
    }

    override fun addGradeSuc(mGrade: Grade) {
    }

    override fun updateGradeSuc() {

    }

    /**
     * The name is only logged. The sheet was already dismissed when delete was tapped, so this
     * check only matters if it was reopened meanwhile.
     */
    override fun deleteGradeSuc(grade_name: String) {
        loge("删除年级\"$grade_name\"成功")
        Toast.makeText(this, "已删除", Toast.LENGTH_SHORT).show()
        if (gradeDialog != null && gradeDialog!!.isShowing) {
            gradeDialog?.dismiss()
        }
        initData()
    }

    override fun addClassSuc(mGrade: Grade) {

    }

    override fun updateClassSuc() {

    }

    override fun deleteClassSuc(class_name: String) {
        loge("删除班级\"$class_name\"成功")
        Toast.makeText(this, "已删除", Toast.LENGTH_SHORT).show()
        if (classDialog != null && classDialog!!.isShowing) {
            classDialog?.dismiss()
        }
        initData()
    }

    override fun setGradeList(mGradeList: List<Grade>) {

    }

    override fun setClassList(mClassList: List<Class>) {

    }

    override fun setTeacherList(mTeacherList: List<Teacher>) {

    }

    /**
     * Stops the refresh spinner on failure too, otherwise it would keep spinning after a failed
     * load.
     */
    override fun showError(error: String) {
        super.showError(error)
        srl.isRefreshing = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 0 is used for add screens and request 1 for edit screens, and a reload happens
        // only when the result code equals the request code. Because 0 is also
        // Activity.RESULT_CANCELED, backing out of an add screen reloads as well.
        if (requestCode == 0 && resultCode == 0) {
            initData()
        } else if (requestCode == 1 && resultCode == 1) {
            initData()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showGradeDialog(grade: Grade) {
        // The dismiss button's listener does not depend on the grade, so it is attached only when
        // the sheet is first inflated.
        if (gradeDialog == null) {
            gradeDialog = BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme)
            val dialog_view =
                LayoutInflater.from(this).inflate(R.layout.bottom_sheet_dialog_edit_grade, null)
            dialog_view.findViewById<TextView>(R.id.tv_dismiss).setOnClickListener {
                gradeDialog?.dismiss()
            }
            gradeDialog?.setContentView(dialog_view)
        }
        // For a grade named A with 3 classes, the title reads "A共3个班级".
        gradeDialog?.findViewById<TextView>(R.id.tv_grade)
            ?.let { it.text = grade.gradeName + "共" + grade.classes.size + "个班级" }
        // Listeners are replaced on every show, so the closures capture the grade just tapped
        // instead of the first one.
        gradeDialog?.findViewById<TextView>(R.id.tv_edit_grade)?.let {
            it.setOnClickListener {
                // Type 1 with request code 1 opens the grade screen in edit mode with the current
                // name and id.
                this.startActivityForResult(
                    Intent(
                        this,
                        CampusManageGradeActivity::class.java
                    ).putExtra("type", 1)
                        .putExtra("name", grade.gradeName)
                        .putExtra("id", grade.gradeId), 1
                )
                this.gradeDialog?.dismiss()
            }
        }
        gradeDialog?.findViewById<TextView>(R.id.tv_add_class)?.let {
            it.setOnClickListener {
                // Type 0 with request code 0 opens the add-class screen with this grade already
                // chosen.
                this.startActivityForResult(
                    Intent(
                        this,
                        CampusManageClassActivity::class.java
                    ).putExtra("type", 0)
                        .putExtra("grade_name", grade.gradeName)
                        .putExtra("grade_id", grade.gradeId), 0
                )
                this.gradeDialog?.dismiss()
            }
        }
        gradeDialog?.findViewById<TextView>(R.id.tv_delete_grade)?.let {
            it.setOnClickListener {
                // A grade that still has any class cannot be deleted, and only an info dialog is
                // shown.
                if (grade.classes.isNotEmpty()) {
                    showCannotDeleteGradeDialog()
                } else {
                    CommonDialog(content = "确认删除该年级吗？",
                        mListener = object : OnCommonDialogListener {
                            override fun onLeftClick() {
                                //取消删除过程
                            }

                            // The name passed here is handed back to deleteGradeSuc for logging.
                            override fun onRightClick() {
                                //传入 id 和 名字
                                mPresenter?.deleteGrade(grade.gradeId, grade.gradeName)
                            }
                        }
                    ).show(supportFragmentManager, "mDeleteGradeDialog")
                }
                // The sheet closes in both branches, before the confirmation dialog is answered.
                this.gradeDialog?.dismiss()
            }
        }
        gradeDialog?.show()
    }

    /**
     * Works like showGradeDialog but for one class, and it also needs the parent grade for the
     * edit extras.
     */
    private fun showClassDialog(data: Class, grade: Grade) {
        if (classDialog == null) {
            classDialog = BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme)
            val dialog_view =
                LayoutInflater.from(this).inflate(R.layout.bottom_sheet_dialog_edit_class, null)
            dialog_view.findViewById<TextView>(R.id.tv_dismiss).setOnClickListener {
                classDialog?.dismiss()
            }
            classDialog?.setContentView(dialog_view)
        }
        classDialog?.findViewById<TextView>(R.id.tv_class_name)?.let { it.text = data.className }
        classDialog?.findViewById<TextView>(R.id.tv_edit_class)?.let {
            it.setOnClickListener {
                this.startActivityForResult(
                    Intent(
                        this,
                        CampusManageClassActivity::class.java
                    )
                        .putExtra("type", 1)
                        .putExtra("class_id", data.id)
                        .putExtra("class_name", data.className)
                        .putExtra("grade_id", grade.gradeId)
                        .putExtra("grade_name", grade.gradeName)
                        .putExtra("student_limit", data.studentLimit)
                        .putExtra(
                            "teacher_id",
                            if (data.students.size > 0 && data.students[0].type == "2") {
                                data.students[0].id
                            } else ""
                        )
                        .putExtra(
                            "teacher_name",
                            if (data.students.size > 0 && data.students[0].type == "2") {
                                data.students[0].name
                            } else ""
                        ), 1
                )
                classDialog?.dismiss()
            }
        }
        classDialog?.findViewById<TextView>(R.id.tv_delete_class)?.let {
            it.setOnClickListener {
                // Any entry in students, including a teacher entry, blocks deletion of the class.
                if (data.students.size > 0) {
                    showCannotDeleteClassDialog()
                } else {
                    CommonDialog(content = "确认删除该班级吗？",
                        mListener = object : OnCommonDialogListener {
                            override fun onLeftClick() {
                                //取消删除过程
                            }

                            // The class name passed here is handed back to deleteClassSuc for
                            // logging.
                            override fun onRightClick() {
                                //传入 id 和 名字
                                mPresenter?.deleteClass(data.id, data.className)
                            }
                        }
                    ).show(supportFragmentManager, "mDeleteClassDialog")
                }
                this.classDialog?.dismiss()
            }
        }
        classDialog?.show()
    }

    private fun showCannotDeleteGradeDialog() {
        // The info dialog is created once and the same instance is shown again under the same tag
        // on later attempts.
        if (cannotDeleteGradeDialog == null) {
            cannotDeleteGradeDialog = CommonDialog(
                content = "该年级下存在班级，\n请先删除班级再删除年级",
                rightStr = "我知道了",
                isHideLeft = true
            )
        }
        cannotDeleteGradeDialog?.show(supportFragmentManager, "cannotDeleteGradeDialog")
    }

    private fun showCannotDeleteClassDialog() {
        // Same caching as the grade variant, with the message telling the user to remove the
        // teachers and students first.
        if (cannotDeleteClassDialog == null) {
            cannotDeleteClassDialog = CommonDialog(
                content = "该班级下存在老师或学生，\n请先删除老师和学生再删除班级",
                rightStr = "我知道了",
                isHideLeft = true
            )
        }
        cannotDeleteClassDialog?.show(supportFragmentManager, "cannotDeleteClassDialog")
    }

    private var mPopupWindow: PopupWindow? = null

    @SuppressLint("NewApi")
    private fun showPopupWindow() {
        // Built once. The fourth constructor argument makes the popup focusable, and outside
        // touches are allowed to dismiss it.
        if (mPopupWindow == null) {
            val popupView = LayoutInflater.from(this).inflate(R.layout.pop_campus_manage, null)
            mPopupWindow = PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true)

            popupView.findViewById<LinearLayout>(R.id.ll_add_grade).setOnClickListener {
                // Both popup entries open their screens in add mode with request code 0, so a
                // matching result code 0 reloads the list.
                this.startActivityForResult(Intent(this, CampusManageGradeActivity::class.java).putExtra("type", 0), 0)
                mPopupWindow?.dismiss()
            }
            popupView.findViewById<LinearLayout>(R.id.ll_add_class).setOnClickListener {
                this.startActivityForResult(Intent(this, CampusManageClassActivity::class.java).putExtra("type", 0), 0)
                mPopupWindow?.dismiss()
            }

            mPopupWindow?.isOutsideTouchable = true
            mPopupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            mPopupWindow?.setOnDismissListener {

            }
        }
        // Drops below the toolbar's right view, shifted 22 pixels down.
        mPopupWindow?.showAsDropDown(getToolBarRightView(), 0, 22)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSucEvent(event: CampusManageImgUpdateEvent) {
        // Failed events are ignored, and only a successful one reloads the grade list.
        if (event.isSuc) {
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in initView so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }
}
