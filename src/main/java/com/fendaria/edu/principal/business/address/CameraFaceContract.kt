/*
 * Pairs a view and a presenter: uploadImg takes an image path, uid and token, and the view's
 * uploadImgSuc receives an imgUrl string.
 */
package com.fendaria.edu.principal.business.address

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter

class CameraFaceContract {
    interface CameraFaceView : IBaseView {
        fun uploadImgSuc(imgUrl: String)
    }

    interface CameraFacePresenter : IPresenter {
        fun uploadImg(imgPath: String, uid: String, token: String)
    }
}
