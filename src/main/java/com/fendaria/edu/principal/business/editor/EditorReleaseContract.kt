/*
 * Defines the contract between the release screen and its presenter. It has five release calls
 * with the same parameters and the same success callback, plus getUserClass, whose result arrives
 * as a GradeInfo list.
 */
package com.fendaria.edu.principal.business.editor

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.GradeInfo

class EditorReleaseContract {
    interface EditorReleasePresenter : IPresenter {
        /**
         * class_ids is one string, so the caller must join several ids into it.
         */
        fun releaseClassNews(info_id: String, start_time: String, end_time: String, class_ids: String)
        fun releaseNurseryNews(info_id: String, start_time: String, end_time: String, class_ids: String)
        fun releaseActivity(info_id: String, start_time: String, end_time: String, class_ids: String)
        fun releaseNotice(info_id: String, start_time: String, end_time: String, class_ids: String)
        fun releaseVote(info_id: String, start_time: String, end_time: String, class_ids: String)
        fun getUserClass()
    }

    interface EditorReleaseView : IBaseView {
        fun releaseSuc()
        fun setUserClass(list: List<GradeInfo>)
    }
}
