package com.fendaria.edu.principal

import android.os.Looper
import com.fendaria.edu.library.XcSp
import com.fendaria.edu.library.util.SPUtil
import com.fendaria.edu.principal.app.App
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import standin.server.Store
import java.io.File

/**
 * The stand-in server on this machine, started once for the test run; the app's server setting
 * points at it. reset() brings back the seed before each test.
 */
object TestServer {
    val server: StandInServer by lazy {
        StandInServer(File("stubs/server/seed")).start().also {
            System.setProperty(App.SERVER_URL_PROPERTY, it.url)
        }
    }

    fun reset(): StandInServer = server.also {
        it.reset()
        // Screens of earlier tests are never destroyed: a new event bus keeps them from hearing
        // this test's events.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Resets the store and leaves the app signed in as the seeded principal (uid 1, campus 1),
     * stored as LoginActivity stores a sign-in.
     */
    fun signIn(uid: String = "1"): JsonObject = synchronized(reset()) {
        val user = server.store.find("users", "uid", uid)!!
        val session = server.store.newSession(uid, user.getAsJsonArray("campusIds")[0].asString)
        val sp = SPUtil.getInstance()
        sp.putString(XcSp.USER_ID, uid)
        sp.putString(XcSp.TOKEN, session.get("token").asString)
        sp.putString(XcSp.USER_PHONE, user.get("phone").asString)
        sp.putString(XcSp.CAMPUSID, session.get("campusId").asString)
        sp.putString("isRegister", "3")
        session
    }

    /**
     * Runs the main looper until the server has answered every request and has had no new one for
     * 200 ms with the looper idle (10 s at most), so no late answer to this test's screens runs in
     * the next test.
     */
    fun settle() {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 10_000
        var seen = -1
        var quiet = 0
        while (quiet < 20 && System.currentTimeMillis() < deadline) {
            looper.idle()
            Thread.sleep(10)
            val received = server.received.get()
            quiet = if (received == seen && server.inFlight.get() == 0 && looper.isIdle) quiet + 1 else 0
            seen = received
        }
    }

    /** Reads the store under the server's lock. */
    fun <T> store(read: (Store) -> T): T = synchronized(server) { read(server.store) }
}

/** A test of the app's screens: the stand-in server runs, and each test ends settled. */
abstract class ServerTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            TestServer.server
        }
    }

    @After
    fun settle() = TestServer.settle()
}

/** Runs the main looper until done() holds, failing after 10 s. */
fun waitFor(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done()) {
        assertTrue("timed out", System.currentTimeMillis() < deadline)
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
