/*
 * Shows the signed-in user's profile screen and lets the user edit fields and replace the avatar.
 * initData asks the presenter for the profile; the presenter answers through setInfo, which caches
 * the MineInfo and fills the views. Name, slogan and profile rows open ModifyProfileActivity, and
 * onRestart reloads the data when the user comes back. Tapping the avatar asks for camera
 * permission, then opens a bottom sheet to enlarge, shoot or pick an image. The chosen path
 * returns in onActivityResult and goes to the presenter's uploadImg along with the stored user id
 * and token. rxPermissions is assigned in initData, so it must run before any
 * permission-requesting click.
 */
package com.fendaria.edu.principal.business.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.fendaria.edu.library.XcConstants
import com.fendaria.edu.library.XcSp
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.displayCircleImage
import com.fendaria.edu.library.extension.nameImage
import com.fendaria.edu.library.extension.toastAtMiddle
import com.fendaria.edu.library.util.SPUtil
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.common.AlbumActivity
import com.fendaria.edu.principal.business.common.PhotoAlbumActivity
import com.fendaria.edu.principal.business.common.TakeCameraActivity
import com.fendaria.edu.principal.domain.MineInfo

import java.io.File

import kotlinx.android.synthetic.main.activity_my_info.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MyInfoActivity : BaseMvpActivity<MyInfoContract.MyInfoView, MyInfoPresenterImpl>(), MyInfoContract.MyInfoView {

    /**
     * Stays null until the first setInfo call, so the album row and the enlarge action do nothing
     * before the profile has loaded.
     */
    private var mineInfo: MineInfo? = null
    lateinit var rxPermissions: RxPermissions
    override fun initPresenter(): MyInfoPresenterImpl {
        return MyInfoPresenterImpl()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_my_info
    }

    override fun onClickBack() {
        // From Lollipop on, finishAfterTransition lets a shared-element return transition play
        // before the activity closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) finishAfterTransition() else super.onClickBack()
    }

    override fun initView() {
        setToolBarCenterTitle("我的资料")
        ll_pic.setOnClickListener {
            // This only decides whether the sheet opens; the take and pick choices request their
            // own permissions again.
            rxPermissions.request(Manifest.permission.CAMERA)
                    .subscribe {
                        if (it) {
                            showDialog()
                        } else {
                            Toast.makeText(this@MyInfoActivity, "允许权限后才能上传图片", Toast.LENGTH_SHORT).show()
                        }
                    }

        }

        ll_album.setOnClickListener {
            // Before the profile has loaded there is no album to show, so the tap does nothing.
            mineInfo?.let { startActivity(Intent(this@MyInfoActivity, MyAlbumActivity::class.java).putStringArrayListExtra("imgs", ArrayList(it.images))) }
        }

        ll_name.setOnClickListener {
            // The key tells ModifyProfileActivity which field is being edited, and the shown text
            // travels as the "content" extra.
            intentModifyProfileActivity("nick_name", tv_name.text.toString())
        }

        ll_sign.setOnClickListener {
            intentModifyProfileActivity("slogan", tv_sign.text.toString())
        }

        ll_explain.setOnClickListener {
            intentModifyProfileActivity("profile", tv_explain.text.toString())
        }

    }

    override fun initData() {
        // initData also serves as the reload path for modifySuc and onRestart, so each reload
        // creates a fresh RxPermissions as well.
        mPresenter?.getInfo()
        rxPermissions = RxPermissions(this)
    }

    override fun setInfo(mineInfo: MineInfo) {
        this.mineInfo = mineInfo
        displayCircleImage(this, mineInfo.image, iv_face)
        tv_name.text = mineInfo.nickName
        tv_sign.text = mineInfo.slogan
        tv_explain.text = mineInfo.profile
        // Clears the thumbnails drawn by an earlier load, so repeated reloads replace the strip
        // instead of appending to it.
        ll_imgs.removeAllViews()
        if (mineInfo.images.isNotEmpty()) {
            tv_album_tip.visibility = View.GONE
        } else {
            tv_album_tip.visibility = View.VISIBLE
        }
        // 最多显示3张
        var realSize = if (mineInfo.images.size > 3) {
            3
        } else {
            mineInfo.images.size

        }



        // With five image URLs, realSize is 3 and indices 0–2 are drawn; with two URLs, both are
        // drawn; with none, only the tip stays visible.
        for (i in 0 until realSize) {
            val imgUrl = mineInfo.images[i]
            val view = LayoutInflater.from(this).inflate(R.layout.layout_imageview_face, null)
            val iv_pic = view.findViewById<ImageView>(R.id.iv_face_pic)
            displayCircleImage(this, imgUrl, iv_pic)
            ll_imgs.addView(view)
        }
    }

    /**
     * After the presenter reports a successful change, the whole profile is fetched again.
     */
    override fun modifySuc() {
        initData()
    }


    private fun intentModifyProfileActivity(name: String, content: String) {
        startActivity(Intent(this, ModifyProfileActivity::class.java).putExtra("name", name).putExtra("content", content))
    }

    /**
     * Coming back from ModifyProfileActivity or the album screens restarts this activity, and the
     * reload shows any edits made there.
     */
    override fun onRestart() {
        super.onRestart()
        initData()
    }
//    ----------------------------选择底部弹出dialog

    var dialog: BottomSheetDialog? = null

    private val REQUEST_CAMERA_CODE: Int = 100
    private val REQUEST_ALBUM_CODE: Int = 101

    /**
     * The sheet is built once and reused afterwards. Its listeners read mineInfo when clicked, not
     * when built, so later profile loads are still seen.
     */
    fun showDialog() {
        if (dialog == null) {
            dialog = BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme)
            val dialogView = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_dialog_myprofile, null)
            val tvTakePhoto = dialogView.findViewById<TextView>(R.id.tv_take)
            val tvPhotoAlbum = dialogView.findViewById<TextView>(R.id.tv_pick)
            val tv_big = dialogView.findViewById<TextView>(R.id.tv_big)
            val tvCancel = dialogView.findViewById<TextView>(R.id.tv_dismiss)
            tv_big.visibility = View.VISIBLE
            tv_big.setOnClickListener {
                // preFace returns early when no profile has loaded or its image is null.
                preFace(mineInfo?.image)
                dialog?.dismiss()
            }
            tvTakePhoto.setOnClickListener {
                takePhoto()
                dialog?.dismiss()
            }
            tvPhotoAlbum.setOnClickListener {
                // 选择相册
                selectAlbum()
                dialog?.dismiss()
            }
            tvCancel.setOnClickListener {
                dialog?.dismiss()
            }
            dialog?.setContentView(dialogView)
        }
        dialog?.show()
    }

    private fun preFace(current: String?) {
        // Builds {"currentImg": url, "totalImg": [url]}, so AlbumActivity opens a one-image
        // gallery with deletion hidden.
        if (current == null) return
        var jsonObject = JSONObject()
        try {
            jsonObject.put("currentImg", current)
            var jsonArray = JSONArray()
            jsonArray.put(current)
            jsonObject.put("totalImg", jsonArray)
            val intent = Intent(this, AlbumActivity::class.java)
            intent.putExtra("albumInfo", jsonObject.toString())
            intent.putExtra("showDelete", false)
            startActivity(intent)
        } catch (e: JSONException) {
            e.printStackTrace()
        }


    }

    private var imagePath = ""
    private fun takePhoto() {
        // RxPermissions emits a single true only when every requested permission is granted.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe {
            if (it) {
                // Creates the image directory before the camera screen runs; the path kept here is
                // replaced by the one TakeCameraActivity returns.
                imagePath = XcConstants.APP_IMAGE_DIR + "/" + nameImage()
                val dirFile = File(XcConstants.APP_IMAGE_DIR)
                if (!dirFile.exists()) dirFile.mkdirs()
                val intent = Intent(this@MyInfoActivity, TakeCameraActivity::class.java)
                startActivityForResult(intent, REQUEST_CAMERA_CODE)
            } else {
                toastAtMiddle(
                        this,
                        "您已禁止了拍照的权限，无法使用相机！"
                )
            }
        }
    }

    private fun selectAlbum() {
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe {
            if (it) {
                val albumIntent = Intent(this@MyInfoActivity, PhotoAlbumActivity::class.java)
                // Limits the picker to one image, matching the single upload in onActivityResult.
                albumIntent.putExtra("maxCount", 1)
                startActivityForResult(albumIntent, REQUEST_ALBUM_CODE)
            } else {
                toastAtMiddle(
                        this,
                        "您已禁止了读取存储的权限，无法选择图片！"
                )
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so nothing is uploaded.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA_CODE) {
                // 照相


                data?.let {
                    imagePath = data.getStringExtra("imagePath")
                    // 上传图片
                    mPresenter?.uploadImg(imagePath, SPUtil.getInstance().getString(XcSp.USER_ID), SPUtil.getInstance().getString(XcSp.TOKEN))
                }

            } else if (requestCode == REQUEST_ALBUM_CODE) {
                // 相册
                data?.let {
                    val arrayList = data.getStringArrayExtra("selectList")
                    // Only the first selected path is uploaded, and an empty selection uploads
                    // nothing.
                    if (arrayList.isNotEmpty()) {
                        // 上传图片
                        mPresenter?.uploadImg(arrayList[0], SPUtil.getInstance().getString(XcSp.USER_ID), SPUtil.getInstance().getString(XcSp.TOKEN))
                    }
                }
            }
        }
    }

}
