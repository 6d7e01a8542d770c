/*
 * Sends the two JPush broadcasts to the app's own package and follows their effects. A
 * registration-id broadcast should end up as a row in the server's pushRegistrations table holding
 * that id. A notification-opened broadcast should start MainActivity with FLAG_ACTIVITY_NEW_TASK,
 * which Android requires when an activity is started from a context that is not an activity.
 */
package com.fendaria.edu.principal.receiver

import android.content.Intent
import cn.jpush.android.api.JPushInterface
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.ui.activity.MainActivity
import com.fendaria.edu.principal.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JPushReceiverCompatTest : ServerTest() {
    @Test
    fun sendsTheRegistrationIdAndOpensMainOnANotificationTap() {
        TestServer.signIn()
        val app = RuntimeEnvironment.getApplication()
        // setPackage limits delivery to this app's own receivers.
        app.sendBroadcast(Intent(JPushInterface.ACTION_REGISTRATION_ID).setPackage(app.packageName)
            .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "rid-42"))
        // The upload of the id reaches the server asynchronously, so the test waits for the row.
        waitFor { TestServer.store { it.table("pushRegistrations").isNotEmpty() } }
        assertEquals("rid-42", TestServer.store { it.table("pushRegistrations")[0].get("registrationId").asString })

        app.sendBroadcast(Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.packageName))
        // peek leaves the intent queued, so the next line can still take it.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(main.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
