/*
 * Walks the app's start path under Robolectric. On a first install, the splash screen hands off to
 * the guide after a delay, and the guide's start button clears FIRST_INSTALL and opens login. The
 * login screen asks the test server for a code and signs in with it. MainActivity switches tabs,
 * exits only on a second back and shows a single tab after being recreated. The private login
 * helper types the code the server stored, possibly altered, so the right-code and wrong-code
 * tests share one path.
 */
package com.fendaria.edu.principal.ui.activity

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.fendaria.edu.library.XcSp
import com.fendaria.edu.library.util.SPUtil
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.business.frames
import com.fendaria.edu.principal.business.index.IndexFragment
import com.fendaria.edu.principal.business.mine.MineFragment
import com.fendaria.edu.principal.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest : ServerTest() {
    @Test
    fun theFirstStartShowsTheGuideThenLogin() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advances the main looper's clock by three seconds, so the splash's delayed start has
        // run.
        shadowOf(splash.mainLooper).idleFor(Duration.ofSeconds(3))
        val guideIntent = shadowOf(splash).nextStartedActivity
        assertEquals(GuideActivity::class.java.name, guideIntent.component!!.className)

        val guide = Robolectric.buildActivity(GuideActivity::class.java, guideIntent).setup().get()
        // The button is pressed on the page at index 2, the third page.
        guide.findViewById<ViewPager>(R.id.viewpager).currentItem = 2
        guide.findViewById<Button>(R.id.btn_start).performClick()
        // true is the default returned for a missing key, so false proves the guide wrote the
        // flag.
        assertFalse(SPUtil.getInstance().getBoolean(XcSp.FIRST_INSTALL, true))
        assertEquals(LoginActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
    }

    @Test
    fun leavingTheSplashBeforeItsDelayOpensNothing() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The splash is torn down before its delay passes. Advancing the looper afterwards must
        // start nothing, so the pending hand-off has to be dropped when the splash goes away.
        splash.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(splash.get()).nextStartedActivity)
    }

    @Test
    fun theLoginModeAsksForASignInCode() {
        TestServer.reset()
        val login = Robolectric.buildActivity(LoginActivity::class.java, Intent().putExtra("type", 0)).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        login.findViewById<Button>(R.id.btn_code).performClick()
        waitFor { TestServer.store { it.table("codes").isNotEmpty() } }
        // The login mode, extra type 0, must ask for a code whose purpose is login.
        assertEquals("login", TestServer.store { it.table("codes")[0].get("purpose").asString })
    }

    /**
     * code maps the code the server sent to the text that is typed, so a test can type it as sent
     * or spoil it.
     */
    private fun login(code: (String) -> String): LoginActivity {
        TestServer.reset()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        login.findViewById<Button>(R.id.btn_code).performClick()
        // The code's answer has reached the screen (getCodeSuc disables the button) before it is typed.
        waitFor { !login.findViewById<Button>(R.id.btn_code).isEnabled }
        // reset emptied codes, so row 0 is the code just requested.
        val sent = TestServer.store { it.table("codes")[0].get("code").asString }
        login.findViewById<EditText>(R.id.et_code).setText(code(sent))
        login.findViewById<Button>(R.id.btn).performClick()
        return login
    }

    @Test
    fun signsInWithTheSmsCodeAndOpensMain() {
        val login = login { it }
        // The activity finishes only once the asynchronous sign-in has answered, so this waits for
        // the server.
        waitFor { login.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        val token = SPUtil.getInstance().getString(XcSp.TOKEN)
        // The saved token must match a session of user 1 on the server.
        assertTrue(TestServer.store { it.session(token, "1") != null })
        assertEquals("3", SPUtil.getInstance().getString("isRegister"))
    }

    @Test
    fun aWrongCodeIsRefused() {
        // Prefixing six zeros makes the typed code differ from the sent one. The toast is checked
        // without a wait, because the comparison happens on the client.
        val login = login { "000000" + it }
        assertEquals("验证码输入错误！", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)
    }

    @Test
    fun mainSwitchesTabsAndLeavesOnlyOnASecondBack() {
        TestServer.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Child 4 of the bottom bar is the tab that shows MineFragment, as the next assertion
        // confirms.
        main.findViewById<LinearLayout>(R.id.ll_bottom_bar).getChildAt(4).performClick()
        frames()
        val mine = main.supportFragmentManager.fragments.first { it is MineFragment }
        assertTrue(mine.isVisible)

        // onKeyUp is called directly. The first back only shows the toast, and the second one
        // finishes.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
    }

    @Test
    fun aRecreatedMainShowsOnlyTheFirstTab() {
        TestServer.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<LinearLayout>(R.id.ll_bottom_bar).getChildAt(4).performClick()
        frames()
        // recreate destroys and rebuilds the activity with its saved state, as on a configuration
        // change.
        main.recreate()
        frames()
        val tabs = main.get().supportFragmentManager.fragments.filter { it.id == R.id.fl }
        // Exactly one fragment in fl is expected, and it must be a visible IndexFragment. A
        // restored fragment, such as the mine tab, left in fl would make this list longer.
        assertEquals(listOf(true), tabs.map { it is IndexFragment && it.isVisible })
    }
}
