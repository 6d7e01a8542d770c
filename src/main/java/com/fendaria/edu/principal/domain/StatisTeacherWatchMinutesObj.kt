/*
 * Pairs a read-only list of pie entries with a read-only list of content rows.
 */
package com.fendaria.edu.principal.domain

data class StatisTeacherWatchMinutesObj(
    val pieList:List<StatisPieObj>,
    val contentList:List<StatisContentObj>
)
