package com.fendaria.edu.principal

import android.os.Looper
import com.fendaria.edu.principal.app.App
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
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

    fun reset(): StandInServer = server.also { it.reset() }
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
