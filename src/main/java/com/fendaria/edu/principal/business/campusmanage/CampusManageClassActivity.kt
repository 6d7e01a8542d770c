/*
 * Implements a screen for adding a class to a grade or editing and deleting an existing one,
 * driven by a presenter through the CampusManage contract. Intent extras set the mode and seed the
 * fields, and initData asks the presenter for grades and teachers. Their callbacks fill paired
 * object and name lists that back two option pickers, built on first use. Picking writes the
 * chosen id and name into the fields; save validates the inputs and calls addClass or updateClass.
 * Success callbacks set a result code and finish.
 */
package com.fendaria.edu.principal.business.campusmanage

import android.view.View
import android.widget.Toast

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.hideSoftInput1
import com.fendaria.edu.library.listener.OnCommonDialogListener
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.Class
import com.fendaria.edu.principal.domain.Grade
import com.fendaria.edu.principal.domain.Teacher
import com.fendaria.edu.principal.ui.dialog.CommonDialog
import kotlinx.android.synthetic.main.activity_campus_manage_class.*

class CampusManageClassActivity : BaseMvpActivity<CampusManageContract.CampusManageView, CampusManagePresenterImpl>(),
    CampusManageContract.CampusManageView {

    // getIntExtra yields -1 when no mode is passed; then no title is set, and save runs its checks
    // but calls neither presenter method.
    var type: Int? = -1
    // getStringExtra returns null for a missing extra, so these fields can be null after initView;
    // the pickers later overwrite the grade and teacher values.
    var class_id: String? = ""
    var class_name: String? = ""
    var grade_id: String? = ""
    var grade_name: String? = ""
    var student_limit: String? = ""
    var teacher_id: String? = ""
    var teacher_name: String? = ""

    // Kept index-aligned with mTeacherNameList, because the picker reports a row index into the
    // name list and that index is used to read mTeacherList.
    var mTeacherList: MutableList<Teacher> = ArrayList()
    var mTeacherNameList: MutableList<String> = ArrayList()

    // Built on the first click and reused after that, so the same instance is shown on later
    // clicks.
    var mTeacherPicker: OptionsPickerView<String>? = null

    var mGradeList: MutableList<Grade> = ArrayList()
    var mGradeNameList: MutableList<String> = ArrayList()

    var mGradePicker: OptionsPickerView<String>? = null

    override fun initPresenter(): CampusManagePresenterImpl {
        return CampusManagePresenterImpl()
    }

    override fun getContentViewId() = R.layout.activity_campus_manage_class

    // Leaving needs confirmation; only the right-hand button runs the base back action.
    override fun onClickBack() {
        CommonDialog(content = "是否放弃当前编辑内容？", leftStr = "取消", rightStr = "放弃",
            mRightListener = {
                super.onClickBack()
            }).show(supportFragmentManager, "commonDialog")
    }

    override fun initView() {

        class_id = intent.getStringExtra("class_id")
        class_name = intent.getStringExtra("class_name")
        grade_id = intent.getStringExtra("grade_id")
        grade_name = intent.getStringExtra("grade_name")
        student_limit = intent.getStringExtra("student_limit")
        teacher_id = intent.getStringExtra("teacher_id")
        teacher_name = intent.getStringExtra("teacher_name")
        // 0: add a class, 1: edit an existing class
        type = intent.getIntExtra("type", -1)

        // The grade is shown in both modes, so an add can start with a grade chosen by the caller.
        tv_grade_name.text = grade_name

        if (type == 0) {
            setToolBarCenterTitle("添加班级")
        } else if (type == 1) {
            setToolBarCenterTitle("修改班级信息")

            et_class_name.setText(class_name)
            et_student_num.setText(student_limit)
            tv_teacher_name.text = teacher_name
            btn_delete.visibility = View.VISIBLE
        }
        // Checks run in order (grade, trimmed name, student count), and the first failure returns
        // with a toast. A blank-only name is cleared; the count is not trimmed; teacher_id may
        // still be null or empty and is passed as is.
        setToolBarRightText("保存") {
            if (grade_id.isNullOrEmpty()) {
                Toast.makeText(this@CampusManageClassActivity, "未选择年级", Toast.LENGTH_SHORT).show()
                return@setToolBarRightText
            }
            if (et_class_name.text.toString().trim().isEmpty()) {
                Toast.makeText(this@CampusManageClassActivity, "请输入班级名称", Toast.LENGTH_SHORT).show()
                et_class_name.setText("")
                return@setToolBarRightText
            }
            if (et_student_num.text.toString().isEmpty()) {
                Toast.makeText(this@CampusManageClassActivity, "请输入学生数量", Toast.LENGTH_SHORT).show()
                return@setToolBarRightText
            }

            if (type == 0) {
                // The first check returned on null or empty, so grade_id is non-null here.
                mPresenter?.addClass(et_class_name.text.toString(), grade_id!!, et_student_num.text.toString(), teacher_id)
            } else if (type == 1) {
                // class_id comes only from the intent, so an edit launched without it throws here.
                mPresenter?.updateClass(et_class_name.text.toString(), class_id!!, grade_id!!, et_student_num.text.toString(), teacher_id)
            }
        }

        // The picker opens only after setGradeList has supplied names; before that, or with none,
        // a toast is shown.
        ll_grade.setOnClickListener {
            if (mGradeNameList.isNotEmpty()) {
                showGradePicker()
            } else {
                Toast.makeText(this, "没有年级", Toast.LENGTH_SHORT).show()
            }
        }
        ll_teacher.setOnClickListener {
            if (mTeacherNameList.isNotEmpty()) {
                showTeacherPicker()
            } else {
                Toast.makeText(this, "没有老师", Toast.LENGTH_SHORT).show()
            }
        }
        // Reachable only in edit mode, the one mode that makes this button visible.
        btn_delete.setOnClickListener {
            CommonDialog(content = "确认删除该班级吗？", mListener = object : OnCommonDialogListener {
                override fun onRightClick() {
                    mPresenter?.deleteClass(class_id!!, class_name!!)
                }

                override fun onLeftClick() {}
            }).show(supportFragmentManager, "mDeleteClassDialog")
        }
    }

    // Both requests are issued together; their results come back through setGradeList and
    // setTeacherList in either order.
    override fun initData() {
        mPresenter?.getGradeList()
        mPresenter?.getTeacherList()//老师列表
    }

    override fun setList(mList: List<Grade>) {
    }

    // Names are added in the same order as the grades, so a picker index maps back to the same
    // Grade.
    override fun setGradeList(mGradeList: List<Grade>) {
        this.mGradeList.addAll(mGradeList)
        for (m in this.mGradeList) {
            this.mGradeNameList.add(m.gradeName)
        }
    }

    override fun setClassList(mClassList: List<Class>) {
    }

    override fun setTeacherList(mTeacherList: List<Teacher>) {
        this.mTeacherList.addAll(mTeacherList)
        for (m in this.mTeacherList) {
            this.mTeacherNameList.add(m.teacherName)
        }
    }

    override fun deleteGradeSuc(grade_name: String) {
    }

    override fun deleteClassSuc(class_name: String) {
        Toast.makeText(this, "删除班级成功", Toast.LENGTH_SHORT).show()
        // Result code 1 marks a delete or update; addClassSuc uses 0.
        setResult(1)
        finish()
    }

    override fun addGradeSuc(mGrade: Grade) {
    }

    override fun addClassSuc(mGrade: Grade) {
        Toast.makeText(this, "添加班级成功", Toast.LENGTH_SHORT).show()
        setResult(0)
        finish()
    }

    override fun updateClassSuc() {
        Toast.makeText(this, "修改班级成功", Toast.LENGTH_SHORT).show()
        setResult(1)
        finish()
    }

    override fun updateGradeSuc() {}

    // The picker has one column; setSelectOptions(0, 0, 0) starts on the first row rather than on
    // the current grade.
    private fun showGradePicker() {
        if (mGradePicker == null) {
            mGradePicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, _, _, _ ->
                grade_id = mGradeList[options1].gradeId
                grade_name = mGradeList[options1].gradeName
                tv_grade_name.text = grade_name
            }).setSubmitText("确定")
                .setCancelText("取消")
                .setSubmitColor(resources.getColor(R.color.wordDefault))
                .setCancelColor(resources.getColor(R.color.black_999))
                .setLabels("", "", "")
                .setCyclic(false, false, false)
                .setSelectOptions(0, 0, 0)
                .build()
            // The name list is handed over once at build time.
            mGradePicker?.setPicker(mGradeNameList)
        }
        mGradePicker?.show()
        // Hiding the keyboard keeps it from covering the picker while an edit field has focus.
        this.hideSoftInput1()
    }

    // Mirrors showGradePicker, but for teachers, filling teacher_id and teacher_name.
    private fun showTeacherPicker() {
        if (mTeacherPicker == null) {
            mTeacherPicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, _, _, _ ->
                teacher_id = mTeacherList[options1].teacherId
                teacher_name = mTeacherList[options1].teacherName
                tv_teacher_name.text = teacher_name
            }).setSubmitText("确定")
                .setCancelText("取消")
                .setSubmitColor(resources.getColor(R.color.wordDefault))
                .setCancelColor(resources.getColor(R.color.black_999))
                .setLabels("", "", "")
                .setCyclic(false, false, false)
                .setSelectOptions(0, 0, 0)
                .build()
            mTeacherPicker?.setPicker(mTeacherNameList)
        }
        mTeacherPicker?.show()
        this.hideSoftInput1()
    }
}
