/*
 * Adds, renames or deletes one grade. The intent extra "type" selects add mode (0) or edit mode
 * (1), and edit mode also reads the grade's "id" and "name". The save and delete actions hand the
 * work to CampusManagePresenterImpl, which answers through the view callbacks. After a successful
 * add the screen sets result 0 and closes, and after an update or delete it sets result 1 and
 * closes. The list and class callbacks are empty because this screen only sends grade requests.
 */
package com.fendaria.edu.principal.business.campusmanage

import android.view.View
import android.widget.Toast

import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.listener.OnCommonDialogListener
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.Class
import com.fendaria.edu.principal.domain.Grade
import com.fendaria.edu.principal.domain.Teacher
import com.fendaria.edu.principal.ui.dialog.CommonDialog
import kotlinx.android.synthetic.main.activity_campus_manage_grade.*

/**
 * 年级管理页面
 */
class CampusManageGradeActivity : BaseMvpActivity<CampusManageContract.CampusManageView, CampusManagePresenterImpl>(),
    CampusManageContract.CampusManageView {

    //0为添加年级1为修改年级
    var type: Int? = -1
    // Filled from the intent in initView. In edit mode these identify the grade that is renamed or
    // deleted.
    var name: String? = ""
    var id: String? = ""

    override fun initPresenter(): CampusManagePresenterImpl {
        return CampusManagePresenterImpl()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_campus_manage_grade
    }

    override fun onClickBack(){
        // Only the right button "放弃" leaves the page, through the base back handling.
        CommonDialog(content = "是否放弃当前编辑内容？", leftStr = "取消", rightStr = "放弃",
            mRightListener = { super.onClickBack() }).show(supportFragmentManager, "commonDialog")
    }

    override fun initView() {
        // If the "type" extra is missing this is -1, which matches neither mode. No title is set,
        // the delete button is not made visible, and save sends nothing even when a name is
        // entered.
        type = intent.getIntExtra("type", -1)
        name = intent.getStringExtra("name")
        id = intent.getStringExtra("id")
        if (type == 0) {
            setToolBarCenterTitle("添加年级")
        } else if (type == 1) {
            setToolBarCenterTitle("修改年级信息")
            // Prefills the field with the current grade name so the user edits it rather than
            // retyping it.
            et_name.setText(name)
            btn_delete.visibility = View.VISIBLE
        }
        // The listener reads the field when save is clicked, so the latest edit is what gets sent.
        setToolBarRightText("保存", object : View.OnClickListener {
            override fun onClick(v: View?) {
                //年级名称不能为空
                if (et_name.text.toString().trim().isNotEmpty()) {
                    //添加年级
                    if (type == 0) {
                        // The trim only decides whether the name is empty; the untrimmed text is
                        // sent. For example, " 一年级 " passes the check and goes out with its
                        // spaces.
                        mPresenter?.addGrade(et_name.text.toString())
                        //修改年级
                    } else if (type == 1) {
                        // Throws if edit mode was opened without an "id" extra.
                        mPresenter?.updateGrade(et_name.text.toString(), id!!)
                    }
                } else {
                    // Clears whitespace-only input, such as "   ", so the field looks empty when
                    // the toast asks for a name.
                    et_name.setText("")
                    Toast.makeText(this@CampusManageGradeActivity, "请输入年级名称", Toast.LENGTH_SHORT).show()
                }
            }
        })

        //删除按钮点击事件
        btn_delete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only the right button deletes; the left button does nothing.
                CommonDialog(
                    content = "确认删除该年级吗？",
                    mListener = object : OnCommonDialogListener {
                        // Both the id and the name extras must be present, or the `!!` throws. The
                        // name is sent with the delete request.
                        override fun onRightClick() {
                            //删除
                            mPresenter?.deleteGrade(id!!, name!!)
                        }

                        override fun onLeftClick() {

                        }
                    }).show(supportFragmentManager, "mDeleteGradeDialog")
            }
        })
    }

    override fun initData() {

    }

    /**
     * 增加年级成功
     */
    override fun addGradeSuc(mGrade: Grade) {
        // Result code 0 tells the caller a grade was added.
        setResult(0)
        finish()
    }

    /**
     * 修改年级成功
     */
    override fun updateGradeSuc() {
        // Update and delete both return code 1, so the caller cannot tell them apart by the code
        // alone.
        setResult(1)
        finish()
    }

    /**
     * 删除成功
     */
    override fun deleteGradeSuc(grade_name: String) {
        setResult(1)
        finish()
    }

    // Grade, class and teacher list results are not used on this screen.
    override fun setList(mList: List<Grade>) {

    }

    override fun setGradeList(mGradeList: List<Grade>) {
    }

    override fun deleteClassSuc(class_name: String) {

    }

    override fun addClassSuc(mGrade: Grade) {
    }

    override fun updateClassSuc() {
    }

    override fun setTeacherList(mTeacherList: List<Teacher>) {
    }

    override fun setClassList(mClassList: List<Class>) {

    }
}
