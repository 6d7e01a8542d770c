/*
 * Shows the user's album as an image grid, with uploads from the camera or gallery and deletion of
 * selected photos, and saves the whole image list to the server after each change. mList holds
 * what the grid shows. curStatus switches the bottom button between uploading in browse mode ("1")
 * and deleting in edit mode ("2"). An upload sends the files first, then saves the old and new
 * URLs as one comma-joined "images" value, and only then adds the new URLs to mList. A delete
 * sends the kept images through the presenter, and modifySuc puts the staged tempList into mList.
 */
package com.fendaria.edu.principal.business.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.utils.ScreenUtils
import com.blankj.utilcode.utils.SizeUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.fendaria.edu.library.XcConstants
import com.fendaria.edu.library.XcSp
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.getMultiBody
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.library.extension.nameImage
import com.fendaria.edu.library.extension.rxRequestTwo
import com.fendaria.edu.library.extension.toastAtMiddle
import com.fendaria.edu.library.http.ApiResponse
import com.fendaria.edu.library.listener.OnCommonDialogListener
import com.fendaria.edu.library.util.SPUtil
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.business.common.AlbumActivity
import com.fendaria.edu.principal.business.common.PhotoAlbumActivity
import com.fendaria.edu.principal.business.common.TakeCameraActivity
import com.fendaria.edu.principal.data.DataRepository
import com.fendaria.edu.principal.domain.MineInfo
import com.fendaria.edu.principal.domain.MyAlbum
import com.fendaria.edu.principal.ui.dialog.CommonDialog
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.io.File
import kotlinx.android.synthetic.main.activity_my_album.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MyAlbumActivity : BaseMvpActivity<MyInfoContract.MyInfoView, MyInfoPresenterImpl>(), MyInfoContract.MyInfoView {
    override fun initPresenter(): MyInfoPresenterImpl {
        return MyInfoPresenterImpl()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_my_album
    }

    override fun initView() {
        setToolBarCenterTitle("相册")
        // Each cell is a quarter of the screen width left after taking off 30dp; at 1080px wide
        // and density 3 that is (1080 - 90) / 4 = 247px.
        itemHeight = (ScreenUtils.getScreenWidth(this) - SizeUtils.dp2px(this, 30f)) / 4
        setToolBarRightText("", View.OnClickListener {
            // An empty album cannot enter edit mode, so only a toast is shown.
            if (mList.size == 0) {
                Toast.makeText(this, "请先上传照片", Toast.LENGTH_SHORT).show()
            } else {
                changeEditStatus()
            }
        })
        // Images passed in the "imgs" extra seed the grid, each created with both boolean flags
        // false.
        intent.getStringArrayListExtra("imgs")?.let {
            for (img in it)
                mList.add(MyAlbum(img, false, false))
        }
        // Uploading is disabled once the album reaches XcConstants.MAX_IMG_COUNT.
        btn.isEnabled = mList.size < XcConstants.MAX_IMG_COUNT
        // The Action only refreshes the grid; the Consumer gets the tapped image string and opens
        // the full-screen preview.
        adapter = MyAlbumGridAdapter(Action {
            adapter?.notifyDataSetChanged()
        }, Consumer {
            preAlbum(it)
        }, itemHeight, mList, this)
        rxPermissions = RxPermissions(this)
        recyclerview.adapter = adapter

        setToolBarRightText("编辑", View.OnClickListener {
            if (mList.size == 0) {
                Toast.makeText(this, "请先上传照片", Toast.LENGTH_SHORT).show()
            } else {
                changeEditStatus()
            }
        })
        btn.setOnClickListener {
            // In edit mode the button deletes; it first stages the images that are not selected
            // and counts the selected ones.
            if (curStatus.toString() == "2") {
                tempList.clear()
                deleteNum = 0
                deleteStr = ""
                // With images A, B, C and only B selected, imgStr becomes "A,C,", tempList holds
                // [A, C], deleteNum is 1 and deleteStr is "A,C".
                val imgStr = StringBuffer()
                mList.forEach {
                    if (!it.selected) {
                        imgStr.append(it.img).append(",")
                        tempList.add(it)
                    } else {
                        deleteNum += 1
                    }
                }
                if (imgStr.toString().isNotEmpty() && tempList.size < mList.size) {
                    deleteStr = imgStr.substring(0, imgStr.length - 1)
                    showDeleteDialog()
                } else if (tempList.size < mList.size) {
                    deleteStr = "EmptyString"
                    showDeleteDialog()
                } else {
                    Toast.makeText(this, "请选择要删除的图片", Toast.LENGTH_SHORT).show()
                }
            } else {
                // In browse mode, camera permission is asked first, and only then is the source
                // sheet shown.
                rxPermissions.request(Manifest.permission.CAMERA)
                        .subscribe { aBoolean ->
                            if (aBoolean) {
                                showDialog()
                            } else {
                                Toast.makeText(this, "允许权限后才能上传图片", Toast.LENGTH_SHORT).show()
                            }
                        }
            }
        }
    }

    /**
     * Passes AlbumActivity a JSON string such as {"currentImg": tapped, "totalImg": [all images]},
     * with the delete option hidden.
     */
    private fun preAlbum(current: String) {
        val json = JSONObject()
        try {
            json.put("currentImg", current)
            val arr = JSONArray()
            mList.forEach {
                arr.put(it.img)
            }
            json.put("totalImg", arr)
            startActivity(Intent(this, AlbumActivity::class.java).apply {
                putExtra("albumInfo", json.toString())
                putExtra("showDelete", false)
            })
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun initData() {
    }

    private var adapter: MyAlbumGridAdapter? = null
    var dialog: BottomSheetDialog? = null
    lateinit var rxPermissions: RxPermissions
    /**
     * Holds the kept-images value for a pending delete; modifySuc treats a non-empty value as
     * meaning the save was a deletion.
     */
    var deleteStr = ""
    private var itemHeight = 0
    /**
     * Number of selected photos, shown in the confirm dialog text.
     */
    var deleteNum = 0
    val mList = ArrayList<MyAlbum>()
    /**
     * Images kept by a pending delete; they replace mList only after the server confirms.
     */
    val tempList = ArrayList<MyAlbum>()
    // "1" 浏览状态，"2" 编辑状态
    var curStatus = StringBuffer("1")
    override fun setInfo(mineInfo: MineInfo) {
    }

    /**
     * Runs after the presenter's save succeeds, so the staged survivors become the grid.
     */
    override fun modifySuc() {
        mList.clear()
        mList.addAll(tempList)
        tempList.clear()
        adapter?.notifyDataSetChanged()
        // Clicking the toolbar runs the initView listener, which leaves edit mode while images
        // remain. If none remain it only toasts, so the check below leaves edit mode directly.
        if (!TextUtils.isEmpty(deleteStr)) { //删除
            deleteStr = ""
            getToolBarRightView().performClick()
        }
        "modifySuc() + ${mList.size}".loge()
        if (mList.size == 0) {
            changeEditStatus()
        }
    }

    private fun changeEditStatus() {
        // Toggles between "1" and "2" by replacing the buffer, then relabels the toolbar and the
        // bottom button for the new mode.
        curStatus = StringBuffer(if (curStatus.toString() == "1") "2" else "1")
        setToolBarRightText(if (curStatus.toString() == "2") "取消" else "编辑")
        if (curStatus.toString() == "2") {
            btn.text = "删除"
            btn.isEnabled = true
        } else {
            btn.text = "上传照片"
            btn.isEnabled = mList.size < XcConstants.MAX_IMG_COUNT
        }
        // Every item follows the mode and loses its selection, so each visit to edit mode starts
        // with nothing selected.
        mList.forEach {
            it.isEditing = curStatus.toString() == "2"
            it.selected = false
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Needs both storage and camera permission. It creates the image directory if missing before
     * launching the camera screen. The path returned in onActivityResult replaces imagePath.
     */
    private fun takePhoto() {
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe { aBoolean ->
            if (aBoolean) {
                imagePath = XcConstants.APP_IMAGE_DIR + "/" + nameImage()
                val saveFile = File(XcConstants.APP_IMAGE_DIR)
                if (!saveFile.exists()) {
                    saveFile.mkdirs()
                }
                val intent = Intent(this, TakeCameraActivity::class.java)
                startActivityForResult(intent, REQUEST_CAMERA_CODE)
            } else {
                toastAtMiddle("您已禁止了拍照的权限，无法使用相机！")
            }
        }
    }

    /**
     * Passes the current count so the picker can see how many photos the album already holds.
     */
    private fun selectAlbum() {
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe { aBoolean ->
            if (aBoolean) {
                val intent = Intent(this, PhotoAlbumActivity::class.java).apply {
                    putExtra("currentCount", mList.size)
                }
                startActivityForResult(intent, REQUEST_ALBUM_CODE)
            } else {
                toastAtMiddle("您已禁止了读取存储的权限，无法选择图片！")
            }
        }
    }

    /**
     * The bottom sheet is built once and reused on later calls; each option dismisses it after
     * starting its action.
     */
    fun showDialog() {
        if (dialog == null) {
            dialog = BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme)
            val dialogView = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_dialog_myprofile, null)
            val tvTakePhoto = dialogView.findViewById<TextView>(R.id.tv_take)
            val tvPhotoAlbum = dialogView.findViewById<TextView>(R.id.tv_pick)
            val tvCancel = dialogView.findViewById<TextView>(R.id.tv_dismiss)
            tvTakePhoto.setOnClickListener {
                takePhoto()
                dialog?.dismiss()
            }
            tvPhotoAlbum.setOnClickListener {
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

    /**
     * Confirming sends deleteStr as the "images" field through the presenter, and success comes
     * back through modifySuc; cancelling does nothing.
     */
    internal fun showDeleteDialog() {
        CommonDialog("", "要删除这" + deleteNum + "张照片吗？", "取消", "确定",
                object : OnCommonDialogListener {
                    override fun onRightClick() {
                        mPresenter?.modifyInfo("images", deleteStr)
                    }

                    override fun onLeftClick() {
                    }
                }).show(supportFragmentManager, "deleteDialog")
    }

    private val REQUEST_CAMERA_CODE = 100
    private val REQUEST_ALBUM_CODE = 101
    private var imagePath: String = ""
    /**
     * Only RESULT_OK results are handled. The camera returns one path under "imagePath", and the
     * gallery returns an array under "selectList", skipped when empty. Both uploads use the stored
     * user id and token.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CAMERA_CODE -> {
                    if (data != null) {
                        imagePath = data.getStringExtra("imagePath")
                        uploadImg(mutableListOf(imagePath), SPUtil.getInstance().getString(XcSp.USER_ID), SPUtil.getInstance().getString(XcSp.TOKEN))
                    }
                }
                REQUEST_ALBUM_CODE -> {
                    if (data != null) {
                        var imgs = data.getStringArrayExtra("selectList").toMutableList()
                        if (imgs.size != 0) {
                            uploadImg(imgs, SPUtil.getInstance().getString(XcSp.USER_ID), SPUtil.getInstance().getString(XcSp.TOKEN))
                        }
                    }
                }
            }
        }
    }

    var tempUrls: MutableList<String> = mutableListOf<String>()
    /**
     * The uploaded URLs are kept in tempUrls while editDetail saves the merged list. The
     * completion callback then calls uploadSucc, so the grid grows only after both requests
     * finish.
     */
    fun uploadImg(imgs: List<String>, uid: String, token: String) {
        rxRequestTwo(DataRepository.getInstance().service.uploadFiles(getMultiBody(null, imgs, uid, token)),
                Function<ApiResponse<List<String>>, Observable<ApiResponse<JSONObject>>> { it ->
                    tempUrls.clear()
                    tempUrls.addAll(it.body)
                    DataRepository.getInstance().service.editDetail(DataRepository.getInstance().generalRequestBody("images" to getAllImg(it.body)))
                }, {
            uploadSucc()
        }, this)
    }

    /**
     * Existing images come first, then the new URLs, and the trailing comma is dropped; mList [A]
     * with urls [X, Y] gives "A,X,Y".
     */
    private fun getAllImg(urls: List<String>): String {
        val sb = StringBuffer()
        for (it in mList) {
            sb.append(it.img).append(",")
        }
        for (it in urls) {
            sb.append(it).append(",")
        }
        sb.deleteCharAt(sb.length - 1)
        return if (sb.isEmpty()) "EmptyString" else sb.toString()
    }

    /**
     * Adds the URLs from the last upload to the grid and rechecks the image limit for the upload
     * button.
     */
    private fun uploadSucc() {
        for (it in tempUrls)
            mList.add(MyAlbum(it, false, false))
        btn.isEnabled = mList.size < XcConstants.MAX_IMG_COUNT
        "mList111:${mList.size}--${tempList.size}".loge()
        adapter?.notifyDataSetChanged()
    }
}
