package com.fendaria.edu.principal.business

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.library.XcConstants
import com.fendaria.edu.library.extension.newFile
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper's clock on, so posted frames and layout passes happen. */
fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

/** Lays the view out as on a phone screen. */
fun <V : View> V.laidOut(): V = apply {
    frames()
    measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
}

/** Clicks row i of the list (or the view id inside it). */
fun RecyclerView.clickRow(i: Int, id: Int = 0) {
    val row = laidOut().findViewHolderForAdapterPosition(i)!!.itemView
    (if (id == 0) row else row.findViewById<View>(id)).performClick()
}

/** A file where the camera would have put its picture. */
fun photoFile(name: String): String = newFile(XcConstants.APP_IMAGE_DIR + "/" + name).apply { writeBytes(byteArrayOf(1, 2, 3)) }.path

/** Shows the fragment as the main screen shows its tabs. */
fun <F : Fragment> host(fragment: F): F {
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    frames()
    return fragment
}

/** Answers the activity's last request for a result, as the started screen would. */
fun Activity.answer(data: Intent?, result: Int = Activity.RESULT_OK) {
    val started = shadowOf(this).nextStartedActivityForResult
    shadowOf(this).receiveResult(started.intent, result, data)
    frames()
}
