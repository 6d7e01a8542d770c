package com.fendaria.edu.principal.domain

/**
 *  @Description : 统计作业已读数据模型
 */

data class StatisHomeworkReadObj(
        val pieList: MutableList<StatisPieObj>,
        val contentList: MutableList<StatisContentObj>,
        val totalNum: String
) {
}
