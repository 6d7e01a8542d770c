/*
 * Drives the login presenter against the test server through a recording view. getCode and login
 * report back to the view, which records whether a code was sent, the sign-in result and every
 * error message. mVerifyCode holds the code the server returned. A typed code that differs from
 * it, or a phone number that is not eleven digits, is refused with an error and no server round
 * trip.
 */
package com.fendaria.edu.principal.presenter

import com.fendaria.edu.library.http.XcError
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.contract.LoginContract
import com.fendaria.edu.principal.domain.SignInInfo
import com.fendaria.edu.principal.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginPresenterImplTest : ServerTest() {
    /**
     * progress calls are ignored. An XcError is reduced to its msg, so both showError overloads
     * add to the same errors list.
     */
    private class View : LoginContract.LoginView {
        var codeSent = false
        var signedIn: SignInInfo? = null
        val errors = mutableListOf<String>()
        override fun loginSuc(signInInfo: SignInInfo) { signedIn = signInInfo }
        override fun getCodeSuc() { codeSent = true }
        override fun showProgress() {}
        override fun hideProgress() {}
        override fun showError(error: String) { errors.add(error) }
        override fun showError(xcError: XcError) { showError(xcError.msg) }
    }

    private val view = View()
    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh view and presenter.
     */
    private val presenter = LoginPresenterImpl().also { it.attachView(view) }

    @Before
    fun reset() {
        // Empties the server store, so the codes table starts empty; the phone-length test relies
        // on that.
        TestServer.reset()
    }

    @Test
    fun signsInWithTheCodeTheServerSent() {
        presenter.getCode("13800000001", 0)
        waitFor { view.codeSent }
        // Uses the code the presenter kept from getCode, so the test signs in with the real code
        // without reading the store.
        presenter.login("13800000001", presenter.mVerifyCode!!.code, 0)
        waitFor { view.signedIn != null }

        val info = view.signedIn!!
        // These values come from the server's test data for this phone number: user 1, isRegister
        // 3 and that campus name.
        assertEquals("1", info.uid)
        assertEquals("3", info.isRegister)
        assertEquals("阳光幼儿园东校区", info.campusName)
        assertNotNull(TestServer.server.store.session(info.token, info.uid))
    }

    @Test
    fun aWrongCodeIsRefusedOnTheClient() {
        presenter.getCode("13800000001", 0)
        waitFor { view.codeSent }
        // No wait follows: the error is expected at once, because the mismatch is caught before
        // any login request.
        presenter.login("13800000001", "not the code", 0)

        assertEquals(listOf("验证码输入错误！"), view.errors)
        assertNull(view.signedIn)
    }

    @Test
    fun aPhoneThatIsNotElevenDigitsIsRefusedBeforeAnyRequest() {
        // Seven digits. The check runs before any request, so no row is written to codes.
        presenter.getCode("1380000", 0)

        assertEquals(listOf("请输入正确的手机号！"), view.errors)
        assertEquals(0, TestServer.server.store.table("codes").size)
    }
}
