/*
 * Runs a phone-and-SMS-code login screen through LoginPresenterImpl. The "type" extra selects the
 * mode. With 1 the button reads 下一步 and the register link is hidden. With 0 it reads 登录, and when
 * the extra is missing the layout's text stays. initData skips straight to MainActivity when a
 * user ID is stored and isRegister is "3". A successful code request starts a countdown: mRunnable
 * lowers count each second and posts MASSAGE_UPDATE, and mHandler writes the remaining seconds
 * onto btn_code. loginSuc saves the session fields into SPUtil and then routes by isRegister.
 */
package com.fendaria.edu.principal.ui.activity

import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import com.umeng.analytics.MobclickAgent
import com.fendaria.edu.library.XcSp
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.statusBarDark
import com.fendaria.edu.library.util.SPUtil
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.init.InitCampusActivity
import com.fendaria.edu.principal.business.init.InitGradeActivity
import com.fendaria.edu.principal.contract.LoginContract
import com.fendaria.edu.principal.domain.SignInInfo
import com.fendaria.edu.principal.presenter.LoginPresenterImpl
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseMvpActivity<LoginContract.LoginView, LoginPresenterImpl>(), LoginContract.LoginView {

    // Defaults to -1 and is replaced by the "type" extra in initView. Only the value 1 changes the
    // request flag, so 0 and -1 send the same requests.
    var type: Int? = -1

    override fun initPresenter() = LoginPresenterImpl()

    override fun getContentViewId() = R.layout.activity_login

    override fun isShowToolbar() = false

    override fun initView() {
        statusBarDark(this)
        type = intent.getIntExtra("type", -1)
        intent.getStringExtra("msg")?.let {
            if (!TextUtils.isEmpty(it)) {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        }
        when (type) {
            0 -> btn.text = "登录"
            1 -> {
                btn.text = "下一步"
                tv_regist.visibility = View.GONE
            }
        }

        // Prefills the number saved by the last loginSuc. The watchers are attached after this
        // call, so this setText does not run checkLoginBtnEnabled.
        et_phone.setText(SPUtil.instance.getString(XcSp.USER_PHONE))
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkLoginBtnEnabled()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        et_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkLoginBtnEnabled()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        btn_code.setOnClickListener {
            // Sends 1 (registration) for type 1 and 0 (sign-in) otherwise.
            mPresenter?.getCode(et_phone.text.toString(), if (type == 1) 1 else 0)
        }

        btn.setOnClickListener {
            mPresenter?.login(et_phone.text.toString(), et_code.text.toString(), if (type == 1) 1 else 0)
        }

        tv_regist.setOnClickListener {
            // Opens another copy of this screen in registration mode, while this instance stays on
            // the back stack.
            startActivity(Intent(this, LoginActivity::class.java).putExtra("type", 1))
        }
    }

    override fun initData() {
        // Either condition keeps the user here: no stored user ID, or a registration state other
        // than "3".
        if ("" == SPUtil.instance.getString(XcSp.USER_ID) || "3" != SPUtil.instance.getString("isRegister")) {
            // 未登录
        } else {
            intentMainActivity()
        }
    }

    override fun getCodeSuc() {
        // The main button is enabled here whatever the fields contain. The next edit in either
        // field recomputes it through checkLoginBtnEnabled.
        btn.isEnabled = true
        btn_code.isEnabled = false
        Toast.makeText(this, "验证码发送成功", Toast.LENGTH_SHORT).show()
        count = 60
        // A zero delay runs the first tick on the next looper pass. count drops from 60 to 59, so
        // the label reads 59s at once.
        mHandler.postDelayed(mRunnable, 0)
    }

    override fun loginSuc(signInInfo: SignInInfo) {
        SPUtil.instance.putString(XcSp.USER_ID, signInInfo.uid)
        SPUtil.instance.putString(XcSp.USER_PHONE, et_phone.text.toString())
        SPUtil.instance.putString(XcSp.TOKEN, signInInfo.token)
        SPUtil.instance.putString(XcSp.CAMPUSID, signInInfo.campusId)
        SPUtil.instance.putString(XcSp.CAMPUS_HOME_URL, signInInfo.campusHomeUrl)
        SPUtil.instance.putString("campusName", signInInfo.campusName)
        SPUtil.instance.putString("inviteBindUrl", signInInfo.invitebindUrl)
        SPUtil.instance.putString("isRegister", signInInfo.isRegister)

        // Any value other than "1", "2" or "3" saves the session but leaves this screen open. Only
        // "3" finishes it; "1" and "2" start setup screens on top.
        when (signInInfo.isRegister) {
            "3" -> {
                intentMainActivity()
            }
            "1" -> {
                startActivity(Intent(this, InitCampusActivity::class.java))
            }
            "2" -> {
                startActivity(Intent(this, InitGradeActivity::class.java))
            }
        }
    }

    private fun checkLoginBtnEnabled() {
        // 按钮可点击
        btn.isEnabled = !(et_phone.length() != 11 || et_code.length() <= 0)
    }

    // Holds the remaining countdown seconds. mRunnable decrements it, and mHandler reads it to
    // build the label.
    var count = 60
    private val mRunnable = object : Runnable {
        override fun run() {
            // The value is decremented before the message is sent, so the labels run from 59s down
            // to 0s. At zero the handler then swaps the label for 重新发送.
            count--
            mHandler.sendEmptyMessage(MASSAGE_UPDATE)
            // At zero the runnable stops posting itself, which ends the one-second chain.
            if (count <= 0) {
                mHandler.removeCallbacks(this)
            } else {
                mHandler.postDelayed(this, 1000)
            }
        }
    }

    val MASSAGE_UPDATE = 1
    // This Handler is built while the activity is constructed, so it uses that thread's looper and
    // can update views. Returning true marks each message as handled.
    val mHandler = Handler(Handler.Callback {
        if (it != null && it.what == MASSAGE_UPDATE) {
            btn_code.text = "${count}s"
            if (count <= 0) {
                btn_code.isEnabled = true
                btn_code.text = "重新发送"
            }
        }
        return@Callback true
    })

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending runs of mRunnable, so the countdown stops rescheduling itself once the
        // activity is destroyed.
        mHandler.removeCallbacks(mRunnable)
    }

    /**
     * 跳转主页并统计用户account
     */
    private fun intentMainActivity() {
        // Reports the sign-in to Umeng analytics, using the saved phone number as the account.
        MobclickAgent.onProfileSignIn(SPUtil.instance.getString(XcSp.USER_PHONE))
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
