/*
 * Opens the photo check screen for guardian 3 of student 2 with type 1 and removes the photo. It
 * waits for the seeded rejected status, confirms the delete, then checks the status label, the
 * toast and the server's stored picture.
 */
package com.fendaria.edu.principal.business.address

import android.content.Intent
import android.view.View
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ServerTest
import com.fendaria.edu.principal.TestServer
import com.fendaria.edu.principal.business.campusmanage.clickDialog
import com.fendaria.edu.principal.business.campusmanage.text
import com.fendaria.edu.principal.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import standin.server.s

@RunWith(RobolectricTestRunner::class)
class AddressCheckPhotoActivityTest : ServerTest() {
    @Test
    fun removesAGuardiansPhoto() {
        TestServer.signIn()
        // As a guardian row with a photo in AddressBabyInfoActivity opens it.
        val a = Robolectric.buildActivity(AddressCheckPhotoActivity::class.java,
            Intent().putExtra("patriarch_id", "3").putExtra("student_id", "2").putExtra("type", 1)).setup().get()
        val root = a.window.decorView
        // The seeded status appears only after the detail has loaded, so the delete button is
        // never pressed on an empty screen.
        waitFor { root.text(R.id.tv_audit_status) == "爸爸已拒绝" }
        root.findViewById<View>(R.id.btn_delete).performClick()
        // The delete is confirmed through the right button of the dialog named
        // "mDeletePhotoDialog" before any change is awaited.
        a.supportFragmentManager.clickDialog("mDeletePhotoDialog", R.id.btn_right)

        waitFor { root.text(R.id.tv_audit_status) == "照片尚未添加" }
        assertEquals("已删除", ShadowToast.getTextOfLatestToast())
        // The guardian record stays in the store; only its picture field becomes empty.
        assertEquals("", TestServer.store { it.find("patriarchs", "patriarchId", "3")!!.s("picture") })
    }
}
