/*
 * Shows a list of grade rows, each with a name, a class count and a checkbox, and submits the
 * checked rows to create grades. Rows come from mList through GradeAddAdapter. Typed text lives
 * only in the row views, so the add button copies every row's fields back into mList before it
 * redraws the list. The commit button reads the checked rows' views, checks that their fields are
 * not empty, joins the names and counts with semicolons and passes both strings to the presenter's
 * createGrade. The presenter then calls initGradeSuc, which moves on to InitFinishActivity.
 */
package com.fendaria.edu.principal.business.init

import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.library.extension.statusBarDark
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.GradeAdd
import com.fendaria.edu.principal.domain.SignInInfo
import kotlinx.android.synthetic.main.activity_init_grade.*

/**
 * 添加年级
 */
class InitGradeActivity : BaseMvpActivity<InitContract.InitView, InitPresenterImpl>(), InitContract.InitView {

    // Backing list shared with the adapter, so any change to it needs notifyDataSetChanged before
    // it shows on screen.
    val mList = mutableListOf<GradeAdd>()

    lateinit var mAdapter: GradeAddAdapter

    override fun initPresenter() = InitPresenterImpl()

    override fun isShowToolbar() = false

    override fun getContentViewId() = R.layout.activity_init_grade

    override fun initView() {
        statusBarDark()
        // The adapter calls back with a Boolean; the commit button is enabled when that flag is
        // true or the adapter's checkList still holds entries.
        mAdapter = GradeAddAdapter(R.layout.item_grade_add, mList) {
            btn_commit.isEnabled = it || mAdapter.checkList.isNotEmpty()
        }
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = mAdapter

        // Three preset rows, all checked and each with a class count of "5".
        mList.add(GradeAdd("小班", "5", true))
        mList.add(GradeAdd("中班", "5", true))
        mList.add(GradeAdd("大班", "5", true))

        iv_add.setOnClickListener {
            // Child i of rv is taken as the view for mList[i], so the text typed so far is saved
            // before the redraw rebuilds the rows from mList.
            for (i in 0 until mList.size) {
                mList[i].apply {
                    this.gradeName = rv.getChildAt(i).findViewById<EditText>(R.id.et_name).text.toString()
                    this.num = rv.getChildAt(i).findViewById<EditText>(R.id.et_num).text.toString()
                    this.isChecked = rv.getChildAt(i).findViewById<CheckBox>(R.id.cb).isChecked
                }
            }
            // New blank, unchecked row for the user to fill in.
            mList.add(GradeAdd("", "", false))
            mAdapter.notifyDataSetChanged()
        }

        btn_commit.setOnClickListener {
            val checkList = mAdapter.checkList
            val checkListSize = checkList.size
            if (checkListSize == 0) {
                Toast.makeText(this@InitGradeActivity, "请选择年级", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val nameSb = StringBuilder()
            val numSb = StringBuilder()

            // Each checkList entry is used as a child index into rv to read that row's current
            // text.
            for (i in 0 until checkListSize) {
                if (rv.getChildAt(checkList[i]).findViewById<EditText>(R.id.et_name).text.toString().isEmpty()) {
                    Toast.makeText(this@InitGradeActivity, "请填写年级名称", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (rv.getChildAt(checkList[i]).findViewById<EditText>(R.id.et_num).text.toString().isEmpty()) {
                    Toast.makeText(this@InitGradeActivity, "请填写班级数量", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // For example, checked rows "A"/"3" and "B"/"4" build "A;B;" and "3;4;".
                nameSb.append(rv.getChildAt(checkList[i]).findViewById<EditText>(R.id.et_name).text.toString()).append(";")
                numSb.append(rv.getChildAt(checkList[i]).findViewById<EditText>(R.id.et_num).text.toString()).append(";")
            }

            if (nameSb.isNotEmpty() && numSb.isNotEmpty()) {
                // substring up to lastIndex drops the trailing ";", so the example sends "A;B" and
                // "3;4".
                mPresenter?.createGrade(nameSb.substring(0, nameSb.lastIndex), numSb.substring(0, numSb.lastIndex))
            } else {
                loge("数据异常")
            }
        }
    }

    override fun initData() {

    }

    override fun initNurserySuc(mSignInInfo: SignInInfo) {

    }

    // Opens the finish screen and closes this one, so going back does not return to grade entry.
    override fun initGradeSuc() {
        startActivity(Intent(this, InitFinishActivity::class.java))
        finish()
    }
}
