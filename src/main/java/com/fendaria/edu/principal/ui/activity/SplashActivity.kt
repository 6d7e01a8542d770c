/*
 * Shows the splash layout for 3000 ms and then opens the next screen. On first install it opens
 * the guide. With no stored user ID, or when isRegister is not "3", it opens login. Otherwise it
 * records a Umeng sign-in with the stored phone and opens MainActivity. In each case the splash
 * finishes itself.
 */
package com.fendaria.edu.principal.ui.activity

import android.content.Intent
import android.os.Handler
import com.umeng.analytics.MobclickAgent
import com.fendaria.edu.library.XcSp
import com.fendaria.edu.library.base.BaseActivity
import com.fendaria.edu.library.util.SPUtil
import com.fendaria.edu.principal.R

class SplashActivity : BaseActivity() {

    override fun isShowToolbar(): Boolean = false

    override fun getContentViewId(): Int = R.layout.activity_splash

    override fun initView() {
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                mHandler.removeCallbacks(this)
                runOnUiThread(object : Runnable {
                    override fun run() {
                        // If FIRST_INSTALL was never stored, the default of true sends the user to
                        // the guide.
                        val  isFirstIn = SPUtil.getInstance().getBoolean(XcSp.FIRST_INSTALL,true)

                        if (isFirstIn) {
                            startActivity(Intent(this@SplashActivity, GuideActivity::class.java))
                        } else {

                            val isGoLogin = SPUtil.getInstance().getString(XcSp.USER_ID).isEmpty()

                            // MainActivity opens only when a user ID is stored and isRegister is
                            // exactly the string "3". Any other value, including an empty one,
                            // leads to login.
                            if (isGoLogin || "3" != SPUtil.getInstance().getString("isRegister")) {
                                startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                            } else {
                                MobclickAgent.onProfileSignIn(SPUtil.getInstance().getString(XcSp.USER_PHONE))
                                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                            }
                        }

                        // This runs in every branch, so pressing back on the next screen does not
                        // return to the splash.
                        finish()

                    }
                })
            }
        },3000)
    }

    override fun initData() {
    }

    /**
     * The handler is created with the activity, so it uses the looper of the thread building the
     * activity, and the delayed task runs there.
     */
    val mHandler = Handler()

    override fun onDestroy() {
        // Leaving the splash before the delay ends opens no further screen.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
