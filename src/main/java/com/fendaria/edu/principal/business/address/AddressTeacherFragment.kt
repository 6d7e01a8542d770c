/*
 * Shows teachers in two lists: unConfirm rows on top and confirm rows below, both filled by
 * setTeacher after the presenter's getTeacherList. Tapping a row with no check-in photo remembers
 * that row in mTeacherAddressInfo, asks for camera permissions, and opens CameraFaceActivity with
 * request 1000. A returned imgUrl goes to editTeacherCheckInPhoto, and success reloads the list.
 * Tapping a row that has a photo opens AddressCheckPhotoActivity with request 1001 and reloads
 * when it returns OK. SelectCampuEvent and MyCheckPhotoEvent also reload through initData.
 */
package com.fendaria.edu.principal.business.address

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.fendaria.edu.library.XcSp
import com.fendaria.edu.library.base.BaseMvpFragment
import com.fendaria.edu.library.extension.callPhone
import com.fendaria.edu.library.extension.toastAtMiddle
import com.fendaria.edu.library.util.SPUtil
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.AddressInfo
import com.fendaria.edu.principal.domain.StudentAddress
import com.fendaria.edu.principal.domain.TeacherAddress
import com.fendaria.edu.principal.event.MsgAuditEvent
import com.fendaria.edu.principal.event.MyCheckPhotoEvent
import com.fendaria.edu.principal.event.SelectCampuEvent
import com.fendaria.edu.principal.ui.dialog.CommonDialog
import kotlinx.android.synthetic.main.fragment_address_teacher.view.*
import kotlinx.android.synthetic.main.item_address.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddressTeacherFragment : BaseMvpFragment<AddressContract.AddressView, AddressPresenterImpl>(),
    AddressContract.AddressView {
    override fun initPresenter(): AddressPresenterImpl {
        return AddressPresenterImpl()
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_address_teacher
    }

    /**
     * Both lists back their adapters directly, so they are changed in place and never reassigned,
     * and each change is followed by notifyDataSetChanged.
     */
    val mTopList = mutableListOf<AddressInfo>()
    val mBottomList = mutableListOf<AddressInfo>()
    lateinit var mTopAdapter: AddressInfoAdapter
    lateinit var mBottomAdapter: AddressInfoAdapter
    lateinit var rxPermissions: RxPermissions
    /**
     * Set only when a row without a photo is tapped, then read by the camera result and by
     * editTeacherPhotoSuc. Reading it before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mTeacherAddressInfo: AddressInfo

    override fun initView(savedInstanceState: Bundle?, view: View) {
        rxPermissions = RxPermissions(activity!!)
        // Kept across a process death, for the camera result that reaches the rebuilt page.
        (savedInstanceState?.getSerializable("teacherAddressInfo") as AddressInfo?)?.let { mTeacherAddressInfo = it }
        rootView.rv_top.layoutManager = LinearLayoutManager(context)
        // Each click lambda passes its own RecyclerView so doOnItemClick can find the tapped row's
        // view for the shared-element transition.
        mTopAdapter = AddressInfoAdapter(
            R.layout.item_address, mTopList, 0, { addressInfo, position ->
                doOnItemClick(rootView.rv_top!!, addressInfo, position)
            }, { phone ->
                callPhone(this@AddressTeacherFragment,phone)
            })
        rootView.rv_top.adapter = mTopAdapter

        rootView.rv_bottom.layoutManager = LinearLayoutManager(context)
        mBottomAdapter = AddressInfoAdapter(
            R.layout.item_address, mBottomList,0, { addressInfo, position ->
                doOnItemClick(rootView.rv_bottom!!, addressInfo, position)
            },  { phone ->
                callPhone(this@AddressTeacherFragment,phone)
            })
        rootView.rv_bottom.adapter = mBottomAdapter
    }

    /**
     * The check is checkinPhoto == "": an empty string takes the camera path, and any other value
     * opens the photo viewer.
     */
    private fun doOnItemClick(recyclerView: RecyclerView, addressInfo: AddressInfo, position: Int) {
        if (addressInfo.checkinPhoto == "") {//未录入照片，去拍照
            // Stored before the dialog is shown, so the result for request 1000 knows which
            // teacher the new photo belongs to.
            mTeacherAddressInfo = addressInfo
            CommonDialog(
                content = "尚未录入老师照片，是否去拍照？",
                leftStr = "否",
                rightStr = "是",
                mRightListener = {
                    intentCameraFaceActivity()
                }).show(childFragmentManager, "CommonDialog")
            return
        }
        val intent = Intent(activity, AddressCheckPhotoActivity::class.java)
            .putExtra("teacherId", addressInfo.teacherId)
            .putExtra("type", 0)
        // From Lollipop on, the row's iv_face morphs into the next screen under the
        // face_transition name. The row was just tapped, so findViewByPosition finds it on screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val activityOptions = ActivityOptions
                .makeSceneTransitionAnimation(
                    activity,
                    recyclerView.layoutManager!!.findViewByPosition(position)!!.iv_face,
                    getString(R.string.face_transition)
                )
            startActivityForResult(intent, 1001, activityOptions.toBundle())
        } else {
            startActivityForResult(intent, 1001)
        }
    }

    /**
     * Loading is skipped while isInited() is false. Both event subscribers go through this same
     * check.
     */
    override fun initData() {
        if (!isInited()) {
            return
        }
        loadData()
    }

    private fun loadData(){
        mPresenter?.getTeacherList()
    }

    override fun setBabyList(babyList: List<StudentAddress>) {

    }

    override fun editPatriarchPhotoSuc() {
    }

    override fun editTeacherPhotoSuc() {
        // Only when the edited teacher's mobile equals the stored USER_PHONE, meaning the
        // signed-in user changed their own photo, is MsgAuditEvent(true) posted. The list is
        // reloaded in every case.
        if (mTeacherAddressInfo.mobile == SPUtil.instance.getString(XcSp.USER_PHONE)) {
            EventBus.getDefault().post(MsgAuditEvent(true))
        }
        loadData()
    }

    override fun setTeacher(teacherAddress: TeacherAddress) {
        // Clearing before addAll makes each load replace the rows instead of appending. For
        // example, 2 unconfirmed and 3 confirmed teachers give 2 rows on top and 3 below.
        mTopList.clear()
        mTopList.addAll(teacherAddress.unConfirm)
        mTopAdapter.notifyDataSetChanged()
        mBottomList.clear()
        mBottomList.addAll(teacherAddress.confirm)
        mBottomAdapter.notifyDataSetChanged()
    }

    /**
     * RxPermissions emits a single Boolean for the combined request, true only if both storage and
     * camera were granted. Otherwise a toast is shown and the camera is not opened.
     */
    @SuppressLint("CheckResult")
    private fun intentCameraFaceActivity() {
        rxPermissions.request(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        ).subscribe {
            if (it!!) {
                // Request code 1000 is matched in onActivityResult. The "1" type extra is read by
                // CameraFaceActivity.
                startActivityForResult(
                    Intent(context, CameraFaceActivity::class.java).putExtra("type", "1")
                    , 1000
                )
            } else {
                toastAtMiddle(this@AddressTeacherFragment,"您已禁止了拍照的权限，无法使用相机！")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any non-OK result, such as backing out, is ignored for both request codes, so no upload
        // or reload happens.
        if (Activity.RESULT_OK != resultCode) return
        when (requestCode) {
            1000 -> {
                val imgUrl = data?.getStringExtra("imgUrl")
                // A missing or empty imgUrl sends nothing to the server.
                if (!imgUrl.isNullOrEmpty()) {
                    mPresenter?.editTeacherCheckInPhoto(
                        imgUrl!!,
                        mTeacherAddressInfo.teacherId
                    )
                }
            }
            1001 -> {
                loadData()
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSucEvent(event: SelectCampuEvent) {
        if (event.isSuc) {
            initData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSucEvent(event: MyCheckPhotoEvent) {
        if (event.isSuc) {
            initData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, once for the fragment, however often its
        // view is rebuilt. Both subscribers reload only when the event's isSuc is true.
        EventBus.getDefault().register(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Guarded because the field stays unset until a row without a photo has been tapped, and
        // reading it unset would throw.
        if (::mTeacherAddressInfo.isInitialized) outState.putSerializable("teacherAddressInfo", mTeacherAddressInfo)
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
    }

}
