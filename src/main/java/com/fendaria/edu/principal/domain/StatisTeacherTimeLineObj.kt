/*
 * Bundles pie entries and content rows with a total that is held as a String, not a number.
 */
package com.fendaria.edu.principal.domain

data class StatisTeacherTimeLineObj(
    val pieList:List<StatisPieObj>,
    val contentList:List<StatisContentObj>,
    val totalNum:String
)
