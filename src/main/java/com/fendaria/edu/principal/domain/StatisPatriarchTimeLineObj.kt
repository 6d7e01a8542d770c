/*
 * Same shape as StatisNoticeReadObj: pieList, contentList and a totalNum string.
 */
package com.fendaria.edu.principal.domain

data class StatisPatriarchTimeLineObj(val pieList: List<StatisPieObj>, val contentList: List<StatisContentObj>, val totalNum: String)
