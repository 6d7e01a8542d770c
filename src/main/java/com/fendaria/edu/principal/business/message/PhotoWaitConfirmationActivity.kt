/*
 * Shows one check-in photo record and lets the user accept or refuse it. initData asks the
 * presenter to load the record, and the presenter hands it back through setInfo, which keeps it in
 * mInfo and fills in the photo, status banner, times and contact details. The two buttons send an
 * audit status through the presenter. On success, auditSuc posts refresh events and closes the
 * screen, using the mInfo that the earlier load stored.
 */
package com.fendaria.edu.principal.business.message

import android.annotation.SuppressLint
import android.graphics.Color
import com.fendaria.edu.library.XcSp
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.callPhone
import com.fendaria.edu.library.extension.displayImage
import com.fendaria.edu.library.util.SPUtil
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.MyCheckInPhotoInfo
import com.fendaria.edu.principal.event.MsgAuditEvent
import com.fendaria.edu.principal.event.MyCheckPhotoEvent
import kotlinx.android.synthetic.main.activity_photo_wait_confirmation.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColorResource

class PhotoWaitConfirmationActivity :
    BaseMvpActivity<PhotoWaitConfirmationContract.PhotoWaitConfirmationView, PhotoWaitConfirmationPresenterImpl>(),
    PhotoWaitConfirmationContract.PhotoWaitConfirmationView {

    /**
     * Holds the record from the latest setInfo call and stays null until a load succeeds; auditSuc
     * reads its mobile from here.
     */
    var mInfo: MyCheckInPhotoInfo? = null

    override fun initPresenter() = PhotoWaitConfirmationPresenterImpl()

    override fun getContentViewId() = R.layout.activity_photo_wait_confirmation

    override fun initView() {
        setToolBarCenterTitle("考勤照片确认")
        tv_yes.setOnClickListener {
            // The value sent uses the same codes that setInfo branches on: "1" is the accepted
            // branch and "2" the refused one.
            mPresenter?.auditMyCheckInPhoto("1")
        }
        tv_no.setOnClickListener {
            mPresenter?.auditMyCheckInPhoto("2")
        }
    }

    override fun initData() {
        mPresenter?.getInfo()
    }

    @SuppressLint("SetTextI18n")
    override fun setInfo(mInfo: MyCheckInPhotoInfo) {
        this.mInfo = mInfo

        displayImage(
            this@PhotoWaitConfirmationActivity,
            mInfo.checkinPhoto,
            iv_check
        )

        // Upload time is the default; the "1" and "2" branches below overwrite this line with the
        // audit time instead.
        tv_time.text = "上传时间： ${mInfo.uploadTime}"
        // Any status other than "0", "1" or "2" leaves the banner as laid out and keeps the upload
        // time.
        if (mInfo.auditStatus == "0") {

            tv_tip.text = "照片待确认，请确认照片是否为本人"
            tv_tip.textColorResource = R.color.white
            tv_tip.backgroundColor = Color.parseColor("#9CBA5C")

        } else if (mInfo.auditStatus == "1") {

            tv_tip.text = "照片已确认，可正常考勤"
            tv_tip.textColorResource = R.color.black_999
            tv_tip.backgroundColor = Color.parseColor("#E8E8E8")

            tv_time.text = "生效时间： ${mInfo.auditTime}"

        } else if (mInfo.auditStatus == "2") {

            tv_tip.text = "照片已拒绝,请联系学校重新上传"
            tv_tip.textColorResource = R.color.white
            tv_tip.backgroundColor = Color.parseColor("#F86151")

            tv_time.text = "拒绝时间： ${mInfo.auditTime}"
        }

        tv_upload_name.text = "上传人： ${mInfo.uploadTeacher}"
        tv_teacher_name.text = mInfo.name
        tv_mobile.text = mInfo.mobile

        // The listener is replaced on each setInfo call, so it dials the mobile of the latest
        // record passed in.
        iv_phone.setOnClickListener {
            callPhone(this@PhotoWaitConfirmationActivity, mInfo.mobile)
        }
    }

    override fun auditSuc() {
        // The photo-refresh event is posted only when the saved user phone equals the record's
        // mobile, meaning the audited photo belongs to the signed-in user; the message-list event
        // below is posted either way.
        val phone = SPUtil.getInstance().getString(XcSp.USER_PHONE)
        if (phone == mInfo?.mobile) {
            //通知考勤界面更新照片
            EventBus.getDefault().post(MyCheckPhotoEvent(true))
        }
        //通知消息列表刷新
        EventBus.getDefault().post(MsgAuditEvent(true))
        finish()
    }
}
