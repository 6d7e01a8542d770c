/*
 * Declares the view and presenter interfaces for the school video screen. The presenter fetches
 * areas, video lists and watch-record saves; the view receives each result through the matching
 * callback.
 */
package com.fendaria.edu.principal.business.schoolvideo

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.SchoolVideoAreaObj
import com.fendaria.edu.principal.domain.SchoolVideoObj
import com.fendaria.edu.principal.domain.SchoolVideoPlayResult

class SchoolVideoContract {
    interface SchoolVideoView : IBaseView {
        fun setAreaList(list: List<SchoolVideoAreaObj>)

        fun setList(list: List<SchoolVideoObj>)

        /**
         * The result may be null, so implementations must handle a missing SchoolVideoPlayResult.
         */
        fun saveWatchRecordSuc(json: SchoolVideoPlayResult?)
    }

    interface SchoolVideoPresenter : IPresenter {
        fun getAreaList()

        /**
         * All three arguments, including rows and last_id, are passed as strings.
         */
        fun getList(
            areaId: String,
            rows: String,
            last_id: String
        )

        fun saveWatchRecord(
            videoId: String,
            watchRecordId: String
        )
    }
}
