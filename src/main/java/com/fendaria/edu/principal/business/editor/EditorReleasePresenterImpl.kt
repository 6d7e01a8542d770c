/*
 * Publishes an item that has already been saved by sending its info_id with a start time, an end
 * time and the target class ids; it also loads the classes the user can target. The release
 * methods differ only in the endpoint they call. Each builds the same four-field body and reports
 * success through releaseSuc, so the view learns that a release succeeded but not which kind.
 * getUserClass goes through getService instead of getEService and passes its list straight to
 * setUserClass. No state is held beyond the view reference from BasePresenter.
 */
package com.fendaria.edu.principal.business.editor

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository

class EditorReleasePresenterImpl : BasePresenter<EditorReleaseContract.EditorReleaseView>(),
    EditorReleaseContract.EditorReleasePresenter {

    /**
     * Nothing is fetched at start; the view must call getUserClass itself to fill its class list.
     */
    override fun start() {

    }

    /**
     * All four values are sent exactly as given, with no check here that the times are in order or
     * that class_ids is non-empty.
     */
    override fun releaseClassNews(info_id: String, start_time: String, end_time: String, class_ids: String) {
        DataRepository.getInstance().getEService()
            .releaseClassNews(
                DataRepository.getInstance().generalRequestBody(
                    "info_id" to info_id,
                    "start_time" to start_time,
                    "end_time" to end_time,
                    "class_ids" to class_ids
                )
            ).rxRequest({
                // The null-safe call means a result that arrives after the view has detached is
                // ignored.
                mView?.releaseSuc()
            }, mView)
    }

    override fun releaseNurseryNews(info_id: String, start_time: String, end_time: String, class_ids: String) {
        DataRepository.getInstance().getEService()
            .releaseNurseryNews(
                DataRepository.getInstance().generalRequestBody(
                    "info_id" to info_id,
                    "start_time" to start_time,
                    "end_time" to end_time,
                    "class_ids" to class_ids
                )
            ).rxRequest({
                mView?.releaseSuc()
            }, mView)
    }

    override fun releaseActivity(info_id: String, start_time: String, end_time: String, class_ids: String) {
        DataRepository.getInstance().getEService()
            .releaseActivity(
                DataRepository.getInstance().generalRequestBody(
                    "info_id" to info_id,
                    "start_time" to start_time,
                    "end_time" to end_time,
                    "class_ids" to class_ids
                )
            ).rxRequest({
                mView?.releaseSuc()
            }, mView)
    }

    override fun releaseNotice(info_id: String, start_time: String, end_time: String, class_ids: String) {
        DataRepository.getInstance().getEService()
            .releaseNotice(
                DataRepository.getInstance().generalRequestBody(
                    "info_id" to info_id,
                    "start_time" to start_time,
                    "end_time" to end_time,
                    "class_ids" to class_ids
                )
            ).rxRequest({
                mView?.releaseSuc()
            }, mView)
    }

    override fun releaseVote(info_id: String, start_time: String, end_time: String, class_ids: String) {
        DataRepository.getInstance().getEService()
            .releaseVote(
                DataRepository.getInstance().generalRequestBody(
                    "info_id" to info_id,
                    "start_time" to start_time,
                    "end_time" to end_time,
                    "class_ids" to class_ids
                )
            ).rxRequest({
                mView?.releaseSuc()
            }, mView)
    }


    /**
     * The request body is built from null, so it carries no caller fields, and the returned list
     * reaches the view unchanged.
     */
    override fun getUserClass() {
        DataRepository.getInstance().getService().userClass(
            DataRepository.getInstance().generalRequestBody(null)
        ).rxRequest({
            mView?.setUserClass(it)
        }, mView)
    }

}
