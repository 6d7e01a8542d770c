/*
 * Fetches the nursery-wide and per-class news lists and hands each result to the attached view.
 * Both methods build a JSON body with generalRequestBody using min_id "0" and rows "100", send it
 * through the eService endpoint with rxRequest, and on success pass the list to mView.setList.
 * mView is also passed to rxRequest.
 */
package com.fendaria.edu.principal.business.style

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository
import com.fendaria.edu.principal.domain.ClassFunction

class StylePresenterImpl : BasePresenter<StyleContract.StyleView>(), StyleContract.StylePresenter {
    /**
     * Nothing needs to run when the presenter starts, so the body is empty.
     */
    override fun start() {
    }

    override fun getNurseryNewsList() {
        val body = DataRepository.getInstance().generalRequestBody(
            arrayOf<Pair<String, Any>>(
                Pair("min_id", "0"),
                Pair("rows", "100")
            )
        )
        rxRequest(DataRepository.getInstance().eService.getNurseryNewsList(body), { bean: List<ClassFunction> ->
            mView?.setList(bean)
        }
        ,mView)

    }

    /**
     * Sends the same paging keys as getNurseryNewsList plus class_id, which is passed through
     * exactly as given.
     */
    override fun getClassNewsList(class_id: String) {
        val body = DataRepository.getInstance().generalRequestBody(
            arrayOf<Pair<String, Any>>(
                Pair("min_id", "0"),
                Pair("rows", "100"),
                Pair("class_id", class_id)
            )
        )
        rxRequest(DataRepository.getInstance().eService.getClassNewsList(body), { bean: List<ClassFunction> ->
            mView?.setList(bean)
        },mView)
    }

}
