/*
 * Holds pie entries, content rows and a String total, which callers must parse before doing
 * arithmetic on it.
 */
package com.fendaria.edu.principal.domain

data class StatisVoteReadObj(
    val pieList:List<StatisPieObj>,
    val contentList:List<StatisContentObj>,
    val totalNum:String
)
