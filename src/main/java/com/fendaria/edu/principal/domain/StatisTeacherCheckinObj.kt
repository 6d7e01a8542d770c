/*
 * Bundles a title with a list of pie entries and a list of content rows.
 */
package com.fendaria.edu.principal.domain

data class StatisTeacherCheckinObj(
    val title:String,
    val pieList:List<StatisPieObj>,
    val contentList:List<StatisContentObj>

)
