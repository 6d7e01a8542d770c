/*
 * Shows a live camera preview on a SurfaceView, takes one photo, turns it into a square JPEG at
 * imgPath and uploads it through the presenter. initCamera opens the camera when the surface is
 * created, on resume while still in shooting mode, on a camera switch and on a retake; onPause
 * releases it. An OrientationEventListener keeps mOrientation current, and takePic uses it as an
 * index into mRotateDegrees to rotate the captured bitmap. After a shot, changeLayout switches the
 * controls to retake and save. Save opens a confirmation dialog that calls uploadImg; success
 * returns the URL to the caller, and error 2100 offers a retake.
 */
package com.fendaria.edu.principal.business.address

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.hardware.Camera
import android.os.Build
import android.util.Log
import android.view.OrientationEventListener
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import android.widget.Toast
import android.content.Intent
import android.view.WindowManager
import com.blankj.utilcode.utils.FileUtils
import com.blankj.utilcode.utils.ScreenUtils
import com.blankj.utilcode.utils.SizeUtils
import com.fendaria.edu.library.XcConstants
import com.fendaria.edu.library.XcSp
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.extension.getScreenSize
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.library.http.XcError
import com.fendaria.edu.library.listener.OnCommonDialogListener
import com.fendaria.edu.library.util.CameraHelper
import com.fendaria.edu.library.util.SPUtil
import com.fendaria.edu.principal.R
import com.fendaria.edu.principal.ui.dialog.CommonDialog
import kotlinx.android.synthetic.main.activity_camera_face.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class CameraFaceActivity : BaseMvpActivity<CameraFaceContract.CameraFaceView, CameraFacePresenterImpl>(), CameraFaceContract.CameraFaceView, SurfaceHolder.Callback {

    override fun initPresenter(): CameraFacePresenterImpl = CameraFacePresenterImpl()

    override fun getContentViewId(): Int = R.layout.activity_camera_face

    override fun isShowToolbar(): Boolean = false

    /**
     * Runs before the layout is set; on KitKat and later it makes the status and navigation bars
     * translucent so the preview can extend beneath them.
     */
    override fun setContentViewBefore() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }

    lateinit var type: String
    lateinit var tipStr: String

    override fun initView() {
        // Callers must pass "0" or "1", because tipStr is assigned only for those values and
        // showSaveDialog reads it.
        type = intent.getStringExtra("type")
        if ("0" == type) {
            tipStr = "该照片会发送给家长确认\n是否保存并发送"
        } else if ("1" == type) {
            tipStr = "该照片会发送给老师确认\n是否保存并发送"
        }

        // Every shot overwrites this one fixed file, and that file is what gets uploaded.
        imgPath = XcConstants.APP_IMAGE_DIR + "/picture.jpg"

        // The order is significant: entry i is the rotation used when mOrientation is i, so 0 maps
        // to 90, 1 to 180, 2 to 270 and 3 to 0 degrees.
        mRotateDegrees.add(90f)
        mRotateDegrees.add(180f)
        mRotateDegrees.add(270f)
        mRotateDegrees.add(0f)

        //监听屏幕的方向信息
        listener = object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                // 这里只检测四个方向，可自己加入其它的orientation值做更多的适配
                mOrientation = if (45 <= orientation && 134 >= orientation) {
                    if (cameraPosition == 0) 1 else 1
                } else if (135 <= orientation && 224 >= orientation) {
                    if (cameraPosition == 0) 2 else 0
                } else if (225 <= orientation && 314 >= orientation) {
                    if (cameraPosition == 0) 3 else 3
                } else {
                    if (cameraPosition == 0) 0 else 2
                }
            }
        }
        listener.enable()

        // Sizes the face frame and the result image as screen-wide squares, matching the square
        // crop made by getAfterBitmap.
        var lp = rl_face.layoutParams
        lp.width = ScreenUtils.getScreenWidth(this)
        lp.height = lp.width
        rl_face.layoutParams = lp
        lp = iv_face.layoutParams
        lp.width = ScreenUtils.getScreenWidth(this)
        lp.height = lp.width
        iv_face.layoutParams = lp
        iv_face.layoutParams = lp
        // surfaceCreated calls initCamera once the surface exists, so the preview starts through
        // this callback.
        mHolder = sv.getHolder()
        mHolder.addCallback(this)

        tv_cancel.setOnClickListener { finish() }
        iv_camera_change.setOnClickListener {
            // Only indexes 0 and 1 are toggled, and with fewer than two cameras the tap does
            // nothing.
            if (Camera.getNumberOfCameras() < 2) return@setOnClickListener
            cameraPosition = if (cameraPosition == 0) 1 else 0
            // The current camera is stopped and released before the other index is opened.
            if (mCamera != null) mCamera!!.stopPreview()
            if (mCamera != null) mCamera!!.release()
            mCamera = null
            initCamera()
        }

        iv_take.setOnClickListener { takePic() }
        // Retake reopens the camera, because the preview was stopped after the shot, and restores
        // the shooting-mode controls that changeLayout hid.
        tv_repeat_take.setOnClickListener {
            initCamera()
            iv_take.visibility = View.VISIBLE
            tv_cancel.visibility = View.VISIBLE
            tv_repeat_take.visibility = View.GONE
            iv_camera_change.visibility = View.VISIBLE
            tv_save.visibility = View.GONE
        }
        tv_save.setOnClickListener { showSaveDialog() }
    }

    private fun initCamera() {
        iv_face_tip.visibility = View.VISIBLE
        iv_face.visibility = View.GONE
        // Opens by index; an instance still open (onResume then surfaceCreated, or a retake) is
        // released first, since a camera cannot be opened twice.
        mCamera?.release()
        mCamera = Camera.open(cameraPosition)
        val rotation = getDisplayOrientation()
        mCamera?.setDisplayOrientation(rotation)
        if (mCamera != null) {
            try {
                val params = mCamera!!.parameters
                params.jpegQuality = 100
                if (params.supportedPictureFormats?.contains(ImageFormat.JPEG) ?: throw NullPointerException()) {
                    params.pictureFormat = ImageFormat.JPEG
                }
                // The preview size and the picture size are computed with identical arguments, so
                // both come from the same helper result for the same screen size.
                var optimalSize = CameraHelper.getOptimalVideoSize(params.supportedPictureSizes, params.supportedPreviewSizes,
                        getScreenSize(this)[0], getScreenSize(this)[1])
                params.setPreviewSize(optimalSize.width, optimalSize.height)
                optimalSize = CameraHelper.getOptimalVideoSize(params.supportedPictureSizes, params.supportedPreviewSizes,
                        getScreenSize(this)[0], getScreenSize(this)[1])
                params.setPictureSize(optimalSize.width, optimalSize.height)

                mCamera!!.parameters = params
                // The preview must be attached to the holder before startPreview. An IOException
                // from either call is only logged, which leaves no preview.
                mCamera!!.setPreviewDisplay(mHolder)
                mCamera!!.startPreview()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun initData() {

    }

    /**
     * The presenter calls this after a successful upload; the server URL goes back to the caller
     * as "imgUrl" with RESULT_OK.
     */
    override fun uploadImgSuc(imgUrl: String) {
        setResult(Activity.RESULT_OK, Intent().putExtra("imgUrl", imgUrl))
        finish()
    }

    override fun showError(xcError: XcError) {
        // Code 2100 gets its own dialog: the right button retakes by triggering tv_repeat_take's
        // click handler, and the left button closes the screen. Any other code falls through to
        // the base handling.
        if (xcError.code == 2100) {
            CommonDialog("照片无法识别", "请重新上传清晰正面免冠照", "取消", "好的", object : OnCommonDialogListener {
                override fun onRightClick() {
                    tv_repeat_take.performClick()
                }

                override fun onLeftClick() {
                    finish()
                }

            }).show(supportFragmentManager, "mBuHeFaDialog")
        } else {
            super.showError(xcError)
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {}

    /**
     * Only stops the preview here; releasing the camera is left to onPause.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        if (this.mCamera != null) {
            this.mCamera?.stopPreview()
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        // A null holder ends the screen with a toast, because the preview has nowhere to draw.
        if (holder != null) {
            mHolder = holder
            initCamera()
        } else {
            Toast.makeText(this, "照相机打开失败", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private var mSaveDialog: CommonDialog? = null
    /**
     * The dialog is built on first use and reused. Confirming uploads imgPath with the user id and
     * token stored in SPUtil, and cancelling only dismisses it.
     */
    private fun showSaveDialog() {
        if (mSaveDialog == null) {
            mSaveDialog = CommonDialog("", tipStr, "取消", "确定", object : OnCommonDialogListener {
                override fun onRightClick() {
                    mPresenter?.uploadImg(imgPath,
                            SPUtil.getInstance().getString(XcSp.USER_ID),
                            SPUtil.getInstance().getString(XcSp.TOKEN))
                }

                override fun onLeftClick() {

                }
            })
        }
        mSaveDialog?.show(supportFragmentManager, "mSaveDialog")
    }

    private fun takePic() {
        // The picture is taken inside the autofocus callback whether or not focus succeeded.
        if (mCamera != null) {
            mCamera?.autoFocus(object : Camera.AutoFocusCallback {
                override fun onAutoFocus(success: Boolean, camera: Camera?) {
                    if (mCamera != null) {
                        mCamera!!.takePicture(null, null, Camera.PictureCallback { data, camera ->
                            val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                            val wigth = bitmap.width
                            val height = bitmap.height
                            Log.e("裁剪前wigth---------", wigth.toString() + "")
                            Log.e("裁剪前height---------", height.toString() + "")
                            val afterBitmap = getAfterBitmap(bitmap)
                            Log.e("wigth后---------", "" + (afterBitmap?.width ?: throw java.lang.NullPointerException()))
                            Log.e("height后---------", "" + afterBitmap.height)
                            FileUtils.createOrExistsDir(XcConstants.APP_IMAGE_DIR)
                            val file = File(imgPath)
                            var fileOutputStream: FileOutputStream
                            try {
                                // An existing file is deleted and recreated, so the new JPEG
                                // (quality 100) fully replaces the previous shot.
                                if (file.exists()) {
                                    file.delete()
                                }
                                file.createNewFile()
                                fileOutputStream = FileOutputStream(file)
                                afterBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                                fileOutputStream.close()
                                // The image shown is reloaded from the saved file, so it matches
                                // what will be uploaded.
                                iv_face.setImageBitmap(BitmapFactory.decodeFile(XcConstants.APP_IMAGE_DIR + "/picture.jpg"))
                                iv_face.visibility = View.VISIBLE
                                iv_face_tip.visibility = View.GONE
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }

                            // Runs even if saving failed. The preview is then stopped, so only a
                            // retake or a resume-driven initCamera brings it back.
                            changeLayout()
                            camera.stopPreview()
                        })
                    }
                }

            })
        }
    }

    var imgPath: String = ""

    /**
     * Rotates and mirrors the shot, then crops a square starting 100dp down, or higher where the
     * rotated shot is not that much taller than the square. The side is the source width, or the
     * source height when the source is wider than tall. For example, 1920x1080 gives a 1080 side.
     * Returns null if either createBitmap throws.
     */
    internal fun getAfterBitmap(bitmap: Bitmap): Bitmap? {
        var matrix: Matrix
        var newbm: Bitmap? = null
        var newBitmap: Bitmap? = null
        var wigth: Int
        var height: Int
        var newWidthHD = bitmap.width
        var newHeightHD = bitmap.width
        try {
            wigth = bitmap.width
            height = bitmap.height
            if (wigth > height) {
                newWidthHD = height
                newHeightHD = height
            }
            loge("old wigth:" + wigth + "  old height:" + height + "  new width:" + newWidthHD + "-" + newHeightHD)
            matrix = Matrix()
            matrix.setRotate(mRotateDegrees[mOrientation])
            // postScale is applied after the rotation, so the front-camera shot is mirrored
            // horizontally in its already rotated orientation.
            if (cameraPosition != 0) matrix.postScale(-1f, 1f)
            newbm = Bitmap.createBitmap(bitmap, 0, 0, wigth, height, matrix, true)//先从原图整图按比例处理后再切出top100的图片内容

            // The vertical offset works like this: a 1920x1080 shot rotated 90° becomes 1080x1920,
            // and with dp2px(100)=300 the offset is min(300, 1920-1080=840)=300. The same shot
            // rotated 0° stays 1920x1080, so the offset is min(300, 0)=0.
            newBitmap = Bitmap.createBitmap(newbm, 0, Math.min(SizeUtils.dp2px(this, 100f), newbm.height - newHeightHD), newWidthHD, newHeightHD)

        } catch (e: Exception) {
            loge("-----------------getAfterBitmap error" + " +" + e)
        }
        return newBitmap
    }

    /**
     * Combines the sensor orientation of camera index 0 with the display rotation. For example, a
     * sensor at 90 with ROTATION_0 gives 90, and with ROTATION_90 it gives 0.
     */
    private fun getDisplayOrientation(): Int {
        val rotation = windowManager.defaultDisplay.rotation
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(0, info)
        // Adding 360 keeps the value non-negative before the modulo.
        return (info.orientation - degrees + 360) % 360
    }

    internal var cameraPosition: Int = 0
    private val mRotateDegrees = ArrayList<Float>()
    private var mOrientation: Int = 0
    lateinit var listener: OrientationEventListener

    var mCamera: Camera? = null
    lateinit var mHolder: SurfaceHolder

    /**
     * The camera is released whenever the screen pauses, and setting it to null tells onResume and
     * initCamera that no instance is open.
     */
    override fun onPause() {
        super.onPause()
        if (mCamera != null) {
            mCamera!!.setPreviewCallback(null)
            mCamera!!.stopPreview()
            mCamera!!.release()
            mCamera = null
        }
    }

    override fun onResume() {
        super.onResume()
        // The camera is reopened only in shooting mode, which iv_take being visible indicates.
        // After a shot, the captured image stays on screen until a retake.
        if (iv_take.visibility == View.VISIBLE && mCamera == null) {
            initCamera()
        }
    }

    /**
     * Switches to review mode and hides the shooting controls; tv_repeat_take's handler is its
     * inverse.
     */
    fun changeLayout() {
        iv_face_tip.visibility = View.GONE
        tv_cancel.visibility = View.GONE
        tv_repeat_take.visibility = View.VISIBLE
        iv_camera_change.visibility = View.GONE
        tv_save.visibility = View.VISIBLE
        iv_take.visibility = View.GONE
    }
}
