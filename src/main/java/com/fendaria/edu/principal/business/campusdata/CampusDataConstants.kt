package com.fendaria.edu.principal.business.campusdata

/**
 * Integer codes for each statistics category, 1 to 15. Keep them distinct, since each code names
 * exactly one category.
 */
object CampusDataConstants {
    //学生签到
    const val TYPE_STUDENT_CHECKIN = 1
    //老师签到
    const val TYPE_TEACHER_CHECKIN = 2
    //费用收缴
    const val TYPE_COLLECT_FINANCE = 3
    //费用退还
    const val TYPE_REFOUND_FINANCE = 4
    //家长活跃
    const val TYPE_PARIARCH_ACTIVE = 5
    //教师活跃
    const val TYPE_TEACHER_ACTIVE = 6
    //家长视频查看
    const val TYPE_PARIARCH_VIDEO = 7
    //教师视频查看
    const val TYPE_TEACHER_VIDEO = 8
    //作业统计
    const val TYPE_CLASS_HOMEWORK = 9
    //班级动态
    const val TYPE_CLASS_TIMELINE = 10
    //班级通知
    const val TYPE_CLASS_NOTICE = 11
    //校园新闻
    const val TYPE_CLASS_NEWS = 12
    //投票统计
    const val TYPE_CLASS_VOTE = 13
    //活动统计
    const val TYPE_CLASS_ACTIVE = 14
    //家长视频查看记录
    const val TYPE_PARIARCH_VIDEO_OPEN = 15
}
