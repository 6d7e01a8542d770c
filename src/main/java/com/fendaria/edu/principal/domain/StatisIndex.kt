package com.fendaria.edu.principal.domain

/**
 * <p>
 * ClassName: StatisIndex
 * <p>
 * Package: com.fendaria.edu.principal.domain
 * <p>
 * Description: StatisIndex 统计数据
 */
data class StatisIndex(
        val statisTeacherActiveObj: StatisTeacherActiveObj,
        val statisFreeRefundObj: StatisFreeRefundObj,
        val statisPatriarchActiveObj: StatisPatriarchActiveObj,
        val statisTime: String,
        val statisPatriarchWatchObj: StatisPatriarchWatchObj,
        val statisTeacherWatchMinutesObj: StatisTeacherWatchMinutesObj,
        val statisStudentCheckinObj: StatisStudentCheckinObj,
        val statisFreeChargeObj: StatisFreeChargeObj,
        val statisMembersObj: StatisMembersObj,
        val statisPatriarchWatchMinutesObj: StatisPatriarchWatchMinutesObj,
        val statisNewsReadObj: StatisNewsReadObj,
        val statisVoteVoteObj: StatisVoteVoteObj,
        val statisFreeRefundTemplateObj: StatisFreeRefundTemplateObj,
        val statisTeacherCheckinObj: StatisTeacherCheckinObj,
        val statisFreeChargeTemplateObj: StatisFreeChargeTemplateObj,
        val statisVoteReadObj: StatisVoteReadObj,
        val statisNoticeReadObj: StatisNoticeReadObj,
        val statisActiveActiveObj: StatisActiveActiveObj,
        val statisActiveReadObj: StatisActiveReadObj,
        val statisHomeworkReadObj: StatisHomeworkReadObj,
        val statisHomeworkSubmitObj: StatisHomeworkSubmitObj,
        val statisHomeworkAuditObj: StatisHomeworkAuditObj,
        val statisPatriarchTimeLineObj: StatisPatriarchTimeLineObj,
        val statisTeacherWatchObj: StatisTeacherWatchObj,
        val statisTeacherTimeLineObj: StatisTeacherTimeLineObj
)
