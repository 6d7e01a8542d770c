/*
 * Defines both sides of the drafts screen: the view receives a page of drafts or a delete
 * confirmation, and the presenter offers one list call and one delete call per content type. Each
 * list call takes the last seen draft id as a cursor, a page size and the class id.
 */
package com.fendaria.edu.principal.business.drafts

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.Draft

class DraftsContract {
    interface DraftsView : IBaseView {
        fun setDrafts(list: List<Draft>)

        fun deleteDraftSuc()
    }

    interface DraftsPresenter : IPresenter {
        /**
         * DraftsActivity passes "0" as last_id for the first page and the page size as rows.
         */
        fun getNoticeDrafts(last_id: String, rows: String, class_id: String)

        fun deleteNoticeDraft(info_id: String)

        fun getActivityDrafts(last_id: String, rows: String, class_id: String)

        fun deleteActivityDraft(info_id: String)

        fun getVoteDrafts(last_id: String, rows: String, class_id: String)

        fun deleteVoteDraft(info_id: String)

        fun getNurseryNewsDraftsList(last_id: String, rows: String, class_id: String)

        fun deleteNurseryNewsDraft(info_id: String)

        fun getClassNewsDraftsList(last_id: String, rows: String, class_id: String)

        fun deleteClassNewsDraft(info_id: String)
    }
}
