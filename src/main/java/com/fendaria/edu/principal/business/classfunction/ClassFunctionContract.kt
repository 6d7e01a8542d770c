/*
 * Pairs the list view with its presenter. Each presenter method fetches one kind of list by
 * last_id cursor, rows page size and class_id, and results return through setList.
 */
package com.fendaria.edu.principal.business.classfunction

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.ClassFunction

class ClassFunctionContract {
    interface ClassFunctionView : IBaseView{
        fun setList(mList: List<ClassFunction>)
    }
    interface ClassFunctionPresenter: IPresenter{
        fun getActivityList(last_id: String, rows: String, class_id: String)
        fun getVoteList(last_id: String, rows: String, class_id: String)
        fun getNoticeList(last_id: String, rows: String, class_id: String)
    }
}
