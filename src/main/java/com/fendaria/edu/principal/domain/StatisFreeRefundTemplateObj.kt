package com.fendaria.edu.principal.domain

/**
 *  @Description : 免退学费通知回执统计数据
 */

data class StatisFreeRefundTemplateObj(
        val pieList: MutableList<StatisPieObj>,
        val contentList: MutableList<StatisContentObj>) {
}
