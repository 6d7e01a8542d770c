/*
 * Reads the intent extras into type and the ids, asks the presenter for the current photo, and
 * shows it through showInfo. Retaking requests permissions, then opens CameraFaceActivity under
 * request code 1000; the image URL it returns is sent by editPhoto. Deleting sends an empty string
 * through the same path. A successful edit shows a toast, sets the result, posts the update event
 * and reloads with initData.
 */
package com.fendaria.edu.principal.business.address

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.tbruyelle.rxpermissions2.RxPermissions
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.displayImage
import com.fendaria.edu.library.extension.toastAtMiddle
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.campusmanage.CampusManageImgUpdateEvent
import com.fendaria.edu.principal.domain.AddressCheckInfo
import com.fendaria.edu.principal.ui.dialog.CommonDialog
import kotlinx.android.synthetic.main.activity_address_check_photo.*
import org.greenrobot.eventbus.EventBus

/**
 * 打卡照片：type 0 is a teacher's ("teacherId"), type 1 a guardian's ("patriarch_id", "student_id").
 * The photo can be retaken with CameraFaceActivity or removed; after a change the result is
 * RESULT_OK and CampusManageImgUpdateEvent tells the campus structure to reload.
 */
class AddressCheckPhotoActivity : BaseMvpActivity<AddressCheckPhotoContract.AddressCheckPhotoView, AddressCheckPhotoPresenterImpl>(),
    AddressCheckPhotoContract.AddressCheckPhotoView {

    /**
     * 0 selects the teacher calls with teacherId; any other value selects the guardian calls with
     * patriarchId and studentId.
     */
    var type: Int = 0
    var teacherId: String = ""
    var patriarchId: String = ""
    var studentId: String = ""
    lateinit var rxPermissions: RxPermissions

    override fun initPresenter(): AddressCheckPhotoPresenterImpl = AddressCheckPhotoPresenterImpl()

    override fun getContentViewId(): Int = R.layout.activity_address_check_photo

    override fun initView() {
        setToolBarCenterTitle("打卡照片")
        // Missing extras become 0 or an empty string, so a screen opened without extras queries a
        // teacher with an empty id.
        type = intent.getIntExtra("type", 0)
        teacherId = intent.getStringExtra("teacherId") ?: ""
        patriarchId = intent.getStringExtra("patriarch_id") ?: ""
        studentId = intent.getStringExtra("student_id") ?: ""
        rxPermissions = RxPermissions(this)

        btn_retake.setOnClickListener { intentCameraFaceActivity() }
        btn_delete.setOnClickListener {
            // Deleting is an edit with an empty photo, which the contract reports as isDelete
            // true. It runs only from the dialog's right button.
            CommonDialog(content = "确认删除该打卡照片吗？", mRightListener = { editPhoto("") })
                .show(supportFragmentManager, "mDeletePhotoDialog")
        }
    }

    override fun initData() {
        if (type == 0) {
            mPresenter?.getTeacherInfo(teacherId)
        } else {
            mPresenter?.getPatriarchInfo(patriarchId, studentId)
        }
    }

    private fun editPhoto(checkinPhoto: String) {
        if (type == 0) {
            mPresenter?.editTeacherCheckInPhoto(checkinPhoto, teacherId)
        } else {
            mPresenter?.editPatriarchCheckInPhoto(checkinPhoto, patriarchId, studentId)
        }
    }

    override fun setTeacherInfo(info: AddressCheckInfo) {
        showInfo(info, info.teacherName, "老师")
    }

    override fun setPatriarchInfo(info: AddressCheckInfo) {
        // The name line reads patriarch, two spaces, then the student and relation in brackets;
        // the relation also names who confirms.
        showInfo(info, "${info.patriarchName}  (${info.studentName}${info.relation})", info.relation)
    }

    private fun showInfo(info: AddressCheckInfo, name: String, confirmer: String) {
        if (info.checkinPhoto.isEmpty()) {
            iv_face.setImageResource(R.mipmap.ic_face_no_upload)
        } else {
            displayImage(this, info.checkinPhoto, iv_face)
        }
        tv_name.text = name
        tv_mobile.text = info.mobile
        // Checked in order: no photo wins over any auditStatus. After that, "1" means confirmed,
        // "2" means rejected, and every other value means pending.
        tv_audit_status.text = when {
            info.checkinPhoto.isEmpty() -> "照片尚未添加"
            info.auditStatus == "1" -> "${confirmer}已确认"
            info.auditStatus == "2" -> "${confirmer}已拒绝"
            else -> "照片待${confirmer}确认"
        }
        tv_upload.text = if (info.checkinPhoto.isEmpty()) "" else "${info.uploadTeacher} 上传于 ${info.uploadTime}"
        // Delete is offered only while a photo exists.
        btn_delete.visibility = if (info.checkinPhoto.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun editTeacherSuc(isDelete: Boolean) {
        editSuc(isDelete)
    }

    override fun editPatriarchSuc(isDelete: Boolean) {
        editSuc(isDelete)
    }

    private fun editSuc(isDelete: Boolean) {
        Toast.makeText(this, if (isDelete) "已删除" else "已发送，等待确认", Toast.LENGTH_SHORT).show()
        // Set on each successful edit; the screen stays open, so the caller sees RESULT_OK only
        // once it returns.
        setResult(Activity.RESULT_OK)
        EventBus.getDefault().post(CampusManageImgUpdateEvent(true))
        // Fetches again so the status line and buttons show the photo just sent or removed.
        initData()
    }

    /**
     * The subscription's Disposable is not kept, hence the lint suppression.
     */
    @SuppressLint("CheckResult")
    private fun intentCameraFaceActivity() {
        // The camera screen's prompt names who confirms: "1" the teacher, "0" the guardian.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            .subscribe {
                // RxPermissions emits true only when both storage and camera are granted.
                if (it) {
                    // Request code 1000 is the one onActivityResult matches.
                    startActivityForResult(Intent(this, CameraFaceActivity::class.java)
                        .putExtra("type", if (type == 0) "1" else "0"), 1000)
                } else {
                    toastAtMiddle(this, "您已禁止了拍照的权限，无法使用相机！")
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes are ignored. An empty or missing imgUrl sends
        // nothing, so no empty string reaches editPhoto from here, where it would delete the
        // photo.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            val imgUrl = data?.getStringExtra("imgUrl") ?: ""
            if (imgUrl.isNotEmpty()) editPhoto(imgUrl)
        }
    }
}
