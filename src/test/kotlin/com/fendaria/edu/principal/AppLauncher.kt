package com.fendaria.edu.principal

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The app's start: Robolectric, the host, starts the manifest's launcher activity with the stand-in
 * server running, lets the app's own navigation run, and prints each screen it reaches (its
 * activity and visible texts). Not a test: run it with `mvn -q test -Dtest=AppLauncher` (README).
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            TestServer.reset()
        }
    }

    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screens = 0
        while (intent != null && screens < 20) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            screens++
            // The host's clock: let the screen's own timers and requests run for a few seconds.
            repeat(50) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
            println("== screen $screens: ${type.simpleName}")
            texts(activity.window.decorView).forEach { println("   $it") }
            intent = shadowOf(app).nextStartedActivity
        }
        println("== no further screen")
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
