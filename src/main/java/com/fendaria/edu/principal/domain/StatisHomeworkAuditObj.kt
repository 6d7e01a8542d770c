package com.fendaria.edu.principal.domain

/**
 *  @Description : 作业审核
 */

data class StatisHomeworkAuditObj(
       val pieList:MutableList<StatisPieObj>,
       val contentList:MutableList<StatisContentObj>
) {
}
