/*
 * Drives the student detail screen for student 2 against the server seed, signed in as the seeded
 * principal. The first test reads the student's name and class and the guardian rows, checks the
 * dial intent for a guardian, then sets that guardian's photo and checks both the row label and
 * the stored audit status. The second test delivers the photo result only after the activity has
 * been recreated and still expects the stored picture to change.
 */
package com.fendaria.edu.principal.business.address

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.business.campusmanage.text
import com.fendaria.edu.principal.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.s

@RunWith(RobolectricTestRunner::class)
class AddressBabyInfoActivityTest : ServerTest() {
    @Test
    fun showsTheFamilyCallsAGuardianAndSetsOnesPhoto() {
        TestServer.signIn()
        grantCamera()
        // As a student row of the campus structure opens it.
        val a = Robolectric.buildActivity(AddressBabyInfoActivity::class.java, Intent().putExtra("student_id", "2")).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv)
        // Row 1 is the guardian the store keeps as patriarch 4; the checks below rely on this.
        waitFor { rv.childCount == 2 }
        assertEquals("小红 小班1班", a.window.decorView.let { it.text(R.id.tv_name) + " " + it.text(R.id.tv_class) })
        assertEquals("小红母  (妈妈)", rv.getChildAt(1).text(R.id.tv_teacher_ame))

        rv.getChildAt(1).findViewById<View>(R.id.iv_phone).performClick()
        // The phone icon starts an intent whose data is the guardian's number as a tel: uri.
        assertEquals("tel:13700000004", shadowOf(a).nextStartedActivity.dataString)
        rv.getChildAt(1).performClick()
        val started = shadowOf(a).nextStartedActivityForResult
        // The started screen never runs. The test answers it directly with the data takeFacePhoto
        // builds from the started intent.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, takeFacePhoto(started.intent))
        waitFor { rv.getChildAt(1).text(R.id.tv_active) == "(照片待妈妈确认)" }
        // Stored status "0" goes with the pending-confirmation label awaited just above.
        assertEquals("0", TestServer.store { it.find("patriarchs", "patriarchId", "4")!!.s("photoAuditStatus") })
    }

    // The process dies while the camera is open: its photo reaches the screen rebuilt from its saved state.
    @Test
    fun setsThePhotoTakenAcrossAProcessDeath() {
        TestServer.signIn()
        grantCamera()
        val controller = Robolectric.buildActivity(AddressBabyInfoActivity::class.java, Intent().putExtra("student_id", "2")).setup()
        val rv = controller.get().findViewById<RecyclerView>(R.id.rv)
        waitFor { rv.childCount == 2 }
        rv.getChildAt(1).performClick()
        val started = shadowOf(controller.get()).nextStartedActivityForResult
        val data = takeFacePhoto(started.intent)
        // After recreate, controller.get() returns the new instance, so the result reaches the
        // rebuilt screen and not the one that opened the camera.
        controller.recreate()
        shadowOf(controller.get()).receiveResult(started.intent, Activity.RESULT_OK, data)
        // Passes only when the stored picture equals the result's imgUrl extra.
        waitFor { TestServer.store { it.find("patriarchs", "patriarchId", "4")!!.s("picture") } == data.getStringExtra("imgUrl") }
    }
}
