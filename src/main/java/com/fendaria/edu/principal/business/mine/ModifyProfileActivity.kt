/*
 * Edits one profile field, chosen by the "name" extra and prefilled from the "content" extra. The
 * key sets the toolbar title, the hint and a character limit, and a counter shows the current
 * length over that limit. Saving sends the key and the text to MyInfoPresenterImpl.modifyInfo. On
 * success, modifySuc shows a toast and closes the screen.
 */
package com.fendaria.edu.principal.business.mine

import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.MineInfo

import kotlinx.android.synthetic.main.activity_modify_profile.*

class ModifyProfileActivity: BaseMvpActivity<MyInfoContract.MyInfoView, MyInfoPresenterImpl>(), MyInfoContract.MyInfoView {
    private var name = ""

    override fun initPresenter(): MyInfoPresenterImpl = MyInfoPresenterImpl()

    override fun getContentViewId(): Int = R.layout.activity_modify_profile

    override fun isShowToolbar(): Boolean = true

    override fun initView() {
        name = intent.getStringExtra("name")
        et.setText(intent.getStringExtra("content"))

        var maxLength = 0
        // The limits are 10 for nick_name, 20 for slogan and 1000 for profile. Any other key
        // leaves maxLength at 0, so the filter blocks all typing and the counter shows n/0.
        when(name) {
            "nick_name" -> {
                setToolBarCenterTitle("编辑昵称")
                maxLength = 10
                et.hint = "请填写昵称"
            }
            "slogan" -> {
                setToolBarCenterTitle("编辑签名")
                maxLength = 20
                et.hint = "请填写签名"
            }
            "profile" -> {
                setToolBarCenterTitle("编辑简介")
                maxLength = 1000
                et.hint = "请填写简介"
            }
        }

        // The filter also trims pasted text to the limit. Because it is set after setText, the
        // prefilled content is not cut down.
        et.filters = arrayOf(InputFilter.LengthFilter(maxLength))

        // An empty input is sent as the "EmptyString" marker
        setToolBarRightText("保存", View.OnClickListener{
            if(et != null) {
                val content = et.text.toString()
                mPresenter?.modifyInfo(name, if(TextUtils.isEmpty(content)) "EmptyString" else content)
            }
        })

        // Counter example: with nick_name and "abc" typed, it reads 3/10. The watcher below keeps
        // it current after each edit.
        tv_tip.text = "${et.text.toString().length}/$maxLength"

        et.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                tv_tip.text = "${et.text.toString().length}/$maxLength"
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })
    }

    override fun initData() {
    }

    // This screen does not use the info callback; only modifySuc acts on the result.
    override fun setInfo(mineInfo: MineInfo) {

    }

    override fun modifySuc() {
        Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show()

        finish()
    }
}
