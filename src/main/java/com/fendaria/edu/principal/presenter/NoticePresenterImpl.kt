/*
 * Presenter that loads the message index and hands the result to the view.
 */
package com.fendaria.edu.principal.presenter

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.contract.NoticeContract
import com.fendaria.edu.principal.data.DataRepository

class NoticePresenterImpl : BasePresenter<NoticeContract.NoticeView>(), NoticeContract.NoticePresenter {
    override fun start() {

    }


    override fun getMessage() {
        // The request body is built with null parameters; the result goes to setMessage.
        rxRequest(DataRepository.instance.service.messageIndex(DataRepository.instance.generalRequestBody(null)), {
            mView?.setMessage(it)
        }, mView)
    }

}
