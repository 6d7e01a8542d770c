/*
 * Shows the user's classes grouped by grade, lets the user tick any of them, and returns the
 * ticked ids and names to the caller. initView reads the preselected ids from the intent and wires
 * the toolbar button, the select-all row and the adapter. initData then requests the grade list,
 * and setUserClass loads it into mList, marks the preselected classes and expands every grade. The
 * adapter holds the same mList object, so it must be created in initView before the response
 * reaches setUserClass.
 */
package com.fendaria.edu.principal.business.editor

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.LinearLayout

import com.fendaria.edu.library.base.BaseActivity
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.data.DataRepository
import com.fendaria.edu.principal.domain.GradeInfo

class EditorSelectClassActivity : BaseActivity() {

    lateinit var mAdapter: EditorSelectClassExpandableListAdapter
    val mList by lazy {
        mutableListOf<GradeInfo>()
    }

    var class_ids= ""

    override fun getContentViewId() = R.layout.activity_editor_select_class

    override fun initView() {

        // Comma-separated ids to preselect; setUserClass matches them against each class id as
        // strings.
        class_ids = intent.getStringExtra("class_ids")
        setToolBarCenterTitle("选择班级")
        setToolBarRightText("完成", View.OnClickListener {
            val classIdBuffer = StringBuffer()
            val classNameBuffer = StringBuffer()
            // Collects every ticked class across all grades, each id followed by a comma and each
            // name by "、".
            mList.forEach { gradeInfo ->
                gradeInfo.classes.forEach {
                    if (it.isSelected) {
                        classIdBuffer.append(it.id).append(",")
                        classNameBuffer.append(it.className).append("、")
                    }
                }
            }
            val userClassIds = classIdBuffer.toString()

            // With nothing selected the buffer is empty and an empty string is returned instead of
            // cutting it.
            val user_class_ids = if (userClassIds.isEmpty()) {
                ""
            } else {
                // Drops the final separator: selecting ids 3 and 7 builds "3,7," and lastIndex
                // cuts it to "3,7".
                classIdBuffer.substring(0,classIdBuffer.lastIndex)
            }

            val userClassNames = classNameBuffer.toString()
            val user_class_names = if (userClassNames.isEmpty()) {
                ""
            } else {
                classNameBuffer.substring(0,classNameBuffer.lastIndex)
            }
            loge(user_class_ids)
            loge(user_class_names)
            // The caller reads result code 100 and the extras class_ids and class_names.
            setResult(100,Intent()
                    .putExtra("class_ids",user_class_ids)
                    .putExtra("class_names",user_class_names))
            finish()
        })
        mAdapter = EditorSelectClassExpandableListAdapter(mList,this)

        findViewById<ExpandableListView>(R.id.elv).setAdapter(mAdapter)

        // Ticking or unticking select-all overwrites every grade and class flag, then redraws the
        // list from the changed data.
        findViewById<CheckBox>(R.id.cb_all).setOnCheckedChangeListener { checkBox, checked ->
            mList.forEach {
                it.isSelected = checked
                it.classes.forEach {classInfo ->
                    classInfo.isSelected = checked
                }
            }
            mAdapter.notifyDataSetChanged()
        }

        // The whole row toggles the checkbox, which fires the listener above.
        findViewById<LinearLayout>(R.id.ll_all).setOnClickListener {

            findViewById<CheckBox>(R.id.cb_all).isChecked = !findViewById<CheckBox>(R.id.cb_all).isChecked
        }

    }

    override fun initData() {
        getUserClass()
    }


    private fun getUserClass() {
        rxRequest(DataRepository.getInstance().service.userClass(DataRepository.getInstance().generalRequestBody(null)),this::setUserClass,this)
    }

    /**
     * The parameter shadows the field, so the field is reached through this.
     */
    private fun setUserClass(mList:List<GradeInfo>){
        this.mList.clear()
        // The list is refilled in place rather than replaced, so the adapter keeps seeing the same
        // object.
        this.mList.addAll(mList)
        val ids = class_ids.split(",")

        // For each wanted id, every class in every grade is checked, so a class matching any
        // listed id is marked selected.
        ids.forEach { id ->
            mList.forEach { gradeInfo ->
                gradeInfo.classes.forEach {

                    if(it.id == id){
                        it.isSelected = true
                    }
                }
            }
        }

        mAdapter.notifyDataSetChanged()
        (0 until mAdapter.groupCount).forEach {
            findViewById<ExpandableListView>(R.id.elv).expandGroup(it)
        }
    }
}
