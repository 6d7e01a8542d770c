/*
 * Shows one student's details and guardian list, and lets the user take or view each guardian's
 * check-in photo or call them. initView wires the list adapter and pull-to-refresh, and initData
 * asks the presenter for the student named by the "student_id" extra. The presenter answers
 * through setBabyInfo, which fills the header and refills the shared list. Tapping a guardian with
 * no picture remembers that guardian, asks for permissions and opens the camera with request 1000.
 * onActivityResult sends the returned image to editPatriarchCheckInPhoto, and editSuc reloads
 * everything.
 */
package com.fendaria.edu.principal.business.address

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.tbruyelle.rxpermissions2.RxPermissions
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.callPhone
import com.fendaria.edu.library.extension.displayCircleImage
import com.fendaria.edu.library.extension.toastAtMiddle
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.domain.AddressInfo
import com.fendaria.edu.principal.domain.BabyInfo

import kotlinx.android.synthetic.main.activity_baby_address_info.*

class AddressBabyInfoActivity : BaseMvpActivity<AddressBabyInfoContract.AddressBabyInfoView, AddressInfoBabyPresenterImpl>(), AddressBabyInfoContract.AddressBabyInfoView {

    // The adapter holds this same list, so setBabyInfo changes it in place instead of replacing
    // it.
    val mList: MutableList<AddressInfo> = ArrayList()
    lateinit var mAdapter: AddressInfoAdapter
    // Set in initView; initData and onActivityResult read it, so they only work after initView has
    // run.
    lateinit var student_id: String
    lateinit var mBabyInfo: BabyInfo
    // The guardian whose photo is being taken; onActivityResult reads it, and it throws if no
    // photo capture ever set it.
    lateinit var mAddressInfo: AddressInfo
    lateinit var rxPermissions: RxPermissions

    override fun initPresenter(): AddressInfoBabyPresenterImpl = AddressInfoBabyPresenterImpl()

    override fun getContentViewId(): Int = R.layout.activity_baby_address_info

    override fun onClickBack() {
        setResult(Activity.RESULT_OK)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition()
        } else {
            super.onClickBack()
        }
    }

    override fun initView() {
        setToolBarCenterTitle("宝宝通讯录")
        student_id = intent.getStringExtra("student_id")

        rxPermissions = RxPermissions(this)

        rv.layoutManager = LinearLayoutManager(this)

        // The first callback handles a row tap with the tapped item and its position; the second
        // passes its value to callPhone.
        mAdapter = AddressInfoAdapter(R.layout.item_address, mList, 1,
                { addressInfo, position ->
                    // No check-in photo yet: take one with the camera first
                    if (addressInfo.picture.isEmpty()) {
                        mAddressInfo = addressInfo
                        intentCameraFaceActivity()
                    } else {
                        val intent = Intent(this, AddressCheckPhotoActivity::class.java)
                                .putExtra("patriarch_id", addressInfo.id)
                                .putExtra("student_id", student_id)
                                .putExtra("type", 1)

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // The shared-element transition needs the tapped row to be laid out,
                            // because both lookups are forced non-null.
                            val options = ActivityOptions.makeSceneTransitionAnimation(
                                    this,
                                    rv.layoutManager!!.findViewByPosition(position)!!.findViewById(R.id.iv_face),
                                    resources.getString(R.string.face_transition))

                            // Request 1001 is not handled in onActivityResult, so returning from
                            // the photo screen does not reload anything.
                            startActivityForResult(intent, 1001, options.toBundle())
                        } else {
                            startActivityForResult(intent, 1001)
                        }
                    }
                }, {
            callPhone(this, it)
        })
        rv.adapter = mAdapter

        srl.setColorSchemeResources(R.color.colorDefault)
        srl.setOnRefreshListener {
            initData()
        }
    }

    override fun initData() {
        mPresenter?.getBabyInfo(student_id)
    }

    @SuppressLint("SetTextI18n")
    override fun setBabyInfo(mInfo: BabyInfo) {
        // Also cleared in showError, so the spinner stops whether the load succeeds or fails.
        srl.isRefreshing = false

        mBabyInfo = mInfo

        val url = mInfo.picture

        displayCircleImage(this, url, iv_baby_face)

        tv_name.text = mInfo.name
        tv_brith.text = mInfo.birthday
        tv_class.text = mInfo.className
        // Only the exact string "1" selects the first label; "2", an empty string or any other
        // value shows the second.
        tv_gender.text = if ("1" == mInfo.gender) "男" else "女"

        // Clearing before adding means repeated refreshes replace the rows rather than append
        // duplicates.
        mList.clear()
        mList.addAll(mInfo.patriarch)

        mAdapter.notifyDataSetChanged()
    }

    // Reloads the whole record so the row shows the newly uploaded photo.
    override fun editSuc() {
        initData()
    }

    override fun showError(error: String) {
        super.showError(error)
        srl.isRefreshing = false
    }

    @SuppressLint("CheckResult")
    private fun intentCameraFaceActivity() {
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe {
                    // True only when every requested permission is granted; refusing either one
                    // shows the toast.
                    if (it) {
                        startActivityForResult(Intent(this, CameraFaceActivity::class.java).putExtra("type", "1"), 1000)
                    } else {
                        toastAtMiddle(this, "您已禁止了拍照的权限，无法使用相机！")
                    }
                }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Kept for a camera result that reaches this screen rebuilt after the process was killed.
        if (::mAddressInfo.isInitialized) outState.putSerializable("addressInfo", mAddressInfo)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        (savedInstanceState.getSerializable("addressInfo") as AddressInfo?)?.let { mAddressInfo = it }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results and other request codes are ignored, and a missing or empty "imgUrl"
        // extra skips the upload.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            val imgUrl = data?.getStringExtra("imgUrl") ?: ""

            if (imgUrl.isNotEmpty()) {
                mPresenter?.editPatriarchCheckInPhoto(imgUrl, mAddressInfo.id, student_id)
            }
        }
    }

}
