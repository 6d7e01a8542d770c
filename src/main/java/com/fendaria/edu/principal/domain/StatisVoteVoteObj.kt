/*
 * Pairs a read-only list of pie entries with a list of content rows.
 */
package com.fendaria.edu.principal.domain

data class StatisVoteVoteObj(
    val pieList:List<StatisPieObj>,
    val contentList:List<StatisContentObj>
)
