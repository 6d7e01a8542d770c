/*
 * Defines the contracts between the campus statistics screens and their presenters. Presenter
 * interfaces declare the requests, and view interfaces declare the callbacks that receive the
 * results. Most requests are keyed by a searchTime string, and class-level requests add a classId.
 * Three of the four presenter interfaces pair with a view interface declared here;
 * CampusDataHistoryPresenter has no view interface here.
 */
package com.fendaria.edu.principal.business.campusdata

import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.base.IPresenter
import com.fendaria.edu.principal.domain.CampusDataDetail
import com.fendaria.edu.principal.domain.ClassFunctionDetailStudentInfo
import com.fendaria.edu.principal.domain.StatisIndex

/**
 * The class only groups the nested interfaces and declares no members of its own.
 */
class CampusDataContract {
    interface CampusDataView : IBaseView {
        /**
         * Counterpart of CampusDataPresenter.getIndex, which takes no arguments and so no search
         * time.
         */
        fun setIndex(bean: StatisIndex)
    }

    interface CampusDataPresenter : IPresenter {
        fun getIndex()
    }

    interface CampusDataDetailView : IBaseView {
        /**
         * This is the only callback declared for CampusDataDetailPresenter's many requests, so
         * each result reaches the view as one CampusDataDetail, and the call does not say which
         * request produced it.
         */
        fun setList(bean : CampusDataDetail)
    }

    interface CampusDataDetailPresenter : IPresenter {
        /**
         * Each request here takes searchTime as a plain String, and its format is not constrained
         * at this level.
         */
        fun getStatisStudentCheckInClassList(searchTime : String)                                 //学生签到班级集合
        fun getStatisTeacherCheckInCampusList(searchTime: String)                                 //老师签到集合
        fun getStatisCollectFinanceClassList(searchTime: String)                                  //缴费统计班级集合
        fun getStatisRefoundFinanceClassList(searchTime: String)                                  //退费统计班级集合
        fun getStatisPatriarchActiveClassList(searchTime: String)                                 //家长活跃度班级集合
        fun getStatisTeacherActiveCampusDetail(searchTime: String)                                //教师活跃度校园详情
        fun getStatisPatriarchVideoClassList(searchTime: String)                                  //视频统计班级集合
        fun getStatisTeacherVideoCampusTeacherList(searchTime: String)                            //视频统计校园老师集合

        fun getStatisHomeworkClassList(searchTime: String)                            //作业统计班级集合
        fun getStatisTimelineClassList(searchTime: String)                            //班级动态班级集合
        fun getStatisNoticeClassList(searchTime: String)                            //通知班级集合
        fun getStatisClassNewsClassList(searchTime: String)                            //校园新闻班级集合
        fun getStatisVoteClassList(searchTime: String)                            //投票班级集合
        fun getStatisActiveClassList(searchTime: String)                            //活动班级集合


        /**
         * Besides searchTime and classId, this request also takes rows and id, all passed as
         * Strings.
         */
        fun getStatisPatriarchVideoClassPatriarchList(searchTime: String, classId : String,
                                                      rows : String, id : String)   //视频统计班级家长集合
        fun getStatisHomeworkClassHomeworkList(searchTime: String, classId : String)              //作业统计班级作业集合
        fun getStatisTimelineClassDetail(searchTime : String,classId : String)                   //班级动态详情
        fun getStatisTimelineClassBabyList(searchTime: String, classId : String)                  //班级动态查看家长集合

        fun getStatisNoticeClassDetail(searchTime : String,classId : String)                    //班级通知详情
        fun getStatisClassNewsClassDetail(searchTime : String,classId : String)                 //班级新闻详情
        fun getStatisVoteClassDetail(searchTime : String,classId : String)                      //班级投票详情
        fun getStatisActiveClassDetail(searchTime : String,classId : String)                    //班级活动详情
    }

    /**
     * These methods take ids, rows and lastId instead of a searchTime.
     */
    interface CampusDataHistoryPresenter : IPresenter {
        fun getStatisPatriarchVideoWatchDetail(studentId: String, patriarchId: String)     //视频统计查看详情
        fun getStatisTeacherVideoWatchDetail(uId: String, rows: String, lastId: String)  //查看班级老师查看记录
        fun getStatisPatriarchActiveCampusRecord(rows: String, lastId: String)  //家长活跃度校园记录
        fun getStatisPatriarchVideoOpenDetail(rows: String, id : String)  //家长视频查看记录
    }

    /**
     * The four report requests below share this one flat-list callback.
     */
    interface CampusDataReportView : IBaseView {
        fun setList(list: List<ClassFunctionDetailStudentInfo>)
    }

    interface CampusDataReportPresenter : IPresenter {
        fun getStatisHomeworkSubmitList(infoId : String,isSubmit : String)   //作业提交列表
        fun getStatisHomeworkFinishList(infoId : String,isFinish : String)   //作业完成列表
        /**
         * Unlike the other report requests, this one takes a second flag, isHomework, because one
         * method covers both notice and timeline read lists; all flags are Strings.
         */
        fun getStatisReadList(infoId : String,isRead : String,isHomework : String)   //班级通知,班级动态阅读列表
        fun getStatisActiveList(infoId : String,isActive : String)   //活动签到列表
    }
}
