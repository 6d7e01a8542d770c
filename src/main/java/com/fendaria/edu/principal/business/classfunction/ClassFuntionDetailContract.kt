package com.fendaria.edu.principal.business.classfunction

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.ClassFunctionDetail
import com.fendaria.edu.principal.domain.ClassFunctionDetailStudentInfo

/**
 * Pairs an item's page (its read, vote and sign-up counts) and the student lists behind those
 * counts with the requests that fill them.
 */
class ClassFuntionDetailContract {
    interface ClassFuntionDetailView : IBaseView {
        fun setDetail(bean: ClassFunctionDetail)
        fun setList(list: MutableList<ClassFunctionDetailStudentInfo>)
    }

    interface ClassFuntionDetailPresenter : IPresenter {
        /**
         * type: 2 notice, 7 activity, 8 vote, 11 nursery news, 12 class news.
         */
        fun getDetail(type: Int, info_id: String)
        fun getVoteAlready(info_id: String)
        fun getVoteUnAlready(info_id: String)
        fun getActivitySign(info_id: String)
        fun getActivityUnSign(info_id: String)
        fun getNoticeRead(info_id: String)
        fun getNoticeUnRead(info_id: String)
        fun getClassNewsRead(info_id: String)
        fun getClassNewsUnRead(info_id: String)
        fun getNurseryNewsRead(info_id: String)
        fun getNurseryNewsUnRead(info_id: String)
    }
}
