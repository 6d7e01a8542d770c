/*
 * Presenter for the user's profile screen, calling DataRepository's service and reporting results
 * to the attached view. Each method builds a request body with generalRequestBody and passes the
 * call, a success callback and mView to rxRequest or rxRequestTwo. The callbacks use mView?, so
 * nothing is delivered once no view is attached. Avatar upload chains two calls: the file upload,
 * then a profile edit using the returned image.
 */
package com.fendaria.edu.principal.business.mine

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.getMultiBody
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.library.extension.rxRequestTwo
import com.fendaria.edu.principal.data.DataRepository
import com.fendaria.edu.principal.domain.MineInfo
import org.json.JSONObject

class MyInfoPresenterImpl : BasePresenter<MyInfoContract.MyInfoView>(),
    MyInfoContract.MyInfoPresenter {

    override fun getInfo() {
        // The reply is parsed as MineInfo and handed unchanged to setInfo.
        rxRequest(
            DataRepository.getInstance().service.getMineInfo(
                DataRepository.getInstance()
                    .generalRequestBody(null)
            ),
            onSuccess = { it: MineInfo ->
                mView?.setInfo(it)
            },
            mView = mView
        )
    }

    override fun modifyInfo(
        name: String,
        value: String
    ) {
        // Empty input is only logged, with no request and no view callback, so the view gets
        // neither modifySuc nor an error; for example modifyInfo("nickname", "") stops here.
        if (name.isEmpty() || value.isEmpty()) {
            loge("name和value不能为空")
            return
        }
        // The single name/value pair is the field editDetail changes; the JSONObject reply is not
        // read, it only triggers modifySuc.
        rxRequest(
            DataRepository.getInstance().service.editDetail(
                DataRepository.getInstance().generalRequestBody(
                    arrayOf(Pair(name, value))
                )
            ),
            onSuccess = { _: JSONObject ->
                mView?.modifySuc()
            },
            mView = mView
        )
    }

    override fun uploadImg(
        filePath: String,
        uid: String,
        token: String
    ) {
        // Upload the file first, then save the returned image URL as the user's avatar
        rxRequestTwo(
            service = DataRepository.getInstance().service.uploadFiles(
                getMultiBody(
                    fileType = null,
                    filePaths = mutableListOf(filePath),
                    uid = uid,
                    token = token
                )
            ),
            s1 = {
                DataRepository.getInstance().service.editDetail(
                    DataRepository.getInstance().generalRequestBody(
                        arrayOf(Pair("image", it.body[0]))
                    )
                )
            },
            s2 = { _: JSONObject ->
                mView?.showError("头像上传成功")
                mView?.modifySuc()
            },
            mView = mView
        )
    }

    override fun modifyAlum(
        imgList: List<String>,
        uid: String,
        token: String
    ) {

    }

    override fun start() {

    }

}
