/*
 * Tests the profile card on the mine tab and the two ways a session ends. The first test waits for
 * the card to show the signed-in user's name and profile line, then logs out. It checks that the
 * login screen starts, the stored session is marked dead and the saved token changes. The second
 * test ends the session on the server first and expects the tab's first call to lead to the login
 * screen.
 */
package com.fendaria.edu.principal.business.mine

import android.view.View
import android.widget.TextView
import com.fendaria.edu.library.XcSp
import com.fendaria.edu.library.util.SPUtil
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.business.host
import com.fendaria.edu.principal.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The profile card of the mine tab, and logging out. */
@RunWith(RobolectricTestRunner::class)
class MineFragmentTest : ServerTest() {
    /**
     * Reads the application-level queue of started activities, because logout may start the login
     * screen from outside the fragment's activity.
     */
    private fun waitForLogin() = waitFor {
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className ==
                "com.fendaria.edu.principal.ui.activity.LoginActivity"
    }

    @Test
    fun theCardShowsMyProfileAndLogoutEndsTheSignIn() {
        // signIn returns the server's session object, whose "alive" flag the tests read and change
        // under the store lock.
        val session = TestServer.signIn()
        val card = host(MineFragment()).requireView()
        waitFor { card.findViewById<TextView>(R.id.tv_name).text == "王芳" }
        assertEquals("快乐成长每一天", card.findViewById<TextView>(R.id.tv_profile).text)

        card.findViewById<View>(R.id.cv_exit).performClick()
        waitForLogin()
        // Logging out must reach the server, which clears the session's "alive" flag.
        assertFalse(TestServer.store { session.get("alive").asBoolean })
        assertEquals("", SPUtil.getInstance().getString(XcSp.TOKEN))
    }

    @Test
    fun aCallWithAnEndedSignInIsRefusedAndLeadsToLogin() {
        val session = TestServer.signIn()
        // The session is ended before the fragment is hosted, so the fragment's first request
        // meets a refused sign-in.
        TestServer.store { session.addProperty("alive", false) }
        host(MineFragment())
        waitForLogin()
    }
}
