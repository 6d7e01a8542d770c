/*
 * Immutable value that pairs pieList and contentList entries with a totalNum string.
 */
package com.fendaria.edu.principal.domain

data class StatisNoticeReadObj(val pieList: List<StatisPieObj>, val contentList: List<StatisContentObj>, val totalNum: String)
