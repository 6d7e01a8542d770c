/*
 * Backs a drafts screen by turning each view request into a server call and passing the reply back
 * to the view. Each method builds a request body from its arguments with DataRepository's
 * singleton, hands the matching service call to rxRequest, and reports success through mView. All
 * five list loaders report through setDrafts and all five deletions through deleteDraftSuc. So the
 * view tells draft kinds apart only by which method it called.
 */
package com.fendaria.edu.principal.business.drafts

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository

/**
 * Holds no state of its own beyond the view reference inherited from BasePresenter.
 */
class DraftsPresenterImpl : BasePresenter<DraftsContract.DraftsView>(), DraftsContract.DraftsPresenter {

    /**
     * Does nothing, so no list loads until the view calls one of the methods below.
     */
    override fun start() {

    }


    /**
     * The three arguments are sent unchanged under keys named after them.
     */
    override fun getNurseryNewsDraftsList(last_id: String, rows: String, class_id: String) {
        rxRequest(DataRepository.getInstance().eService.getNurseryNewsDraftsList(DataRepository.getInstance().generalRequestBody(
                "last_id" to last_id,
                "rows" to rows,
                "class_id" to class_id
        )), {
            // If the view has been detached and mView is null when the reply arrives, the result
            // is dropped.
            mView?.setDrafts(it)
        }, mView)
    }

    /**
     * Same request shape as the nursery list, against the class news endpoint.
     */
    override fun getClassNewsDraftsList(last_id: String, rows: String, class_id: String) {
        rxRequest(DataRepository.getInstance().eService.getClassNewsDraftsList(DataRepository.getInstance().generalRequestBody(
                "last_id" to last_id,
                "rows" to rows,
                "class_id" to class_id
        )), {
            mView?.setDrafts(it)
        }, mView)
    }

    override fun getActivityDrafts(last_id: String, rows: String, class_id: String) {
        rxRequest(DataRepository.getInstance().eService.getActivityDraftsList(DataRepository.getInstance().generalRequestBody(
                "last_id" to last_id,
                "rows" to rows,
                "class_id" to class_id
        )), {
            // Result goes to the same setDrafts as every other draft kind.
            mView?.setDrafts(it)
        }, mView)
    }

    override fun getVoteDrafts(last_id: String, rows: String, class_id: String) {
        rxRequest(DataRepository.getInstance().eService.getVoteDraftsList(DataRepository.getInstance().generalRequestBody(
                "last_id" to last_id,
                "rows" to rows,
                "class_id" to class_id
        )), {
            mView?.setDrafts(it)
        }, mView)
    }

    /**
     * Last of the five list loaders, each identical apart from the service method called.
     */
    override fun getNoticeDrafts(last_id: String, rows: String, class_id: String) {
        rxRequest(DataRepository.getInstance().eService.getNoticeDraftsList(DataRepository.getInstance().generalRequestBody(
                "last_id" to last_id,
                "rows" to rows,
                "class_id" to class_id
        )), {
            mView?.setDrafts(it)
        }, mView)
    }

    /**
     * Only the draft's info_id is sent, and success carries no data back to the view.
     */
    override fun deleteNurseryNewsDraft(info_id: String) {
        rxRequest(DataRepository.getInstance().eService.deleteNurseryNewsDraft(DataRepository.getInstance().generalRequestBody(
                "info_id" to info_id)), {
            // The view is told only that the deletion succeeded, so any list refresh is left to
            // it.
            mView?.deleteDraftSuc()
        }, mView)
    }

    override fun deleteClassNewsDraft(info_id: String) {
        rxRequest(DataRepository.getInstance().eService.deleteClassNewsDraft(DataRepository.getInstance().generalRequestBody(
                "info_id" to info_id)), {
            mView?.deleteDraftSuc()
        }, mView)
    }

    override fun deleteActivityDraft(info_id: String) {
        rxRequest(DataRepository.getInstance().eService.deleteActivityDraft(DataRepository.getInstance().generalRequestBody(
                "info_id" to info_id)), {
            mView?.deleteDraftSuc()
        }, mView)
    }

    override fun deleteNoticeDraft(info_id: String) {
        rxRequest(DataRepository.getInstance().eService.deleteNoticeDraft(DataRepository.getInstance().generalRequestBody(
                "info_id" to info_id)), {
            mView?.deleteDraftSuc()
        }, mView)
    }

    /**
     * Last of the five deletions, each identical apart from the service method called.
     */
    override fun deleteVoteDraft(info_id: String) {
        rxRequest(DataRepository.getInstance().eService.deleteVoteDraft(DataRepository.getInstance().generalRequestBody(
                "info_id" to info_id)), {
            mView?.deleteDraftSuc()
        }, mView)
    }
}
