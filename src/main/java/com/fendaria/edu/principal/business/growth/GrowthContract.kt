/*
 * Declares the growth-log screen's contract: the view receives a first page of logs, further pages
 * or a load-more error message, and the presenter issues the first-page and follow-up requests
 * that feed them.
 */
package com.fendaria.edu.principal.business.growth

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.GrowthLog

class GrowthContract {

    interface IGrowthView : IBaseView {
        fun fillGrowthIndex(growthLogs: List<GrowthLog>)
        fun fillMoreLogs(growthLogs: List<GrowthLog>)
        fun showLoadMoreError(error: String)
    }

    interface IGrowthPresenter : IPresenter {
        fun getGrowthIndex(student_id: String, min_log_id: String, get_rows: Int)
        fun loadMoreLogs(student_id: String, min_log_id: String, get_rows: Int)
    }
}
