/*
 * Fetches a student's growth logs through the shared repository service and hands the result to
 * the attached view. Both requests send the same fields and differ only in get_way and in which
 * view callback receives the list.
 */
package com.fendaria.edu.principal.business.growth

import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.principal.data.DataRepository

class GrowthPresenterImpl : BasePresenter<GrowthContract.IGrowthView>(), GrowthContract.IGrowthPresenter {

    override fun start() {}

    override fun getGrowthIndex(student_id: String, min_log_id: String, get_rows: Int) {
        rxRequest(DataRepository.getInstance().service.getGrowthList(DataRepository.getInstance()
                .generalRequestBody("student_id" to student_id,
                        "min_log_id" to min_log_id,
                        "get_rows" to get_rows,
                        "get_way" to "")),
                { listGrowthLogs -> mView?.fillGrowthIndex(listGrowthLogs) }, mView)
    }

    override fun loadMoreLogs(student_id: String, min_log_id: String, get_rows: Int) {
        rxRequest(DataRepository.getInstance().service.getGrowthList(DataRepository.getInstance()
                .generalRequestBody("student_id" to student_id,
                        "min_log_id" to min_log_id,
                        "get_rows" to get_rows,
                        "get_way" to "1")),
                { growthLogs -> mView?.fillMoreLogs(growthLogs) }, mView)
    }
}
