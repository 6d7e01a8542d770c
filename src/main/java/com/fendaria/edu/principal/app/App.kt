package com.fendaria.edu.principal.app

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.fendaria.edu.library.XcSp
import com.fendaria.edu.library.app.Configurator
import com.fendaria.edu.library.app.XcCore
import com.fendaria.edu.library.util.SPUtil
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ui.activity.LoginActivity
import com.ezvizuikit.open.EZUIKit

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // The backend's address is a setting: the system property wins over the resource.
        val serverUrl = System.getProperty(SERVER_URL_PROPERTY) ?: getString(R.string.server_url)
        XcCore.init(this)
            .withConfig(Configurator.ConfigKeys.BASE_URL, serverUrl)
            .withConfig(Configurator.ConfigKeys.EBASE_URL, serverUrl)
            .withConfig(Configurator.ConfigKeys.TOOLBAR_BACK_RES, R.drawable.ic_arraw_back_black_24dp)
            .withConfig(Configurator.ConfigKeys.SIGN_IN_EXPIRED, { msg: String -> login(null, msg) })
    }

    /**
     * Clears the stored sign-in and opens the login screen, which shows msg when it is not empty.
     */
    fun login(activity: Activity?, msg: String) {
        SPUtil.getInstance().remove(XcSp.USER_ID, XcSp.TOKEN, "isRegister")
        val intent = Intent(this, LoginActivity::class.java).putExtra("msg", msg)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        (activity ?: this).startActivity(intent)
    }

    /**
     * Starts the camera player's kit with the app's key; the school video screen calls it before
     * each play.
     */
    fun initEZUIKit() {
        EZUIKit.initWithAppKey(this, EZUIKIT_APP_KEY)
    }

    companion object {
        private const val EZUIKIT_APP_KEY = "principal-app"
        const val SERVER_URL_PROPERTY = "principal.server.url"
    }
}
