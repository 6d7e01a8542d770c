/*
 * Tests the campus video screens. openFirstArea builds the list, waits for its area tabs and lays
 * out the pager so the first area's fragment has a view. The tests play an open camera and check
 * the watch record saves on the looper's clock, and see that denied permissions start no player.
 * They also check that an area without cameras shows its empty text and that a failing play shows
 * its error code and saves nothing.
 */
package com.fendaria.edu.principal.business.schoolvideo

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.fendaria.edu.library.adapter.MyFragmentPagerAdapter
import com.fendaria.edu.library.ui.RecyclerViewRelativeLayout
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.business.medicineremind.row
import com.fendaria.edu.principal.domain.SchoolVideoObj
import com.fendaria.edu.principal.waitFor
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import standin.server.s
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SchoolVideoActivityTest : ServerTest() {
    /**
     * The permissions the play button asks for; the first test grants them and the second leaves
     * them to be denied.
     */
    private val permissions = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA)

    /** Opens the screen as the 校园视频 tile does and gives the first area's tab once it has loaded. */
    private fun openFirstArea(): Pair<SchoolVideoActivity, SchoolVideoFragment> {
        val activity = Robolectric.buildActivity(SchoolVideoActivity::class.java, Intent().putExtra("title", "校园视频")).setup().get()
        waitFor { activity.findViewById<TabLayout>(R.id.tl).tabCount > 0 }
        activity.findViewById<ViewPager>(R.id.vp).run {
            // The pager creates its page fragments' views only once it has been measured and laid
            // out, so the list below would otherwise have no view.
            measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            layout(0, 0, 480, 800)
        }
        return activity to (activity.mAdapter.getItem(0) as SchoolVideoFragment)
    }

    /**
     * view!! throws if the pager has not yet created the fragment's view.
     */
    private fun SchoolVideoFragment.list() = view!!.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl)

    @Test
    fun playsAnOpenCameraAndSavesAWatchRecordEveryFiveSeconds() {
        TestServer.signIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
        val sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java))
        // A registered accelerometer gives the player's orientation listener something to attach
        // to, so the empty listener check at the end shows it was removed.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        val (activity, area) = openFirstArea()
        assertEquals(listOf("教室", "户外活动区"), activity.findViewById<TabLayout>(R.id.tl).let { tl -> (0 until tl.tabCount).map { tl.getTabAt(it)!!.text } })
        waitFor { area.mAdapter.itemCount == 2 }
        val open = area.list().recyclerView.row(0)
        assertEquals("小班1班教室", open.findViewById<TextView>(R.id.tv_video_name).text.toString())
        assertEquals(View.VISIBLE, open.findViewById<View>(R.id.iv_play).visibility)

        open.findViewById<View>(R.id.iv_play).performClick()
        // The play tap is handled on the main looper, so it must be idled before the started
        // intent can be read.
        shadowOf(Looper.getMainLooper()).idle()
        val play = Robolectric.buildActivity(SchoolVideoPlayActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        // A function rather than a value, so each call reads the store fresh under its lock.
        val records = { TestServer.store { it.table("watchRecords").filter { r -> r.s("uid") == "1" && r.s("videoId") == "1" } } }
        waitFor { records().size == 1 }
        val started = records()[0].s("startAt")
        // Lets more than a second of real time pass before the looper's clock is moved on, so the
        // timestamp written by the next save can differ from startAt.
        Thread.sleep(1100)
        // Moving the main looper's clock on by five seconds fires the periodic save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        waitFor { records()[0].s("lastAt") != started }
        // The save updates the existing record, so the count stays at one.
        assertEquals(1, records().size)

        // Back on the screen, the replay's save cycle is the only one: one save per 5 s.
        TestServer.settle()
        play.pause().stop().restart().start().resume()
        // Coming back to the screen starts a new watch, which adds a second record.
        waitFor { records().size == 2 }
        TestServer.settle()
        // The server's running count of received requests, read once all pending work has settled.
        val saves = TestServer.server.received.get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        TestServer.settle()
        // Exactly one request in five seconds shows that only one save cycle is running after the
        // restart.
        assertEquals(1, TestServer.server.received.get() - saves)
        play.pause().stop().destroy()
        // The orientation listener stops with the screen.
        assertEquals(emptyList<Any>(), sensors.listeners)
    }

    @Test
    fun refusedPermissionsLeaveTheCameraUnplayed() {
        TestServer.signIn()
        val (activity, area) = openFirstArea()
        waitFor { area.mAdapter.itemCount == 2 }
        area.list().recyclerView.row(0).findViewById<View>(R.id.iv_play).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The permission request made by the play tap is read back, so it can be answered with a
        // denial for every permission.
        val asked = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("您已拒绝权限，无法观看视频！", ShadowToast.getTextOfLatestToast())
        // Drains every started intent until none is left; only the permission request may appear,
        // so no player screen was started.
        assertEquals(listOf("android.content.pm.action.REQUEST_PERMISSIONS"), generateSequence { shadowOf(activity).nextStartedActivity }.map { it.action }.toList())
    }

    @Test
    fun anAreaWithNoVideoSaysSo() {
        TestServer.signIn()
        // Removing region "1"'s cameras leaves the first area with nothing to list.
        TestServer.store { s -> s.table("cameras").removeIf { it.s("regionId") == "1" } }
        val (_, area) = openFirstArea()
        val empty = area.list().findViewById<TextView>(R.id.lib_rvrl_empty)
        waitFor { empty.visibility == View.VISIBLE }
        assertEquals("此区域暂无视频", empty.text.toString())
    }

    @Test
    fun aPlayFailureShowsItsErrorCode() {
        TestServer.signIn()
        // The record count before playing, compared after the failure to show that a failed play
        // saves no record.
        val held = TestServer.store { it.table("watchRecords").size }
        val camera = SchoolVideoObj("东门", "at.standin.camera4", "4", "", "1", "00:00", "23:59", "1", "2099-12-31 23:59:59", "")
        val play = Robolectric.buildActivity(SchoolVideoPlayActivity::class.java, Intent().putExtra("bean", camera)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The toast carries the player's error code text after the prefix, and the state label
        // shows the failure.
        assertEquals("播放失败！错误码为 empty play url", ShadowToast.getTextOfLatestToast())
        assertEquals("播放失败", play.findViewById<TextView>(R.id.tv_player_state).text.toString())
        assertEquals(held, TestServer.store { it.table("watchRecords").size })
    }
}
