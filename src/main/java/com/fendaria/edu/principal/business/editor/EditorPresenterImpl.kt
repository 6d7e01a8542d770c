/*
 * Editor screen presenter: each method builds a request body, calls one remote endpoint through
 * the DataRepository singleton and passes the success result to the attached view. The detail
 * loaders send only info_id through generalRequestBody, and all of them end in setDetail. The
 * create methods pass the caller's JSONObject through generalRequestBodyH5 and report the new id
 * through createSuc. getBgList and uploadImg feed setBgList and uploadImgSuc. No state is kept
 * beyond the view reference from BasePresenter, so calls can come in any order. Because every
 * callback uses mView?., a result that arrives while no view is attached is dropped.
 */
package com.fendaria.edu.principal.business.editor

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.getMultiBody
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository
import org.json.JSONException
import org.json.JSONObject

class EditorPresenterImpl : BasePresenter<EditorContract.EditorView>(), EditorContract.EditorPresenter {

    /**
     * Nothing is loaded at start; data is fetched only when the view calls one of the methods
     * below.
     */
    override fun start() {

    }

    /**
     * Loads an existing class news item for editing by sending only its info_id. The four loaders
     * that follow use the same pattern, each against its own endpoint.
     */
    override fun getClassNewsDetail(info_id: String) {
        DataRepository.getInstance().getEService()
            .editClassNews(
                DataRepository.getInstance().generalRequestBody(
                    "info_id" to info_id
                )
            ).rxRequest({
                // All five loaders share this callback, so setDetail alone cannot tell which
                // endpoint answered; the view has to remember what it asked for.
                mView?.setDetail(it)
            }, mView)
    }

    override fun getNurseryNewsDetail(info_id: String) {
        DataRepository.getInstance().getEService()
            .editNurseryNews(
                DataRepository.getInstance().generalRequestBody(
                    "info_id" to info_id
                )
            ).rxRequest({
                mView?.setDetail(it)
            }, mView)
    }

    override fun getActivityDetail(info_id: String) {
        DataRepository.getInstance().getEService()
            .editActivity(
                DataRepository.getInstance().generalRequestBody(
                    "info_id" to info_id
                )
            ).rxRequest({
                mView?.setDetail(it)
            }, mView)
    }

    override fun getNoticeDetail(info_id: String) {
        DataRepository.getInstance().getEService()
            .editNotice(
                DataRepository.getInstance().generalRequestBody(
                    "info_id" to info_id
                )
            ).rxRequest({
                mView?.setDetail(it)
            }, mView)
    }

    override fun getVoteDetail(info_id: String) {
        DataRepository.getInstance().getEService()
            .editVote(
                DataRepository.getInstance().generalRequestBody(
                    "info_id" to info_id
                )
            ).rxRequest({
                mView?.setDetail(it)
            }, mView)
    }

    /**
     * The JSONObject is passed unchanged to generalRequestBodyH5; this method adds no fields of
     * its own.
     */
    @Throws(JSONException::class)
    override fun createClassNews(json: JSONObject) {
        DataRepository.getInstance().getEService()
            .createClassNews(
                DataRepository.getInstance().generalRequestBodyH5(
                    json
                )
            ).rxRequest({
                // A null id from the server becomes "", so createSuc always receives a non-null
                // string, and callers must treat "" as no id.
                mView?.createSuc(it.id ?: "")
            }, mView)
    }

    @Throws(JSONException::class)
    override fun createNurseryNews(json: JSONObject) {
        DataRepository.getInstance().getEService()
            .createNurseryNews(
                DataRepository.getInstance().generalRequestBodyH5(
                    json
                )
            ).rxRequest({
                mView?.createSuc(it.id ?: "")
            }, mView)
    }

    @Throws(JSONException::class)
    override fun createVote(json: JSONObject) {
        DataRepository.getInstance().getEService()
            .createVote(
                DataRepository.getInstance().generalRequestBodyH5(
                    json
                )
            ).rxRequest({
                mView?.createSuc(it.id ?: "")
            }, mView)
    }

    @Throws(JSONException::class)
    override fun createActivity(json: JSONObject) {
        DataRepository.getInstance().getEService()
            .createActivity(
                DataRepository.getInstance().generalRequestBodyH5(
                    json
                )
            ).rxRequest({
                mView?.createSuc(it.id ?: "")
            }, mView)
    }

    @Throws(JSONException::class)
    override fun createNotice(json: JSONObject) {
        DataRepository.getInstance().getEService()
            .createNotice(
                DataRepository.getInstance().generalRequestBodyH5(
                    json
                )
            ).rxRequest({
                mView?.createSuc(it.id ?: "")
            }, mView)
    }

    /**
     * The request body is built from null, so it carries no caller-supplied fields.
     */
    override fun getBgList() {
        DataRepository.getInstance().getEService()
            .getBgList(
                DataRepository.getInstance().generalRequestBody(null)
            ).rxRequest({
                mView?.setBgList(it)
            }, mView)
    }

    /**
     * Uploads a single file through getService, not getEService, with uid and token passed into
     * the multipart body.
     */
    override fun uploadImg(path: String, uid: String, token: String) {
        DataRepository.getInstance().getService()
            .uploadFiles(
                getMultiBody(
                    null, mutableListOf(path), uid, token
                )
            ).rxRequest({
                // Only the first returned entry is used; a null or empty result produces no
                // callback, so the view never gets uploadImgSuc for that upload.
                if (!it.isNullOrEmpty()) mView?.uploadImgSuc(it[0])
            }, mView)
    }

}
