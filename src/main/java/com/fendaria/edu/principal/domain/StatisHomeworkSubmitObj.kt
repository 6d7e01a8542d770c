package com.fendaria.edu.principal.domain

/**
 *  @Description : 统计作业提交数据
 */

data class StatisHomeworkSubmitObj(
        val pieList: MutableList<StatisPieObj>,
        val contentList: MutableList<StatisContentObj>,
        val totalNum: String
) {
}
