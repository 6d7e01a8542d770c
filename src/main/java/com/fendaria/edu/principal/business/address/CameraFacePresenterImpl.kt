/*
 * Uploads a captured photo: uploadImg wraps the image path, uid and token in a multipart body,
 * sends it through the repository's eService, and passes the returned file value to the view.
 */
package com.fendaria.edu.principal.business.address

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.domain.CheckImgUrl
import com.fendaria.edu.library.extension.getMultiBody
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository

/**
 * 拍照上传
 */
class CameraFacePresenterImpl : CameraFaceContract.CameraFacePresenter,BasePresenter<CameraFaceContract.CameraFaceView>() {
    /**
     * If the view is detached, mView is null and uploadImgSuc is skipped; mView is also handed to
     * rxRequest.
     */
    override fun uploadImg(imgPath : String,uid : String,token: String) {
        DataRepository.getInstance()
                .eService
                .uploadCheckPhoto(getMultiBody(null, imgPath, uid, token))
                .rxRequest({ it: CheckImgUrl ->
            mView?.uploadImgSuc(it.file)
        }, mView)
    }

    override fun start() {

    }
}
