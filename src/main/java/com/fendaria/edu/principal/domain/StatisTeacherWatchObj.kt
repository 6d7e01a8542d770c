/*
 * Has the same two-list shape of pie entries and content rows as the watch-minutes holder.
 */
package com.fendaria.edu.principal.domain

data class StatisTeacherWatchObj(
    val pieList:List<StatisPieObj>,
    val contentList:List<StatisContentObj>

)
