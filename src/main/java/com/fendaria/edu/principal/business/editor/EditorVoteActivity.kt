/*
 * Lets the user write or edit a class vote (a subject, option texts and a maximum number of
 * choices) and returns the finished H5Vote to the caller under the "vote" extra. When no vote is
 * passed in, it starts with two blank options and a maximum of "1". The option list is shared by
 * reference with EditorVoteOptionAdapter. So before an add or delete changes it and calls
 * notifyDataSetChanged, each row's typed text is first copied back into the list, because
 * rebinding resets rows from the list. mTypeList holds the allowed maximums, 1 through option
 * count minus one.
 */
package com.fendaria.edu.principal.business.editor

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.fendaria.edu.library.base.BaseActivity
import com.fendaria.edu.library.extension.hideSoftInput1
import com.fendaria.edu.library.listener.OnCommonDialogListener
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.H5Vote
import com.fendaria.edu.principal.domain.H5VoteOption
import com.fendaria.edu.principal.ui.dialog.CommonDialog
import kotlinx.android.synthetic.main.activity_editor_vote.*

class EditorVoteActivity : BaseActivity() {

    lateinit var mAdapter: EditorVoteOptionAdapter

    var mH5Vote: H5Vote? = null

    override fun getContentViewId() = R.layout.activity_editor_vote

    // Becomes true when an option is added or the subject text is non-empty. It decides whether
    // leaving the screen asks about saving.
    var isEdited: Boolean = false

    var mBackDialog: CommonDialog? = null

    override fun initView() {
        setToolBarCenterTitle("班级投票")
        setToolBarRightText("完成"){
            saveVote()

        }
        mH5Vote = intent.getSerializableExtra("vote") as H5Vote?
        if (mH5Vote == null) {
            // A new vote starts with two blank options, matching the two rows the adapter never
            // offers to delete.
            val options: MutableList<H5VoteOption> = mutableListOf()
            options.add(H5VoteOption(""))
            options.add(H5VoteOption(""))
            mH5Vote = H5Vote(subject = "", data = options, type = "1")
        }

        et_name.setText(mH5Vote?.subject)

        // Seeds the maximum-choice list: with 2 options this gives just "1", and with 4 options it
        // gives "1", "2", "3".
        for (i in 1 until mH5Vote!!.data!!.size) {
            mTypeList.add("$i")
        }

        tv_type.text = mH5Vote?.type

        mAdapter = EditorVoteOptionAdapter(
                R.layout.item_editor_option_add, mH5Vote!!.data!!
        ) {
            // Saves the typed text of every row before removing one. Otherwise the rebind would
            // restore the old text from the list.
            for (i in 0 until mAdapter.itemCount) {
                mH5Vote!!.data!![i] = H5VoteOption(rv.getChildAt(i)
                        .findViewById<EditText>(R.id.et_option_name).text.toString())
            }

            mH5Vote?.data?.removeAt(it)
            mAdapter.notifyDataSetChanged()

            updateTypeList()
            // Lowers the maximum to the new top allowed value when it no longer fits. Example: 4
            // options with maximum 3, delete one, and mTypeList becomes "1","2", so 3 >= 2 sets
            // the maximum to "2".
            if (tv_type.text.toString().isNotEmpty() &&
                    tv_type.text.toString().toInt() >= mTypeList.size) {
                tv_type.text = "${mTypeList.size}"
                if (mH5Vote != null) {
                    mH5Vote!!.type = tv_type.text.toString()
                }
            }
        }

        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = mAdapter

        ll_type.setOnClickListener {
            showTypePicker()
        }

        btn_add_option.setOnClickListener {
            isEdited = true
            for (i in 0 until mAdapter.itemCount) {
                mH5Vote!!.data!![i] = H5VoteOption(rv.getChildAt(i)
                        .findViewById<EditText>(R.id.et_option_name).text.toString())
            }
            mH5Vote?.data?.add(H5VoteOption(""))
            mAdapter.notifyDataSetChanged()
        }

        et_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only the subject field drives this. Clearing the subject resets it to false,
                // even if options were added.
                isEdited = !s.isNullOrEmpty() && s!!.isNotEmpty()
            }

        })
    }

    override fun initData() {
    }

    private fun saveVote(){
        if (mH5Vote != null) {
            mH5Vote!!.subject = et_name.text.toString()
        }
        // Copies every row's current text into the vote, so the checks below see what is on
        // screen.
        for (i in 0 until mAdapter.itemCount) {
            mH5Vote!!.data!![i] = H5VoteOption(rv.getChildAt(i)
                    .findViewById<EditText>(R.id.et_option_name).text.toString())
        }

        var optionsFilled = true
        mH5Vote?.data?.forEach {
            if (it.name.isEmpty()) {
                optionsFilled = false
            }
        }

        // Checks run in a fixed order (subject, then maximum, then options), and only the first
        // failure is shown.
        if (et_name.text.toString().isEmpty()) {
            Toast.makeText(this, "请输入投票主题", Toast.LENGTH_SHORT).show()
            return
        }
        if (mH5Vote?.type?.isEmpty()!!) {
            Toast.makeText(this, "请选择最多投票数", Toast.LENGTH_SHORT).show()
            return
        }
        if (!optionsFilled) {
            Toast.makeText(this, "请填满选项", Toast.LENGTH_SHORT).show()
            return
        }

        // Success closes the screen with RESULT_FIRST_USER. A failed check returns early and keeps
        // the screen open.
        setResult(RESULT_FIRST_USER, Intent().putExtra("vote", mH5Vote))
        finish()
    }

    /**
     * 自定义的 "返回" 行为.
     */
    override fun onClickBack() {
        showBackDialog()
    }

    private fun showBackDialog() {
        // With no edits the screen closes at once. Otherwise a single dialog is created on first
        // use and reused.
        if (!isEdited) {
            finish()
        } else {
            if (mBackDialog == null) {
                // The dialog's first (title) argument keeps its default value
                mBackDialog = CommonDialog(content = "是否保存该编辑内容", leftStr = "否", rightStr = "是", mListener = object : OnCommonDialogListener {
                    override fun onRightClick() {
                        // "Yes" goes through the same checks, so the screen stays open if any
                        // check fails.
                        saveVote()
                    }

                    override fun onLeftClick() {
                        finish()
                    }

                })
            }
            mBackDialog?.show(supportFragmentManager, "mBackDialog")
        }
    }

    private fun showTypePicker() {
        if (mTypePicker == null) {
            mTypePicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
                tv_type.text = mTypeList[options1]
                // Picker index 0 shows "1", so the stored maximum is the index plus one, which
                // matches the displayed text.
                mH5Vote?.type = "${options1 + 1}"
            })
                    .setSubmitText("确定")
                    .setCancelText("取消")
                    .setSubmitColor(Color.parseColor("#40AFFE"))
                    .setCancelColor(Color.parseColor("#999999"))
                    .setLabels("", "", "")
                    .setCyclic(false, false, false)
                    .setSelectOptions(0, 1, 1)
                    .build()
        }

        // Rebuilt before every showing, because deletions change how many maximums are allowed.
        updateTypeList()
        mTypePicker?.setPicker(mTypeList)
        mTypePicker?.show()
        hideSoftInput1(this)
    }

    var mTypePicker: OptionsPickerView<String>? = null
    val mTypeList: MutableList<String> = mutableListOf()
    // Fills the list with "1" to option count minus one. With two options it holds only "1".
    private fun updateTypeList() {
        mTypeList.clear()
        for (i in 0 until mH5Vote!!.data!!.size - 1) {
            mTypeList.add("${i + 1}")
        }
    }
}
