package com.fendaria.edu.principal.domain

/**
 *  @Description : 消息预览和打开
 */

data class StatisNewsReadObj(
        val pieList: MutableList<StatisPieObj>,
        val contentList: MutableList<StatisContentObj>,
        val totalNum: String
) {
}
