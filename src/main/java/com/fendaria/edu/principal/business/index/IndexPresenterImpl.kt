/*
 * Loads index data for one campus and forwards it to the attached view.
 */
package com.fendaria.edu.principal.business.index

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository

class IndexPresenterImpl : BasePresenter<IndexContract.IndexView>(),
        IndexContract.IndexPresenter {
    override fun start() {
    }

    override fun getIndexData(campusId: String) {
        // The campus id is sent in the request body under the key campus_id, and the safe call
        // skips delivery when no view is attached.
        rxRequest(DataRepository.instance.service.index(DataRepository
                .instance.generalRequestBody("campus_id" to campusId)), {
            mView?.setIndexData(it)
        }, mView)
    }
}
