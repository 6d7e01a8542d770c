/*
 * Shows the final setup screen, records the registration state, and after one second replaces
 * itself with MainActivity.
 */
package com.fendaria.edu.principal.business.init

import android.content.Intent
import android.os.Handler
import com.fendaria.edu.library.base.BaseActivity
import com.fendaria.edu.library.extension.statusBarDark
import com.fendaria.edu.library.util.SPUtil
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ui.activity.MainActivity

class InitFinishActivity : BaseActivity() {
    /**
     * A no-argument Handler binds to the creating thread's looper, here the main thread, so the
     * runnable runs on the UI thread.
     */
    private val mHandler: Handler = Handler()
    private val runnable: Runnable = Runnable {
        // CLEAR_TOP removes activities above an existing MainActivity, and finish() closes this
        // screen.
        startActivity(Intent(this, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_init_finish
    }

    override fun initData() {
    }

    override fun isShowToolbar(): Boolean {
        return false
    }

    override fun initView() {
        statusBarDark(this)
        // The flag is written before the delay starts, so it is already set when MainActivity
        // opens.
        SPUtil.getInstance().putString("isRegister", "3")
        mHandler.postDelayed(runnable, 1000)
    }
}
